package com.google.android.exoplayer2;

/**
 * Gives the position a newly loaded timeline starts playing at. Part of the player SDK's additions to ExoPlayer.
 */
public interface DefaultPositionProvider {
    /** @return the start position in us, or {@link C#TIME_UNSET} for the timeline's own default position. */
    long getDefaultPosition(Timeline timeline);

    /** Whether the start position is moved to the start of the segment it falls in. */
    default boolean snapToSegmentStart() {
        return false;
    }
}
