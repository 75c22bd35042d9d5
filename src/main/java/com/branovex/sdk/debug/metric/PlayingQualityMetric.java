/*
 * Plots the bitrate of the video format being played, divided by 1e6, each time the player reports
 * a video format change; audio and subtitle changes are ignored. The listener is created in
 * register and removed in unregister. Enabling replicated values, the kept dropped value and the
 * right-edge extension makes the base class draw a step line that stays flat between changes and
 * reaches both chart edges.
 */
package com.branovex.sdk.debug.metric;

import com.branovex.android.player.FormatChangeListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.VideoTrackQuality;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.exoplayer2.Format;

public class PlayingQualityMetric extends Metric {
    public PlayingQualityMetric(int color, YAxis.AxisDependency axisDependency) {
        super(color, axisDependency);

        dataSet.setDrawHighlightIndicators(false);
    }

    private FormatChangeListener formatChangeListener;

    private final class StreamingEventListener implements FormatChangeListener {
        @Override
        public void onVideoFormatChange(Format trackFormat, int previousTrackIndex, long timeMs,
                                        VideoTrackQuality track) {
            // Formats with an unknown bitrate, such as ExoPlayer's Format.NO_VALUE of -1, are
            // skipped, so the line holds its last value.
            if (trackFormat.bitrate >= 0) {
                addTimedDataPoint(trackFormat.bitrate / 1e6f);
            }
        }

        @Override
        public void onAudioFormatChange(Format trackFormat, int previousTrackIndex, long timeMs) {

        }

        @Override
        public void onSubtitleFormatChange(Format trackFormat, int previousTrackIndex, long timeMs) {

        }
    }


    @Override
    protected void register(PlayerController controller) {
        controller.addFormatChangeListener(formatChangeListener = new StreamingEventListener());
    }

    @Override
    protected void unregister(PlayerController controller) {
        controller.removeFormatChangeListener(formatChangeListener);
        formatChangeListener = null;
    }

    @Override
    protected boolean extendToRightEdge() {
        return true;
    }

    @Override
    protected String getLabel() {
        return "Playing quality";
    }

    @Override
    protected boolean keepLastDroppedValue() {
        return true;
    }

    @Override
    protected boolean replicateLastValue() {
        return true;
    }
}
