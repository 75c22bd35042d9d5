/*
 * Holds one audio track of the player model and reads its language, channel count and bitrate from
 * the ExoPlayer Format handed to the constructor. It also carries the period duration and a DRM
 * object set after construction. Equality and hashing use the position in the player's track
 * groups plus the format, so the DRM and period duration play no part in them.
 */
package com.branovex.android.player.models;

import com.branovex.android.drm.Drm;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

/**
 * An audio track of the player model.
 */
public class AudioTrack extends Track {
    private final long periodDurationUs;
    private Drm drm;

    public AudioTrack(long periodDurationUs, Format format) {
        super(format);
        this.periodDurationUs = periodDurationUs;
    }

    public long getPeriodDurationUs() {
        return periodDurationUs;
    }

    @Override
    public String getLanguage() {
        // A null language is returned as null rather than passed to Util.normalizeLanguageCode, so
        // a track without a language never gets a normalized code.
        return format.language == null ? null : Util.normalizeLanguageCode(format.language);
    }

    public int getAudioChannels() {
        return format.channelCount;
    }

    public int getBitrate() {
        return format.bitrate;
    }

    public Drm getDrm() {
        return drm;
    }

    public void setDrm(Drm drm) {
        this.drm = drm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioTrack)) return false;
        AudioTrack that = (AudioTrack) o;
        // Two tracks are equal only when group index, track index and format all match; the DRM
        // object and period duration are ignored.
        return getOriginalGroupIndex() == that.getOriginalGroupIndex()
                && getOriginalTrackIndex() == that.getOriginalTrackIndex()
                && format.equals(that.format);
    }

    @Override
    public int hashCode() {
        // For group 2 and track 3 this gives 31 * (31 * 2 + 3) = 2015, plus the format hash.
        return 31 * (31 * getOriginalGroupIndex() + getOriginalTrackIndex()) + format.hashCode();
    }

    @Override
    public String toString() {
        return "AudioTrack{language=" + format.language + ", label=" + format.label + ", channels=" + format.channelCount + "}";
    }
}
