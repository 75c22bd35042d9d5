/*
 * Lists each completed or canceled network load reported by the player, newest first, with its
 * track, media time range, attempts, size and speed. A streaming event listener is added to the
 * player controller in onStart and removed in onStop. Each callback wraps its arguments in a
 * Download, inserts it at index 0 of the inherited data list and notifies the adapter. Rows are
 * built by DownloadViewHolder, which reads the player controller again at bind time for the
 * clipping offset and total duration. Reloads from the host clear the list through the base class.
 */
package com.branovex.sdk.debug.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.branovex.android.player.AbstractStreamingEventListener;
import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerConfig;
import com.branovex.sdk.debug.R;
import com.branovex.sdk.debug.Utils;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadsFragment extends AbstractSingleListFragment<DownloadsFragment.Download> {

    private IPlayerView playerView;

    /**
     * Snapshot of one load event. Only the canceled flag can change after construction, and it is
     * set for aborted loads.
     */
    static class Download {
        private boolean canceled;

        final DataSpec dataSpec;
        final int type;
        final int trackType;
        final Format format;
        final long mediaStartTimeMs;
        final long mediaEndTimeMs;
        final long bytesLoaded;
        final long loadDurationMs;
        final int currentAttempt;
        final int maxAttempts;

        Download(DataSpec dataSpec, int type, int trackType, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long bytesLoaded, long loadDurationMs, int currentAttempt, int maxAttempts) {
            this.dataSpec = dataSpec;
            this.type = type;
            this.trackType = trackType;
            this.format = format;
            this.mediaStartTimeMs = mediaStartTimeMs;
            this.mediaEndTimeMs = mediaEndTimeMs;
            this.bytesLoaded = bytesLoaded;
            this.loadDurationMs = loadDurationMs;
            this.currentAttempt = currentAttempt;
            this.maxAttempts = maxAttempts;
        }

        /**
         * Builds a one-line summary, treating a null format as a manifest load. Speed is in bits
         * per second: 250,000 bytes over 500 ms gives 250000 * 8000 / 500 = 4,000,000.
         */
        public String format() {
            String trackName;
            // Track type codes map 0 to Video, 1 to Audio and 2 to Text; any other value is
            // Unknown.
            switch (trackType) {
                case 1:
                    trackName = "Audio";
                    break;
                case 0:
                    trackName = "Video";
                    break;
                case 2:
                    trackName = "Text";
                    break;
                default:
                    trackName = "Unknown";
                    break;
            }

            if (format != null) {
                return StringUtils.format(Locale.ENGLISH, "%s %dx%d@%s Times: %s-%s Attempt: %d/%d Speed: %s", trackName, format.width, format.height, StringUtils.stringForBitrate(format.bitrate), StringUtils.stringForTimeMs(mediaStartTimeMs, false, true), StringUtils.stringForTimeMs(mediaEndTimeMs, false, true), currentAttempt, maxAttempts, StringUtils.stringForBitrate(bytesLoaded * 8000L / loadDurationMs));
            }
            return StringUtils.format(Locale.ENGLISH, "%s Manifest Times: %s-%s Attempt: %d/%d Speed: %s", trackName, StringUtils.stringForTimeMs(mediaStartTimeMs, false, true), StringUtils.stringForTimeMs(mediaEndTimeMs, false, true), currentAttempt, maxAttempts, StringUtils.stringForBitrate(bytesLoaded * 8000L / loadDurationMs));

        }

        /**
         * Formats only the load duration, not the media times.
         */
        public String time() {
            return StringUtils.stringForTimeMs(loadDurationMs, false, true);
        }

        boolean getCanceled() {
            return canceled;
        }

        void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }
    }

    /**
     * Both callbacks follow the same insert path, and the canceled one differs only by flagging
     * the entry. The trigger, elapsedRealtimeMs and headers arguments are not kept.
     */
    private AbstractStreamingEventListener listener = new AbstractStreamingEventListener() {
        @Override
        public void onLoadCompleted(DataSpec dataSpec, int type, int trackType, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded, long durationMs, int attempt, int maxAttempts, Map<String, List<String>> headers) {
            Download download = new Download(dataSpec, type, trackType, format, mediaStartTimeMs, mediaEndTimeMs, bytesLoaded, durationMs, attempt, maxAttempts);
            data.add(0, download);
            recyclerViewAdapter.notifyItemInserted(0);
            // The list follows new entries only while the top row is fully visible, so a list
            // scrolled further down keeps its position.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                recyclerView.scrollToPosition(0);
            }
        }

        @Override
        public void onLoadCanceled(DataSpec dataSpec, int type, int trackType, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded, long durationMs, int attempt, int maxAttempts, Map<String, List<String>> headers) {
            Download download = new Download(dataSpec, type, trackType, format, mediaStartTimeMs, mediaEndTimeMs, bytesLoaded, durationMs, attempt, maxAttempts);
            // The flag is set before insertion so the first bind already shows the aborted
            // styling.
            download.setCanceled(true);
            data.add(0, download);
            recyclerViewAdapter.notifyItemInserted(0);
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    };

    @Override
    DataViewHolder<Download> createHolder(ViewGroup viewGroup, int i) {
        View listItemRoot = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cl_downloads_list_item, viewGroup, false);
        return new DownloadViewHolder(listItemRoot);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedPlayerViewProvider) {
            playerView = ((ExtendedPlayerViewProvider) activity).getPlayerView();
        } else {
            throw new RuntimeException("Hosting activity must implement PlayerViewActivity!");
        }
        // The listener is registered here and removed in onStop, so no rows are added while the
        // fragment is stopped.
        playerView.getPlayerController().addStreamingEventListener(listener);
    }

    @Override
    public void onStop() {
        super.onStop();
        playerView.getPlayerController().removeStreamingEventListener(listener);
    }

    @Override
    String getTitle() {
        return "Downloads";
    }

    /**
     * A non-static inner class, because bind needs the fragment's playerView and resources.
     */
    class DownloadViewHolder extends DataViewHolder<Download> {

        private final TextView type;
        private final TextView time;
        private final TextView mediaTimes;
        private final TextView attempts;
        private final TextView speed;
        private final View colorizer;
        private final MediaSegmentView mediaSegmentView;

        DownloadViewHolder(View itemView) {
            super(itemView);

            type = itemView.findViewById(R.id.type);
            time = itemView.findViewById(R.id.time);

            mediaTimes = itemView.findViewById(R.id.mediaTimes);
            attempts = itemView.findViewById(R.id.attempts);
            speed = itemView.findViewById(R.id.speed);
            colorizer = itemView.findViewById(R.id.colorizer);
            mediaSegmentView = itemView.findViewById(R.id.mediaSegment);
        }

        /**
         * Fills one row. The label and colour strip depend on whether the load has no format
         * (manifest), a format with positive width (track name, resolution and bitrate), or a
         * format without width (an init segment when type is 2, otherwise the track name alone).
         * Media times, the segment bar, attempts and size/speed follow, and canceled rows get a
         * prefix and a red background.
         */
        @Override
        void bind(Download dataObject) {

            String trackName;
            switch (dataObject.trackType) {
                case 1:
                    trackName = "Audio";
                    break;
                case 0:
                    trackName = "Video";
                    break;
                case 2:
                    trackName = "Text";
                    break;
                default:
                    trackName = "Unknown";
                    break;
            }

            time.setText(StringUtils.stringForTimeMs(dataObject.loadDurationMs, false, true));


            if (dataObject.format == null) {
                type.setText("Manifest");
                colorizer.setBackgroundColor(getResources().getColor(R.color.cl_debug_downloads_list_manifest));
            } else if (dataObject.format.width > 0) {
                String text = StringUtils.format(Locale.ENGLISH, "%s %dx%d@%s", trackName, dataObject.format.width, dataObject.format.height, StringUtils.stringForBitrate(dataObject.format.bitrate));
                if (text != null) {
                    type.setText(text);
                }
                // Sized formats get a colour derived from the format itself.
                colorizer.setBackgroundColor(Utils.format2Color(dataObject.format));
            } else {
                String text;
                if (dataObject.type == 2) {
                    text = StringUtils.format(Locale.ENGLISH, "%s Init", trackName);
                    if (text != null) {
                        type.setText(text);
                    }
                } else {
                    text = StringUtils.format(Locale.ENGLISH, "%s", trackName);
                    if (text != null) {
                        type.setText(text);
                    }
                }

                // Any non-video track without width, text included, uses the audio colour.
                if (dataObject.trackType == 0) {
                    colorizer.setBackgroundColor(getResources().getColor(R.color.cl_debug_downloads_list_video));
                } else {
                    colorizer.setBackgroundColor(getResources().getColor(R.color.cl_debug_downloads_list_audio));
                }
            }

            long start = dataObject.mediaStartTimeMs;
            long end = dataObject.mediaEndTimeMs;

            // Make media times relative to the clipping start, if any
            PlayerConfig playerConfig = playerView.getPlayerController().getPlayerConfig();
            if (playerConfig != null) {
                // clippingStartUs is converted to milliseconds. For example, 10,000,000 becomes
                // 10000, so a segment at 12000-16000 ms is shown as 2000-6000.
                long offset = playerConfig.clippingStartUs / 1000;
                if (offset > 0) {
                    // The shift happens only when both times are positive, so a zero or negative
                    // start is never moved.
                    if (start > 0 && end > 0) {
                        start -= offset;
                        end -= offset;
                    }
                }
            }

            // A negative start shows a dash instead of a range.
            if (start >= 0) {
                mediaTimes.setText(String.format("Media Times: %s-%s", StringUtils.stringForTimeMs(start, false, true), StringUtils.stringForTimeMs(end, false, true)));
            } else {
                mediaTimes.setText("Media Times: -");
            }
            // The bar needs both times non-negative and a positive duration. The duration is
            // passed through us2ms before it goes to the bar along with the millisecond media
            // times.
            if (start >= 0 && end >= 0 && playerView.getPlayerController().getDuration() > 0) {
                mediaSegmentView.setVisibility(View.VISIBLE);
                mediaSegmentView.setTimes(start, end, TimeUtils.us2ms(playerView.getPlayerController().getDuration()), getResources().getColor(R.color.cl_debug_downloads_list_video));
            } else {
                mediaSegmentView.setVisibility(View.GONE);
            }

            String str = StringUtils.format(Locale.ENGLISH, "Attempts: %d/%d", dataObject.currentAttempt, dataObject.maxAttempts);
            if (str != null) {
                attempts.setText(str);
            }
            // A zero load duration gives a speed of 0 rather than dividing by zero.
            str = StringUtils.format(Locale.ENGLISH, "Size: %s Speed: %s", StringUtils.stringForComputerSize(dataObject.bytesLoaded), StringUtils.stringForBitrate(dataObject.loadDurationMs > 0 ? (dataObject.bytesLoaded * 8000) / dataObject.loadDurationMs : 0L));
            if (str != null) {
                speed.setText(str);
            }

            // Both branches set the row background because holders are reused, and without the
            // reset a recycled row would keep the red tint.
            if (dataObject.getCanceled()) {
                // This reads back the label set above, so it must stay after the type text is
                // chosen.
                type.setText("Aborted " + type.getText());
                itemView.setBackgroundColor(Color.argb(128, 255, 0, 0));
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
