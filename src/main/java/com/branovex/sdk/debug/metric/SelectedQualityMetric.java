/*
 * Plots the bitrate of each video quality the player selects, divided by 1e6, so a 3,000,000
 * selection shows as 3.0. The metric is its own track selection listener, added in register and
 * removed in unregister. Track changes for video, audio and subtitles add nothing. Its flags make
 * the base class draw a step line held to both chart edges, and the constructor turns highlight
 * indicators off.
 */
package com.branovex.sdk.debug.metric;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.TrackSelectionListener;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.github.mikephil.charting.components.YAxis;

public class SelectedQualityMetric extends Metric implements TrackSelectionListener {
    public SelectedQualityMetric(int color, YAxis.AxisDependency axisDependency) {
        super(color, axisDependency);

        dataSet.setDrawHighlightIndicators(false);
    }

    @Override
    protected void register(PlayerController controller) {
        controller.addTrackSelectionListener(this);
    }

    @Override
    protected void unregister(PlayerController controller) {
        controller.removeTrackSelectionListener(this);
    }

    @Override
    public void onVideoTrackChanged(VideoTrack videoTrack) {

    }

    @Override
    public void onVideoQualitySelectionChanged(VideoTrackQuality selectedQuality, int reason,
                                               String trigger, long mediaTimeSlot, long bufferingSlotSize) {
        // Called for each selection change whatever the reason or trigger, so repeated selections
        // of the same quality add flat steps.
        addTimedDataPoint(selectedQuality.getBitrate() / 1e6f);
    }

    @Override
    public void onAudioTrackChanged(AudioTrack track) {

    }

    @Override
    public void onSubtitleTrackChanged(SubtitleTrack track) {

    }

    @Override
    protected boolean extendToRightEdge() {
        return true;
    }

    @Override
    protected String getLabel() {
        return "Selected quality";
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
