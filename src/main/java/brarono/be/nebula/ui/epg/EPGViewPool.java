/*
 * Manages the program tiles of an EPG grid, reusing hidden tiles instead of inflating one per
 * program. requestView takes a queued tile from mConvertViews or inflates one. adaptView then
 * sizes and positions it from the schedule times relative to the model start, binds its title,
 * icons and listeners, and stores the ProgramInfoWithSchedule as its tag. addView attaches the
 * tile and registers it in mShowViews by schedule id. The filter, reminder, recording and
 * alignment updates walk mShowViews and cast each tile's tag, so only tiles built by adaptView may
 * be registered.
 */
package brarono.be.nebula.ui.epg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brarono.be.nebula.R;
import brarono.be.nebula.databinding.EpgItemBinding;
import brarono.be.nebula.ui.dialog.DialogHost;
import brarono.be.nebula.ui.dialog.DialogHostHolder;
import brarono.be.nebula.ui.util.AlertDialogHelper;
import brarono.be.nebula.ui.util.IntentResolver;

import be.brarono.models.AccessibilityOption;
import be.brarono.models.Program;
import be.brarono.models.Recording;
import be.brarono.models.Schedule;

import com.brarono.andrometv.view.common.icon.IconManager;
import com.brarono.andrometv.view.common.resources.ResourceHelper;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager;
import com.brarono.tv.androidlib.core.util.time.DateUtil;
import com.brarono.tv.androidlib.core.util.translation.Translation;
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder;
import com.brarono.tv.androidlib.data.epg.EpgFilter;
import com.brarono.tv.androidlib.data.epg.FakeProgramInfoWithSchedule;
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule;
import com.brarono.tv.androidlib.data.epg.TVChannel;
import com.brarono.tv.androidlib.data.history.Reminder;
import com.brarono.tv.androidlib.data.recording.RecordingGroup;
import com.brarono.tv.androidlib.data.recording.RecordingList;

