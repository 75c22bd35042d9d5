/*
 * Declares the callbacks that a controller's main listener receives. None of them has a default
 * body, so an implementer must provide each one, even if only as an empty method.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;

import java.util.List;

/**
 * Main listener of a {@link PlayerController}: state, position, seek range, duration, errors.
 * Positions and durations are in microseconds.
 */
public interface PlayerListener {
    void onError(BranovexPlayerException error);

    void onFatalErrorOccurred(BranovexPlayerException error);

    void onFullyBuffered();

    void onDurationChanged(long durationUs);

    void onStateChanged(PlayerController.State playbackState);

    void onPlayerModelChanged();

    void onSpeedChanged(float speed);

    void onSeekRangeChanged(long fromUs, long toUs);

    void onVideoSizeChanged(int videoWidth, int videoHeight, float videoPixelRatio);

    void onVideoKeyStatusChanged(List<VideoTrackQuality> videoTrackQualities);

    void onSeekCompleted();

    void onPlaybackPositionChanged(long positionUs);

    void onSeekTo(long positionUs);

    void onDisplayChanged(DisplayInfo displayInfo, boolean isHdcpProtected);
}
