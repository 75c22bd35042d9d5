package com.branovex.android.player;

import com.branovex.android.player.models.Timeline;
import com.google.android.exoplayer2.C;

/**
 * Optional delegate that provides the initial position to the player controller.
 */
public interface InitialPositionProvider {

    /**
     * Specifies a position of {@code C.TIME_UNSET}, meaning the default position should be used.
     */
    long DEFAULT_POSITION = C.TIME_UNSET;

    /**
     * Called when loading the media stream to determine the initial position.
     *
     * @param timeline the loaded timeline
     * @return The stream position to seek to. If unknown, return {@link #DEFAULT_POSITION}.
     */
    long getInitialPositionUs(Timeline timeline);

    /**
     * If the value returned by {@link #getInitialPositionUs(Timeline)} does not conform to exact
     * segment boundaries, it can be appropriate to snap to the start of the relevant segment.
     *
     * @return Whether to snap to the start of the a segment.
     */
    default boolean snapToSegmentStart() {
        // By default the returned position is used as is, without snapping.
        return false;
    }

}