import java.time.Instant;
import java.time.ZoneId;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EPGViewPool implements DialogHostHolder {
    /**
     * Set in the constructor from the same resource as the EPGTimeBar scale; because it is static,
     * the last pool constructed sets it for all pools.
     */
    static public long sMillisecondsPerPixel;

    /**
     * Guards only the snapshot-and-replace in recycleAllViews; the other methods use mShowViews
     * without it.
     */
    final Object lock = new Object();

    /**
     * The currently active views
     */
    private HashMap<String, RelativeLayout> mShowViews = new HashMap<>();

    /**
     * The views ready for reuse
     */
    private final ArrayDeque<View> mConvertViews = new ArrayDeque<>();

    private float mDensity = 1;
    /**
     * Pixel sizes read once from dimension resources: the text inset inside a tile, the row height
     * and the channel column width.
     */
    private final int mMarginLeft;
    private final int mChannelHeight;
    private final int mChannelWidth;

    private final EPGModel mEpgTabletModel;
    private EPGFragment mEpgFragment;
    private List<String> tags = null;
    private AccessibilityOption accessibility = null;

    public EPGViewPool(EPGModel epgTabletModel, EPGFragment epgFragment) {
        mEpgTabletModel = epgTabletModel;
        this.mEpgFragment = epgFragment;
        int milliSecondsPerPixel = ApplicationContextProvider.Companion.getContext().getResources().getInteger(R.integer.epg_milliseconds_per_pixel);
        sMillisecondsPerPixel = (long) (milliSecondsPerPixel / ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density);
        mDensity = ApplicationContextProvider.Companion.getContext().getResources().getDisplayMetrics().density;
        mMarginLeft = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_show_text_margin_left);
        mChannelHeight = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_height);
        mChannelWidth = ApplicationContextProvider.Companion.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_width);
    }

    public void recycleAllViews() {
        // Keys and values are copied to arrays first because recycleView removes entries from
        // mShowViews; both arrays come from the same unchanged map, so index i of each refers to
        // the same entry.
        if (mShowViews.size() > 0) {
            synchronized (lock) {
                Object[] rls = mShowViews.values().toArray();
                Object[] scheduleIds = mShowViews.keySet().toArray();
                for (int i = rls.length - 1; i >= 0; i--) {
                    recycleView((RelativeLayout) rls[i], (String) scheduleIds[i]);
                }
                // The map is then replaced with an empty one, leaving every former tile GONE in
                // the reuse queue.
                mShowViews = new HashMap<>();
            }
        }
    }

    public RelativeLayout getShowView(final String scheduleId) {
        return mShowViews.get(scheduleId);
    }

    public void addView(RelativeLayout newView, final Schedule schedule, final RelativeLayout parent) {
        if (schedule == null) {
            return;
        }
        // A recycled tile is still attached to its old parent, so it is added only when it has
        // none; adding a view that already has a parent would throw.
        if (newView.getParent() == null) {
            parent.addView(newView);
        }
        newView.setVisibility(View.VISIBLE);
        // getShowView and the update methods look tiles up by this schedule id key.
        mShowViews.put(schedule.getScheduleId(), newView);
    }

    public void recycleViews(final ArrayList<String> channelIdsToKeep) {
        // Entries are collected first because recycleView removes from mShowViews, which cannot
        // change while it is being iterated; the keys are the schedule ids stored by addView, and
        // keepViews holds those absent from channelIdsToKeep, which are the ones recycled below.
        Map<String, RelativeLayout> keepViews = new HashMap<>(); // Map copy
        for (Map.Entry<String, RelativeLayout> element : mShowViews.entrySet()) {
            String channelId = element.getKey();
            RelativeLayout view = element.getValue();
            if (!channelIdsToKeep.contains(channelId)) {
                keepViews.put(channelId, view);
            }
        }
        for (Map.Entry<String, RelativeLayout> element : keepViews.entrySet()) {
            String channelId = element.getKey();
            RelativeLayout view = element.getValue();
            if (!channelIdsToKeep.contains(channelId)) {
                recycleView(view, channelId);
            }
        }
    }

    public void recycleView(RelativeLayout r, final String scheduleId) {
        // Hiding the tile and dropping its listeners keeps a queued tile inert; it stays in its
        // parent, so addView can show it again without adding it.
        r.setVisibility(View.GONE);
        r.setOnTouchListener(null);
        r.setOnClickListener(null);
        // add appends to the tail and requestView pops from the head, so the tile that has waited
        // longest is reused first.
        mConvertViews.add(r);
        mShowViews.remove(scheduleId);
    }

    public RelativeLayout requestView(ProgramInfoWithSchedule p, int channel, int startOffsetPixels, RecordingList recordingList, final List<TVChannel> channels, List<Reminder> reminders, List<ChannelRightHolder> channelRightHolderList) {
        // Reuses a queued tile when one exists, otherwise adaptView inflates a new one; the caller
        // still has to pass the result to addView.
        if (mConvertViews.size() > 0) {
            return adaptView(p, mConvertViews.pop(), channel, startOffsetPixels, recordingList, channels, reminders, channelRightHolderList);
        }
        return adaptView(p, null, channel, startOffsetPixels, recordingList, channels, reminders, channelRightHolderList);
    }

    /**
     * Converts the schedule's published start and end into a pixel position and size against the
     * model start, then binds text, icons and listeners onto either the reused tile or a new one.
     */
    public RelativeLayout adaptView(ProgramInfoWithSchedule programInfo, View convertView, int channel, int startOffsetPixels, RecordingList recordingList, final List<TVChannel> channels, List<Reminder> reminders, List<ChannelRightHolder> rightsList) {
        // Initialize views
        RelativeLayout root;
        TextView genreTextView;
        TextView title;
        ImageView genre;
        ImageView reminder;
        Program program = programInfo.getProgram();
        Schedule schedule = programInfo.getSchedule();

        Instant instantStart = schedule.getPublished().getStart();
        Instant instantEnd = schedule.getPublished().getEnd();

        long startTime = instantStart.toEpochMilli();
        long endTime = instantEnd.toEpochMilli();
        boolean hasReminder = false;
        // A reminder counts only if its id matches the schedule id, ignoring case, and it has not
        // expired; a null list means no reminder.
        if (reminders != null) {
            for (Reminder r : reminders) {
                if (r.getId().equalsIgnoreCase(schedule.getScheduleId()) && !r.hasExpired()) {
                    hasReminder = true;
                    break;
                }
            }
        }
        // Compensate for daylight saving offset differences
        final Calendar time = Calendar.getInstance();
        time.setTimeInMillis(startTime);
        final Calendar endTimeCalendar = Calendar.getInstance();
        endTimeCalendar.setTimeInMillis(endTime);
        Calendar ct = Calendar.getInstance();
        ct.setTime(new Date(mEpgTabletModel.getStartTimeMs()));
        // The width is the duration plus the DST offset change between end and start, plus one
        // pixel; at 5000 ms per pixel a 30-minute program with no change gives 1800000 / 5000 + 1
        // = 361 px.
        int width = (int) ((endTime - startTime + (endTimeCalendar.get(Calendar.DST_OFFSET) - time.get(Calendar.DST_OFFSET))) / sMillisecondsPerPixel) + 1;
        long dstOffsetDiffMs = time.get(Calendar.DST_OFFSET) - ct.get(Calendar.DST_OFFSET);

        // The time since the model start, corrected by the DST difference to the model start,
        // minus the channel column and one density unit; e.g. 1 hour later at 5000 ms per pixel,
        // with channel width 100 and density 2, gives 720 - 100 - 2 = 618, and the left margin
        // below subtracts density again for 616.
        int start = (int) ((startTime - this.mEpgTabletModel.getStartTimeMs() + dstOffsetDiffMs) / sMillisecondsPerPixel);
        start -= mChannelWidth;
        start -= (int) mDensity;


        int topMargin;
        if (convertView != null) {
            root = (RelativeLayout) convertView;
            title = convertView.findViewById(R.id.playing_title);
            genreTextView = convertView.findViewById(R.id.epg_start_time);
            // Index 1 is where the inflation branch inserts the genre icon, so a reused tile has
            // it at the same position.
            genre = (ImageView) root.getChildAt(1);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) root.getLayoutParams();
            // Rows after the first are one density unit taller and start one unit higher,
            // overlapping the row above; e.g. row 2 with 100 px rows at density 2 gets top 198 and
            // height 102.
            lp.height = mChannelHeight + (channel == 0 ? 0 : (int) mDensity);
            lp.width = (int) mDensity + width;
            if (channel == 0)
                topMargin = 0;
            else
                topMargin = (int) mDensity;
            lp.topMargin = Math.max(0, channel * mChannelHeight - topMargin);
            lp.leftMargin = start - (int) mDensity;
            root.setLayoutParams(lp);
        } else {
            Context context = getContext();
            // Falls back to the application context once the fragment is gone; because the view is
            // inflated with a null parent, its layout params must be set explicitly below.
            EpgItemBinding binding = EpgItemBinding.inflate(LayoutInflater.from(context == null ? ApplicationContextProvider.Companion.getContext() : context), null, false);
            root = binding.getRoot();
            title = binding.playingTitle;
            genreTextView = binding.epgStartTime;
            genre = new ImageView(ApplicationContextProvider.Companion.getContext());
            genre.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            RelativeLayout.LayoutParams genreLp = new RelativeLayout.LayoutParams((int) (20.0f * mDensity), (int) (20.0f * mDensity));
            genreLp.rightMargin = (int) (5.0f * mDensity);
            genreLp.addRule(RelativeLayout.CENTER_VERTICAL);
            genreLp.addRule(RelativeLayout.ALIGN_RIGHT, title.getId());

            // Inserted at index 1 so child 0 stays the text layout that updateTextColor and the
            // margin code read, and the reuse branch finds the genre icon at index 1.
            root.addView(genre, 1, genreLp);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) mDensity + width, mChannelHeight + (channel == 0 ? 0 : (int) mDensity));

            if (channel == 0)
                topMargin = 0;
            else
                topMargin = (int) mDensity;
            lp.topMargin = Math.max(0, channel * mChannelHeight - topMargin);
            lp.leftMargin = start - (int) mDensity;
            root.setLayoutParams(lp);

        }
        // The tag must be set before updateTextColor, which reads it; alignViews and the other
        // update methods cast it back to ProgramInfoWithSchedule.
        root.setTag(programInfo);
        updateTextColor(root);

        reminder = root.findViewById(R.id.reminder);
        // Adult programs never show the reminder icon, even when a reminder matches.
        reminder.setVisibility(!hasReminder || program.getAdult() ? View.GONE : View.VISIBLE);


        ImageView replay = root.findViewById(R.id.replay);
        if (!program.getAdult()) {
            IconManager.INSTANCE.updatePlayIcon(replay, programInfo, rightsList, recordingList, null, null);
        } else {
            replay.setVisibility(View.GONE);
        }

        // Accessibility icons are updated only when the global setting is on.
        if (GlobalSettingsManager.INSTANCE.getShowAccessibilityIcons()) {
            ImageView subtitleIcon = root.findViewById(R.id.subtitles_icon);
            ImageView audioDescriptionIcon = root.findViewById(R.id.audio_description_icon);
            ImageView signLanguageIcon = root.findViewById(R.id.sign_language_icon);
            IconManager.INSTANCE.updateAccessibilityIcons(audioDescriptionIcon, signLanguageIcon, subtitleIcon, schedule.getAccessibilityOptions());
        }


        // These margins use the raw time difference, without the DST or channel-width correction
        // applied to start above.
        int leftMargin = (int) ((startTime - mEpgTabletModel.getStartTimeMs()) / sMillisecondsPerPixel);
        int rightMargin = (int) ((endTime - mEpgTabletModel.getStartTimeMs()) / sMillisecondsPerPixel);
        View channelProgram = root.getChildAt(0);
        RelativeLayout.LayoutParams channelProgramParam = (RelativeLayout.LayoutParams) channelProgram.getLayoutParams();
        // When the program spans startOffsetPixels, the text block is pushed right so it stays in
        // view; e.g. leftMargin 600, offset 700 and inset 10 give 110. A margin left over from
        // earlier use is also reset, to the inset alone when the program starts at or after the
        // offset.
        if ((leftMargin < startOffsetPixels && rightMargin > startOffsetPixels) || channelProgramParam.leftMargin != mMarginLeft) {
            channelProgramParam.leftMargin = Math.max(0, startOffsetPixels - leftMargin) + mMarginLeft;
            root.getChildAt(0).setLayoutParams(channelProgramParam);
        }
        root.setContentDescription("event-id:" + schedule.getScheduleId());
        title.setContentDescription("event-id:" + schedule.getScheduleId());

        // The title, recording icon, genre icon and listeners are bound only when channel is a
        // valid index into channels.
        if (channels != null && channel >= 0 && channel < channels.size()) {
            ImageView recording = root.findViewById(R.id.recording);
            updateRecordingImage(recording, programInfo, recordingList);
            // Tiles narrower than 25 density units hide the genre icon; wider ones keep whatever
            // visibility it already had.
            genre.setVisibility(width >= (25.0f * mDensity) ? genre.getVisibility() : View.GONE);
            title.setText(program.getAdult() ? Translation.INSTANCE.getGuideAdultTitle() : program.getText().getTitle());
            // Returning false leaves the event to the click listener; the handler records finger
            // state and touch position on the fragment and, on release, asks it to schedule a
            // scroll view update.
            root.setOnTouchListener((v, touchEvent) -> {
                if (mEpgFragment == null)
                    return false;
                if (touchEvent.getAction() == MotionEvent.ACTION_DOWN)
                    mEpgFragment.mFingerDown = true;

                if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                    mEpgFragment.mFingerDown = false;
                    mEpgFragment.scheduleUpdateScrollviewTask();
                }
                mEpgFragment.mIsNow = false;
                mEpgFragment.mTouchX = touchEvent.getX();
                mEpgFragment.mTouchY = touchEvent.getY();
                return false;
            });

            // Placeholder entries show no start time and open a "no information" dialog instead of
            // a program screen.
            if (programInfo instanceof FakeProgramInfoWithSchedule) {
                genreTextView.setText("");

                root.setOnClickListener(v -> {
                    Activity a = getEpgFragmentActivity();
                    if (a != null) {
                        AlertDialogHelper.showAlertDialog(a, null, Translation.INSTANCE.getGuideNoInformationAvailable());
                    }
                });

            } else {
                genreTextView.setText(DateUtil.INSTANCE.formatHourMinutesLocal(instantStart, ZoneId.systemDefault()));
                // Opens the activity resolved for the program; nothing happens if no intent is
                // found or the fragment has no activity.
                root.setOnClickListener(v -> {
                    Activity a = getEpgFragmentActivity();
                    Intent i = IntentResolver.INSTANCE.getIntentForProgram(programInfo);
                    if (i != null && a != null) {
                        a.startActivity(i);
                    }
                });
            }
        }
        return root;
    }

    private Activity getEpgFragmentActivity() {
        if (mEpgFragment != null)
            return mEpgFragment.getActivity();
        else
            return null;
    }

    private void updateRecordingImage(ImageView recordingImageView, ProgramInfoWithSchedule programInfo, RecordingList recordingList) {
        // The icon is hidden when the list or program is missing or the program is adult;
        // otherwise the first recording whose program and channel both match, ignoring case, picks
        // the drawable.
        if (recordingList == null || programInfo == null || programInfo.getProgram().getAdult()) {
            recordingImageView.setVisibility(View.GONE);
            return;
        }
        Schedule s = programInfo.getSchedule();
        Recording recording = null;
        for (RecordingGroup currentRecording : recordingList.getRecordings()) {
            recording = currentRecording.getRecording();
            if (s.getProgramId().equalsIgnoreCase(recording.getProgram()) && s.getChannelId().equalsIgnoreCase(recording.getChannel())) {
                recordingImageView.setVisibility(View.VISIBLE);
                recordingImageView.setImageResource(IconManager.INSTANCE.getRecordingIconDrawable(recording));
                return;
            }
        }
        recordingImageView.setVisibility(View.GONE);
    }

    /**
     * Applies the text-offset rule from adaptView to every active tile for a new scroll offset,
     * but here both margins are DST-corrected and shifted left by the channel column.
     */
    public void alignViews(final int pixelOffset) {
        for (RelativeLayout v : mShowViews.values()) {
            ProgramInfoWithSchedule programInfo = (ProgramInfoWithSchedule) v.getTag();
            Schedule schedule = programInfo.getSchedule();
            Instant instantStart = schedule.getPublished().getStart();
            Instant instantEnd = schedule.getPublished().getEnd();

            long startTime = instantStart.toEpochMilli();
            long endTime = instantEnd.toEpochMilli();

            // Compensate for daylight saving offset differences
            final Calendar time = Calendar.getInstance();
            time.setTimeInMillis(startTime);
            final Calendar endTimeCalendar = Calendar.getInstance();
            endTimeCalendar.setTimeInMillis(endTime);
            Calendar ct = Calendar.getInstance();
            ct.setTime(new Date(mEpgTabletModel.getStartTimeMs()));
            long dstOffsetDiffMs = time.get(Calendar.DST_OFFSET) - ct.get(Calendar.DST_OFFSET);

            int leftMargin = (int) ((startTime - this.mEpgTabletModel.getStartTimeMs() + dstOffsetDiffMs) / sMillisecondsPerPixel);
            leftMargin -= mChannelWidth;
            dstOffsetDiffMs = endTimeCalendar.get(Calendar.DST_OFFSET) - ct.get(Calendar.DST_OFFSET);

            // The end edge uses the end time's own DST difference from the model start, not the
            // start time's.
            int rightMargin = (int) ((endTime - mEpgTabletModel.getStartTimeMs() + dstOffsetDiffMs) / sMillisecondsPerPixel);
            rightMargin -= mChannelWidth;
            View channelProgram = v.getChildAt(0);
            RelativeLayout.LayoutParams channelProgramParam = (RelativeLayout.LayoutParams) channelProgram.getLayoutParams();
            if ((leftMargin < pixelOffset && rightMargin > pixelOffset) || channelProgramParam.leftMargin != mMarginLeft) {
                channelProgramParam.leftMargin = Math.max(0, pixelOffset - leftMargin) + mMarginLeft;
                channelProgram.setLayoutParams(channelProgramParam);
            }
        }
    }

    public void clearFilter() {
        // EpgFilter.matches receives null tags and accessibility for every tile, which is the
        // unfiltered state here.
        tags = null;
        accessibility = null;
        for (RelativeLayout v : mShowViews.values()) {
            updateTextColor(v);
        }
    }

    /**
     * Stores the criteria so adaptView colors later tiles the same way, then recolors every active
     * tile.
     */
    public void updateFilter(final List<String> tags, final AccessibilityOption accessibility) {
        this.tags = tags;
        this.accessibility = accessibility;
        for (RelativeLayout v : mShowViews.values()) {
            updateTextColor(v);
        }
    }

    public void updateReminders(final List<Reminder> reminders) {
        for (RelativeLayout v : mShowViews.values()) {
            updateReminder(v, reminders);
        }
    }

    public void updateRecordings(final RecordingList recordings) {
        for (RelativeLayout v : mShowViews.values()) {
            ImageView recordingImageView = v.findViewById(R.id.recording);
            updateRecordingImage(recordingImageView, (ProgramInfoWithSchedule) v.getTag(), recordings);
        }
    }

    /**
     * Uses the same matching rule as adaptView, but reminders must not be null here and the adult
     * check is not applied.
     */
    private void updateReminder(RelativeLayout v, final List<Reminder> reminders) {
        ProgramInfoWithSchedule programInfo = (ProgramInfoWithSchedule) v.getTag();
        Schedule schedule = programInfo.getSchedule();
        boolean show = false;
        for (Reminder r : reminders) {
            if (r.getId().equalsIgnoreCase(schedule.getScheduleId()) && !r.hasExpired()) {
                show = true;
                break;
            }
        }
        ImageView reminderImageView = v.findViewById(R.id.reminder);
        reminderImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Tiles that match the current filter get the accent color on their title; child 0 of the tile
     * must be a LinearLayout whose first child is the title TextView.
     */
    private void updateTextColor(RelativeLayout v) {
        ProgramInfoWithSchedule programInfo = (ProgramInfoWithSchedule) v.getTag();
        boolean matches = EpgFilter.INSTANCE.matches(programInfo, tags, accessibility);
        int txtColorId = matches ? R.color.colorAccent : R.color.epg_normal_text;

        LinearLayout layout = (LinearLayout) v.getChildAt(0);

        TextView title = (TextView) layout.getChildAt(0);
        ResourceHelper.INSTANCE.setTextColor(title, txtColorId);
        TextView genre = (TextView) ((RelativeLayout) layout.getChildAt(1)).getChildAt(0);
    }

    /**
     * Returns null once clear has dropped the fragment; adaptView handles that by using the
     * application context.
     */
    public Context getContext() {
        if (mEpgFragment == null) {
            return null;
        } else {
            return mEpgFragment.getContext();
        }
    }

    @Override
    public DialogHost getDialogHost() {
        if (mEpgFragment == null) {
            return null;
        } else {
            return mEpgFragment.dialogHost;
        }
    }

    /**
     * Drops the fragment reference; the touch and click listeners, getContext and getDialogHost
     * check for null, so existing tiles do nothing fragment-related until setEpgFragment supplies
     * a fragment.
     */
    public void clear() {
        mEpgFragment = null;
    }

    public void setEpgFragment(EPGFragment fragment) {
        mEpgFragment = fragment;
    }
}
