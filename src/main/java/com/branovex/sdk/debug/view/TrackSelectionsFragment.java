/*
 * Records each video quality selection reported by the player controller as a new row at the top
 * of a list. Each row shows the chosen resolution and bitrate, the reason, the bandwidth estimate,
 * the buffered duration and the description. Only onVideoQualitySelectionChanged adds data; the
 * other track callbacks do nothing. The listener is registered in onStart and removed in onStop,
 * and the host activity must implement ExtendedPlayerViewProvider.
 */
package com.branovex.sdk.debug.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.branovex.android.SdkConsts;
import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.TrackSelectionListener;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.sdk.debug.R;
import com.branovex.sdk.debug.Utils;
import com.branovex.utils.StringUtils;

import java.util.Locale;

/**
 * Shows the history of the changed track selections.
 */
public class TrackSelectionsFragment extends AbstractSingleListFragment<TrackSelectionsFragment.TrackSelection> {

    private IPlayerView playerView;
    private TrackSelectionListener trackSelectionListener = new TrackSelectionListener() {
        @Override
        public void onAudioTrackChanged(AudioTrack track) {
            // No op
        }

        @Override
        public void onSubtitleTrackChanged(SubtitleTrack track) {
            // No op
        }

        @Override
        public void onVideoTrackChanged(VideoTrack track) {
            // No op
        }

        @Override
        public void onVideoQualitySelectionChanged(VideoTrackQuality videoTrackQuality, int reason, String switchDescription, long bufferedDurationUs, long bitrateEstimate) {
            // Newest-first: the row goes in at index 0, and the list scrolls to it only if the top
            // row was fully visible, so a user reading older rows keeps their place.
            TrackSelection item = new TrackSelection(videoTrackQuality, reason, switchDescription, bufferedDurationUs, bitrateEstimate);
            data.add(0, item);
            recyclerViewAdapter.notifyItemInserted(0);
            if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    };

    @Override
    DataViewHolder<TrackSelection> createHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cl_trackselection_list_item, parent, false);
        return new TrackSelectionViewHolder(root);
    }


    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // Fails fast if the host cannot supply the player view the listener is attached to.
        if (activity instanceof ExtendedPlayerViewProvider) {
            // All good
        } else {
            throw new RuntimeException("Hosting activity must implement PlayerViewActivity!");
        }
        // We know that we will get the attached player from the activity that implements
        // ExtendedPlayerViewProvider.
        playerView = ((ExtendedPlayerViewProvider) activity).getPlayerView();

        playerView.getPlayerController().addTrackSelectionListener(trackSelectionListener);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Removing the listener stops rows from being added while the fragment is stopped.
        playerView.getPlayerController().removeTrackSelectionListener(trackSelectionListener);
    }


    @Override
    String getTitle() {
        return "Selections";
    }

    private static class TrackSelectionViewHolder extends DataViewHolder<TrackSelection> {
        private final TextView reason;
        private final TextView format;
        private final TextView bitrate;
        private final TextView description;
        private final TextView buffer;
        private final View colorizer;

        TrackSelectionViewHolder(View itemView) {
            super(itemView);
            reason = (TextView) itemView.findViewById(R.id.reason);
            format = (TextView) itemView.findViewById(R.id.format);
            bitrate = (TextView) itemView.findViewById(R.id.bitrate);
            description = (TextView) itemView.findViewById(R.id.description);
            buffer = (TextView) itemView.findViewById(R.id.buffer);
            colorizer = itemView.findViewById(R.id.color);
        }

        @Override
        void bind(TrackSelection data) {
            reason.setText(SdkConsts.selectionReasonToString(data.reason));
            String s = formatString(data.videoTrackQuality);
            if (s != null) {
                format.setText(s);
            }

            s = StringUtils.format(Locale.ENGLISH, "Estimate: %s", StringUtils.stringForBitrate(data.bitrateEstimate));
            if (s != null) {
                bitrate.setText(s);
            }
            // The buffer is reported in microseconds and shown in milliseconds: 2,500,000 µs
            // becomes 2500 ms.
            s = StringUtils.format(Locale.ENGLISH, "Buffer: %s", StringUtils.stringForTimeMs(data.bufferedDurationUs / 1000, false, true));
            if (s != null) {
                buffer.setText(s);
            }
            description.setText(data.switchDescription);
            // The colour strip is derived from the selected quality's format, the same way the
            // renditions list colours its rows.
            int color = Utils.format2Color(data.videoTrackQuality.getFormat());

            colorizer.setBackgroundColor(color);

            if (data.reason == SdkConsts.SELECTION_REASON_ABORT) {
                itemView.setBackgroundColor(Color.argb(128, 255, 0, 0));
            } else {
                itemView.setBackgroundColor(0);
            }

        }

        private String formatString(VideoTrackQuality quality) {
            return StringUtils.format(Locale.ENGLISH, "%dx%d@%s", quality.getWidth(), quality.getHeight(),
                    StringUtils.stringForBitrate(quality.getBitrate()));
        }
    }

    /**
     * Snapshot of the arguments of one quality selection callback; the fields are never changed
     * after construction.
     */
    static class TrackSelection {
        private final VideoTrackQuality videoTrackQuality;
        private final int reason;
        private final String switchDescription;
        private final long bufferedDurationUs;
        private final long bitrateEstimate;

        TrackSelection(VideoTrackQuality videoTrackQuality, int reason, String switchDescription, long bufferedDurationUs, long bitrateEstimate) {

            this.videoTrackQuality = videoTrackQuality;
            this.reason = reason;
            this.switchDescription = switchDescription;
            this.bufferedDurationUs = bufferedDurationUs;
            this.bitrateEstimate = bitrateEstimate;
        }
    }
}
