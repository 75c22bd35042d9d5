package com.branovex.android.player.models;

/**
 * A {@link VideoTrack} that is filled while the player model is built.
 */
public class MutableVideoTrack extends VideoTrack {
    public MutableVideoTrack() {
    }

    public MutableVideoTrack(long periodDurationUs) {
        super(periodDurationUs);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTrickModeIds(int[] trickModeIds) {
        this.trickModeIds = trickModeIds;
    }

    public void addQuality(VideoTrackQuality quality) {
        qualities.add(quality);
    }
}
