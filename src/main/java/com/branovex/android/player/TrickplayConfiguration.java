/*
 * Holds the trick play settings a player uses for fast-forward and rewind, built through a Builder
 * and carried across processes as a Parcelable. The Builder edits a private instance and hands out
 * copies, so a returned configuration is never changed by later Builder calls. Parceling writes
 * the fields in a fixed order and the Parcel constructor reads them back in the same order.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

/**
 * How fast-forward/rewind (trick play) behaves: by speeding the decoder up or by seeking, which video
 * track/bitrate is used while in trick mode and whether audio stays enabled.
 */
public class TrickplayConfiguration implements Parcelable {
    public enum SpeedupMode {
        /** Play faster (set the playback speed). */
        DECODER,
        /** Step through the content by seeking. */
        SEEK
    }

    /**
     * Defaults to DECODER; it is parceled by its ordinal, so the order of the SpeedupMode
     * constants is part of the parcel format.
     */
    public SpeedupMode speedupMode = SpeedupMode.DECODER;
    /** Highest bitrate used in trick mode; 0 means no limit, Integer.MAX_VALUE the lowest quality. */
    public int maxTrackBitrate = 0;
    /** A fixed quality to use in trick mode, or null. */
    public VideoTrackQuality trickplayTrack;
    public boolean preferTrickPlayTracks = true;
    public boolean forceUnreferencedTrickPlayTracks = false;
    public boolean keepAudioEnabled = true;
    /** Seek step per second of wall clock per speed unit, in SEEK mode. */
    public long seekStepMs = 1000;

    public TrickplayConfiguration() {
    }

    public static class Builder {
        /**
         * The working instance that the setters change; it never leaves the Builder itself,
         * because get() returns a copy.
         */
        private final TrickplayConfiguration c = new TrickplayConfiguration();

        public Builder() {
        }

        public Builder(TrickplayConfiguration base) {
            // Starts from the fields of base; trickplayTrack is copied as a reference, so both
            // configurations share that one quality object.
            copy(base, c);
        }

        public Builder speedupMode(SpeedupMode mode) { c.speedupMode = mode; return this; }
        public Builder maxTrackBitrate(int bitrate) { c.maxTrackBitrate = bitrate; return this; }
        public Builder trickplayTrack(VideoTrackQuality track) { c.trickplayTrack = track; return this; }
        public Builder preferTrickPlayTracks(boolean prefer) { c.preferTrickPlayTracks = prefer; return this; }
        public Builder forceUnreferencedTrickPlayTracks(boolean force) { c.forceUnreferencedTrickPlayTracks = force; return this; }
        public Builder keepAudioEnabled(boolean keep) { c.keepAudioEnabled = keep; return this; }
        public Builder seekStepMs(long stepMs) { c.seekStepMs = stepMs; return this; }

        /**
         * Returns a new instance on each call, so one Builder can produce several configurations
         * that differ only in the fields set between the calls.
         */
        public TrickplayConfiguration get() {
            TrickplayConfiguration result = new TrickplayConfiguration();
            copy(c, result);
            return result;
        }
    }

    /**
     * The only place that copies every field, used by both the Builder constructor and get(); a
     * new field must be added here or it will fall back to its default.
     */
    private static void copy(TrickplayConfiguration from, TrickplayConfiguration to) {
        to.speedupMode = from.speedupMode;
        to.maxTrackBitrate = from.maxTrackBitrate;
        to.trickplayTrack = from.trickplayTrack;
        to.preferTrickPlayTracks = from.preferTrickPlayTracks;
        to.forceUnreferencedTrickPlayTracks = from.forceUnreferencedTrickPlayTracks;
        to.keepAudioEnabled = from.keepAudioEnabled;
        to.seekStepMs = from.seekStepMs;
    }

    protected TrickplayConfiguration(Parcel in) {
        // The values() index reverses the writeInt of the ordinal; the reads must stay in the
        // exact order of writeToParcel.
        speedupMode = SpeedupMode.values()[in.readInt()];
        maxTrackBitrate = in.readInt();
        preferTrickPlayTracks = in.readByte() != 0;
        forceUnreferencedTrickPlayTracks = in.readByte() != 0;
        keepAudioEnabled = in.readByte() != 0;
        seekStepMs = in.readLong();
        Format trickplayFormat = in.readParcelable(Format.class.getClassLoader());
        // The track travels as its Format only and is rebuilt as a new VideoTrackQuality, so a
        // null track reads back as null.
        trickplayTrack = trickplayFormat != null ? new VideoTrackQuality(trickplayFormat) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speedupMode.ordinal());
        dest.writeInt(maxTrackBitrate);
        dest.writeByte((byte) (preferTrickPlayTracks ? 1 : 0));
        dest.writeByte((byte) (forceUnreferencedTrickPlayTracks ? 1 : 0));
        dest.writeByte((byte) (keepAudioEnabled ? 1 : 0));
        dest.writeLong(seekStepMs);
        // Written last, to match the last read in the Parcel constructor.
        dest.writeParcelable(trickplayTrack != null ? trickplayTrack.getFormat() : null, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrickplayConfiguration> CREATOR = new Creator<TrickplayConfiguration>() {
        @Override
        public TrickplayConfiguration createFromParcel(Parcel in) {
            return new TrickplayConfiguration(in);
        }

        @Override
        public TrickplayConfiguration[] newArray(int size) {
            return new TrickplayConfiguration[size];
        }
    };
}
