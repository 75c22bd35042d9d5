/*
 * Receives ExoPlayer's own timeline together with its manifest, and the current ExoPlayer period
 * whenever it changes.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.Timeline;

/**
 * ExoPlayer timeline and period changes.
 */
public interface TimelineListener {
    void onTimelineChanged(Timeline timeline, Object manifest);

    void onPeriodChanged(Timeline.Period period);
}
