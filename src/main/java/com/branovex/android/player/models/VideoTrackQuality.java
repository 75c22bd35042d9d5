/*
 * Describes one quality (representation) of a video track: its bitrate, size and frame rate, read
 * straight from its Format. It also holds a DRM object and a key status set from outside, and
 * exposes the format's DRM init data. Equality uses the group and track index plus the format, as
 * in AudioTrack.
 */
package com.branovex.android.player.models;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.KeyStatus;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

/**
 * One quality (representation) of a video track.
 */
public class VideoTrackQuality extends Track {
    private Drm drm;
    /**
     * Null until setDrmKeyStatus is called.
     */
    private KeyStatus drmKeyStatus;

    public VideoTrackQuality(Format format) {
        super(format);
    }

    public int getBitrate() {
        // These getters read the format without a null check, so they need the non-null format
        // passed to the constructor.
        return format.bitrate;
    }

    public int getWidth() {
        return format.width;
    }

    public int getHeight() {
        return format.height;
    }

    public float getFrameRate() {
        return format.frameRate;
    }

    /** Index of this quality in its track group. */
    public int getTrackIndex() {
        // Returns the same value as getOriginalTrackIndex(), so it is -1 until that index is set.
        return getOriginalTrackIndex();
    }

    public Drm getDrm() {
        return drm;
    }

    public void setDrm(Drm drm) {
        this.drm = drm;
    }

    public KeyStatus getDrmKeyStatus() {
        return drmKeyStatus;
    }

    public void setDrmKeyStatus(KeyStatus drmKeyStatus) {
        this.drmKeyStatus = drmKeyStatus;
    }

    public DrmInitData getDrmInitData() {
        // This is null when the format carries no DRM init data.
        return format.drmInitData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoTrackQuality)) return false;
        VideoTrackQuality that = (VideoTrackQuality) o;
        // Neither the DRM object nor the key status takes part in equality.
        return getOriginalGroupIndex() == that.getOriginalGroupIndex()
                && getOriginalTrackIndex() == that.getOriginalTrackIndex()
                && format.equals(that.format);
    }

    @Override
    public int hashCode() {
        // The hash uses the same mix of group index, track index and format as AudioTrack and
        // SubtitleTrack.
        return 31 * (31 * getOriginalGroupIndex() + getOriginalTrackIndex()) + format.hashCode();
    }

    @Override
    public String toString() {
        return "VideoTrackQuality{" + format.width + "x" + format.height + ", bitrate=" + format.bitrate + ", id=" + format.id + "}";
    }
}
