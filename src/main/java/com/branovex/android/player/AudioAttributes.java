/*
 * Parcelable value holding the usage, flags and content type used for playback. The Builder
 * defaults to media usage, no flags and movie content. toExoAudioAttributes maps a -1 in any field
 * to those same defaults, while handlesAudioFocus returns false only for a usage of -1. Two
 * instances are equal when all three values match.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio attributes the player plays with. A usage of -1 leaves audio focus handling disabled.
 */
public class AudioAttributes implements Parcelable {
    public final int usage;
    public final int flags;
    public final int contentType;

    AudioAttributes(int usage, int flags, int contentType) {
        this.usage = usage;
        this.flags = flags;
        this.contentType = contentType;
    }

    /** Whether the player requests audio focus. */
    public boolean handlesAudioFocus() {
        // Example: Builder().setUsage(-1).get() disables focus handling, yet still produces
        // ExoPlayer attributes with media usage.
        return usage != -1;
    }

    /** These attributes in ExoPlayer's form (usage media / movie when focus handling is off). */
    public com.google.android.exoplayer2.audio.AudioAttributes toExoAudioAttributes() {
        return new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                .setUsage(usage == -1 ? com.google.android.exoplayer2.C.USAGE_MEDIA : usage)
                .setFlags(flags == -1 ? 0 : flags)
                .setContentType(contentType == -1 ? com.google.android.exoplayer2.C.CONTENT_TYPE_MOVIE : contentType)
                .build();
    }

    public static class Builder {
        private int usage = com.google.android.exoplayer2.C.USAGE_MEDIA;
        private int flags = 0;
        private int contentType = com.google.android.exoplayer2.C.CONTENT_TYPE_MOVIE;

        public Builder setUsage(int usage) { this.usage = usage; return this; }
        public Builder setFlags(int flags) { this.flags = flags; return this; }
        public Builder setContentType(int contentType) { this.contentType = contentType; return this; }

        public AudioAttributes get() {
            return new AudioAttributes(usage, flags, contentType);
        }
    }

    protected AudioAttributes(Parcel in) {
        // Reads usage, flags and content type in the order that writeToParcel writes them.
        this(in.readInt(), in.readInt(), in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(usage);
        // this.flags is required because the parameter named flags, the parcel write flags,
        // shadows the field.
        dest.writeInt(this.flags);
        dest.writeInt(contentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioAttributes> CREATOR = new Creator<AudioAttributes>() {
        @Override
        public AudioAttributes createFromParcel(Parcel in) {
            return new AudioAttributes(in);
        }

        @Override
        public AudioAttributes[] newArray(int size) {
            return new AudioAttributes[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioAttributes)) return false;
        AudioAttributes that = (AudioAttributes) o;
        return usage == that.usage && flags == that.flags && contentType == that.contentType;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal objects hash alike.
        return (usage * 31 + flags) * 31 + contentType;
    }
}
