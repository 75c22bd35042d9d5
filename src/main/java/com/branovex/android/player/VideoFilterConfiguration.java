/*
 * Immutable set of video limits. Because the constructor is package-private, it is built through
 * its Builder or read back from a Parcel. A Builder starts with no limits (each maximum at the
 * largest value of its type, viewport filter on) or copies an existing configuration. get() turns
 * the builder's current values into a new instance. Equality and hashing cover all five fields.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Limits of the video qualities the player may select: maximum size, bitrate and frame rate, and
 * whether qualities larger than the viewport (display) are filtered out.
 */
public class VideoFilterConfiguration implements Parcelable {
    public final int maxWidth;
    public final int maxHeight;
    public final int maxBitrate;
    public final float maxFrameRate;
    public final boolean enableViewportFilter;

    VideoFilterConfiguration(int maxWidth, int maxHeight, int maxBitrate, float maxFrameRate, boolean enableViewportFilter) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxBitrate = maxBitrate;
        this.maxFrameRate = maxFrameRate;
        this.enableViewportFilter = enableViewportFilter;
    }

    public static class Builder {
        /**
         * Integer.MAX_VALUE means no limit, since no width, height or bitrate can exceed it.
         */
        private int maxWidth = Integer.MAX_VALUE;
        private int maxHeight = Integer.MAX_VALUE;
        private int maxBitrate = Integer.MAX_VALUE;
        private float maxFrameRate = Float.MAX_VALUE;
        private boolean enableViewportFilter = true;

        public Builder() {
        }

        public Builder(VideoFilterConfiguration base) {
            // A null base leaves the defaults, so new Builder(null) behaves like new Builder().
            if (base != null) {
                maxWidth = base.maxWidth;
                maxHeight = base.maxHeight;
                maxBitrate = base.maxBitrate;
                maxFrameRate = base.maxFrameRate;
                enableViewportFilter = base.enableViewportFilter;
            }
        }

        public Builder maxWidth(int maxWidth) { this.maxWidth = maxWidth; return this; }
        public Builder maxHeight(int maxHeight) { this.maxHeight = maxHeight; return this; }
        public Builder maxBitrate(int maxBitrate) { this.maxBitrate = maxBitrate; return this; }
        public Builder maxFrameRate(float maxFrameRate) { this.maxFrameRate = maxFrameRate; return this; }
        public Builder enableViewportFilter(boolean enable) { this.enableViewportFilter = enable; return this; }

        /**
         * Can be called repeatedly; each call yields a separate instance from the builder's values
         * at that moment.
         */
        public VideoFilterConfiguration get() {
            return new VideoFilterConfiguration(maxWidth, maxHeight, maxBitrate, maxFrameRate, enableViewportFilter);
        }
    }

    protected VideoFilterConfiguration(Parcel in) {
        // Reads in the order writeToParcel writes: three ints, a float, then the flag as a byte,
        // where any non-zero value means true.
        this(in.readInt(), in.readInt(), in.readInt(), in.readFloat(), in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxWidth);
        dest.writeInt(maxHeight);
        dest.writeInt(maxBitrate);
        dest.writeFloat(maxFrameRate);
        dest.writeByte((byte) (enableViewportFilter ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoFilterConfiguration> CREATOR = new Creator<VideoFilterConfiguration>() {
        @Override
        public VideoFilterConfiguration createFromParcel(Parcel in) {
            return new VideoFilterConfiguration(in);
        }

        @Override
        public VideoFilterConfiguration[] newArray(int size) {
            return new VideoFilterConfiguration[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoFilterConfiguration)) return false;
        VideoFilterConfiguration that = (VideoFilterConfiguration) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // floatToIntBits in hashCode.
        return maxWidth == that.maxWidth && maxHeight == that.maxHeight && maxBitrate == that.maxBitrate
                && Float.compare(maxFrameRate, that.maxFrameRate) == 0 && enableViewportFilter == that.enableViewportFilter;
    }

    @Override
    public int hashCode() {
        // Integer overflow in the multiplications is harmless; the value only has to agree with
        // equals.
        return (((maxWidth * 31 + maxHeight) * 31 + maxBitrate) * 31 + Float.floatToIntBits(maxFrameRate)) * 31 + (enableViewportFilter ? 1 : 0);
    }
}
