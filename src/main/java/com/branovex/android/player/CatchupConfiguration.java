package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a live stream that fell behind its target latency catches up: by playing faster (up to a
 * maximum speed) or, when too far behind, by seeking to the live edge.
 */
public class CatchupConfiguration implements Parcelable {
    public enum Type {
        /** Caught up by seeking to the live edge. */
        SEEK,
        /** Caught up by playing faster. */
        SPEED
    }

    public static final CatchupConfiguration DEFAULT = new CatchupConfiguration(false, 1.1f, 10000, 30000);

    public final boolean enabled;
    public final float maxSpeed;
    public final long thresholdMs;
    public final long seekThresholdMs;

    public CatchupConfiguration(boolean enabled, float maxSpeed, long thresholdMs, long seekThresholdMs) {
        this.enabled = enabled;
        this.maxSpeed = maxSpeed;
        this.thresholdMs = thresholdMs;
        this.seekThresholdMs = seekThresholdMs;
    }

    protected CatchupConfiguration(Parcel in) {
        this(in.readByte() != 0, in.readFloat(), in.readLong(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeFloat(maxSpeed);
        dest.writeLong(thresholdMs);
        dest.writeLong(seekThresholdMs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatchupConfiguration> CREATOR = new Creator<CatchupConfiguration>() {
        @Override
        public CatchupConfiguration createFromParcel(Parcel in) {
            return new CatchupConfiguration(in);
        }

        @Override
        public CatchupConfiguration[] newArray(int size) {
            return new CatchupConfiguration[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CatchupConfiguration)) return false;
        CatchupConfiguration that = (CatchupConfiguration) o;
        return enabled == that.enabled && maxSpeed == that.maxSpeed && thresholdMs == that.thresholdMs && seekThresholdMs == that.seekThresholdMs;
    }

    @Override
    public int hashCode() {
        return (int) ((enabled ? 1 : 0) * 31 + Float.floatToIntBits(maxSpeed) * 17 + thresholdMs + seekThresholdMs * 7);
    }
}
