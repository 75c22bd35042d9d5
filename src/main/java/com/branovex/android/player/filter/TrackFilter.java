package com.branovex.android.player.filter;

/**
 * Removes formats from the track selection.
 */
public interface TrackFilter {
    /** Marks the format as filtered ({@link FilterFormat#filter(int)}) if it must not be played. */
    void filterTrack(FilterFormat filterFormat);
}
