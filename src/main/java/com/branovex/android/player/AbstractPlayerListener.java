/*
 * Empty default for PlayerListener: each callback, covering errors, buffering, duration, state,
 * speed, seeking, video size, key status and display changes, does nothing until a subclass
 * overrides it.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;

import java.util.List;

public abstract class AbstractPlayerListener implements PlayerListener{
    /**
     * Here onError and onFatalErrorOccurred are independent empty methods and neither forwards to
     * the other, so a subclass that wants both kinds of error must override both.
     */
    @Override
    public void onError(BranovexPlayerException error) {

    }

    @Override
    public void onFullyBuffered() {

    }

    @Override
    public void onDurationChanged(long durationUs) {

    }

    @Override
    public void onStateChanged(PlayerController.State playbackState) {

    }

    @Override
    public void onPlayerModelChanged() {

    }

    @Override
    public void onSpeedChanged(float speed) {

    }

    @Override
    public void onSeekRangeChanged(long fromUs, long toUs) {

    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight, float videoPixelRatio) {

    }

    @Override
    public void onVideoKeyStatusChanged(List<VideoTrackQuality> videoTrackQualities) {

    }

    @Override
    public void onSeekCompleted() {

    }

    @Override
    public void onPlaybackPositionChanged(long positionUs) {

    }

    @Override
    public void onSeekTo(long positionUs) {

    }

    @Override
    public void onDisplayChanged(DisplayInfo displayInfo, boolean isHdcpProtected) {

    }

    @Override
    public void onFatalErrorOccurred(BranovexPlayerException e) {

    }
}
