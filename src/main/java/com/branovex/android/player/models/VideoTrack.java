/*
 * Holds a video track (an adaptation set) with its list of qualities, its own id and its period
 * duration. The constructors do not set the base class's format, so the format-backed getters
 * inherited from Track return null or 0. A track counts as trick-mode when it lists the group
 * indices of the main tracks it serves.
 */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A video track (adaptation set) of the player model with its qualities.
 * A trick-mode track references the ids of the main tracks it serves.
 */
public class VideoTrack extends Track {
    /**
     * This starts empty and is filled by subclasses such as MutableVideoTrack.addQuality.
     */
    protected final List<VideoTrackQuality> qualities = new ArrayList<>();
    protected int[] trickModeIds;
    protected String id;
    /**
     * The period duration stays C.TIME_UNSET when the no-argument constructor is used.
     */
    protected long periodDurationUs = C.TIME_UNSET;

    public VideoTrack() {
    }

    public VideoTrack(long periodDurationUs) {
        this.periodDurationUs = periodDurationUs;
    }

    @Override
    public String getId() {
        // Returns the id field set on the track rather than format.id, because VideoTrack has no
        // format.
        return id;
    }

    public long getPeriodDurationUs() {
        return periodDurationUs;
    }

    public List<VideoTrackQuality> getQualities() {
        return Collections.unmodifiableList(qualities);
    }

    public boolean isTrickModeTrack() {
        // Both a null array and an empty array mean the track is not a trick-mode track.
        return trickModeIds != null && trickModeIds.length > 0;
    }

    /**
     * Scans the array in order. With trickModeIds {1, 3}, passing 3 returns true and passing 2
     * returns false; a null array always returns false.
     */
    public boolean hasTrickModeId(int groupIndex) {
        if (trickModeIds != null) {
            for (int trickModeId : trickModeIds) {
                if (trickModeId == groupIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    public int[] getTrickModeIds() {
        return trickModeIds;
    }

    @Override
    public String toString() {
        return "VideoTrack{id=" + id + ", group=" + getOriginalGroupIndex() + ", qualities=" + qualities.size() + ", trickMode=" + isTrickModeTrack() + "}";
    }
}
