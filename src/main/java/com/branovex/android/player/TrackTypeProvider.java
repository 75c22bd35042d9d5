package com.branovex.android.player;

import com.google.android.exoplayer2.Format;

/**
 * Classifies renditions for the track selection: the track type of a format, the type of a group
 * (a bit set of the types of its formats) and the weight of each type in the rendition score.
 */
public interface TrackTypeProvider {
    int getTrackType(Format format);

    int getGroupType(int groupType, int trackType);

    float getTrackTypeWeight(int trackType);
}
