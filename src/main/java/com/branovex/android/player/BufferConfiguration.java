/*
 * Holds seven mutable buffering settings with defaults, and apply copies all of them from another
 * instance. The builder edits a private instance, and get hands out a fresh copy, so later builder
 * calls do not change configurations already returned. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them: five longs, an int, then the flag as a byte.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * Buffering thresholds of the player's load control: how much media must be buffered to start and to
 * resume after a stall, the low/high water marks of the buffer and how much is kept behind the position.
 */
public class BufferConfiguration implements Parcelable {
    /**
     * Defaults are in milliseconds. The load control sorts low and high and caps both start
     * thresholds at the lower one, so these values need not be ordered.
     */
    public long minPlaybackStartMs = 2500;
    public long minRebufferStartMs = 5000;
    public long lowMediaTimeMs = 15000;
    public long highMediaTimeMs = 30000;
    public long backBufferDurationMs = 0;
    /**
     * Allocator segment size in bytes, 65536 by default. The load control raises values below 1 to
     * 1.
     */
    public int bufferSegmentSize = 64 * 1024;
    public boolean prioritizeTimeOverSizeThresholds = true;

    public BufferConfiguration() {
    }

    /** Copies the values of another configuration (if not null) into this one. */
    public void apply(BufferConfiguration other) {
        // A null source leaves every field unchanged; otherwise all seven fields are overwritten,
        // the flag included.
        if (other == null) {
            return;
        }
        minPlaybackStartMs = other.minPlaybackStartMs;
        minRebufferStartMs = other.minRebufferStartMs;
        lowMediaTimeMs = other.lowMediaTimeMs;
        highMediaTimeMs = other.highMediaTimeMs;
        backBufferDurationMs = other.backBufferDurationMs;
        bufferSegmentSize = other.bufferSegmentSize;
        prioritizeTimeOverSizeThresholds = other.prioritizeTimeOverSizeThresholds;
    }

    public static class Builder {
        private final BufferConfiguration c = new BufferConfiguration();

        public Builder() {
        }

        /**
         * Starts from a copy of the base, or from the defaults when base is null, since apply
         * ignores null.
         */
        public Builder(BufferConfiguration base) {
            c.apply(base);
        }

        /**
         * Each setter converts through TimeUnit.toMillis, which truncates, so 1500 microseconds
         * stores 1 ms. Values that would overflow saturate at Long.MAX_VALUE.
         */
        public Builder minPlaybackStart(long value, TimeUnit unit) { c.minPlaybackStartMs = unit.toMillis(value); return this; }
        public Builder minRebufferStart(long value, TimeUnit unit) { c.minRebufferStartMs = unit.toMillis(value); return this; }
        public Builder lowMediaTime(long value, TimeUnit unit) { c.lowMediaTimeMs = unit.toMillis(value); return this; }
        public Builder highMediaTime(long value, TimeUnit unit) { c.highMediaTimeMs = unit.toMillis(value); return this; }
        public Builder backBufferDuration(long value, TimeUnit unit) { c.backBufferDurationMs = unit.toMillis(value); return this; }
        public Builder bufferSegmentSize(int size) { c.bufferSegmentSize = size; return this; }
        public Builder prioritizeTimeOverSizeThresholds(boolean value) { c.prioritizeTimeOverSizeThresholds = value; return this; }

        public BufferConfiguration get() {
            // Copies into a new object, so the builder can keep being used without changing what
            // it returned.
            BufferConfiguration result = new BufferConfiguration();
            result.apply(c);
            return result;
        }
    }

    protected BufferConfiguration(Parcel in) {
        minPlaybackStartMs = in.readLong();
        minRebufferStartMs = in.readLong();
        lowMediaTimeMs = in.readLong();
        highMediaTimeMs = in.readLong();
        backBufferDurationMs = in.readLong();
        bufferSegmentSize = in.readInt();
        // Any nonzero byte reads as true, and the write side stores 1 or 0.
        prioritizeTimeOverSizeThresholds = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(minPlaybackStartMs);
        dest.writeLong(minRebufferStartMs);
        dest.writeLong(lowMediaTimeMs);
        dest.writeLong(highMediaTimeMs);
        dest.writeLong(backBufferDurationMs);
        dest.writeInt(bufferSegmentSize);
        dest.writeByte((byte) (prioritizeTimeOverSizeThresholds ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BufferConfiguration> CREATOR = new Creator<BufferConfiguration>() {
        @Override
        public BufferConfiguration createFromParcel(Parcel in) {
            return new BufferConfiguration(in);
        }

        @Override
        public BufferConfiguration[] newArray(int size) {
            return new BufferConfiguration[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BufferConfiguration)) return false;
        BufferConfiguration that = (BufferConfiguration) o;
        // Compares all seven fields, the flag included.
        return minPlaybackStartMs == that.minPlaybackStartMs && minRebufferStartMs == that.minRebufferStartMs
                && lowMediaTimeMs == that.lowMediaTimeMs && highMediaTimeMs == that.highMediaTimeMs
                && backBufferDurationMs == that.backBufferDurationMs && bufferSegmentSize == that.bufferSegmentSize
                && prioritizeTimeOverSizeThresholds == that.prioritizeTimeOverSizeThresholds;
    }

    @Override
    public int hashCode() {
        // Folds the five durations with factor 31 into a long and reduces it to an int by xoring
        // its upper and lower halves. It then mixes in the segment size. The flag is left out,
        // which still agrees with equals because equal objects share all the other fields.
        long h = minPlaybackStartMs;
        h = 31 * h + minRebufferStartMs;
        h = 31 * h + lowMediaTimeMs;
        h = 31 * h + highMediaTimeMs;
        h = 31 * h + backBufferDurationMs;
        return (int) (h ^ (h >>> 32)) * 31 + bufferSegmentSize;
    }
}
