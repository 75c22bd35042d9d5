/*
 * Immutable retry policy that is built through Builder or restored from a Parcel, with two shared
 * presets. toCounter passes the timing values to a RetryCounter, while retryCode and
 * retryException decide whether a given failure qualifies. Both return false when maxAttempts is
 * zero or less, so DEFAULT_NO_RETRIES_CONFIGURATION never retries. The Parcel read order must
 * match writeToParcel exactly.
 */
package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.upstream.RetryCounter;

import java.io.IOException;
import java.util.Arrays;

/**
 * How often and how fast a failed network operation is retried: attempts, exponential back-off
 * (base delay, factor, random fuzz, maximum delay) and which HTTP/DRMtoday codes or exceptions are retried.
 */
public class RetryConfiguration implements Parcelable {
    /**
     * With the Builder defaults, this preset allows up to 3 attempts and a 1000 ms base delay with
     * factor 2, capped at 30000 ms with 0.1 fuzz. It retries codes 500, 502, 503 and 504 as well
     * as IOExceptions.
     */
    public static final RetryConfiguration DEFAULT_VOD_CONFIGURATION = new Builder().maxAttempts(3).get();
    public static final RetryConfiguration DEFAULT_NO_RETRIES_CONFIGURATION = new Builder().maxAttempts(0).get();

    public final int maxAttempts;
    public final long baseDelayMs;
    public final long maxDelayMs;
    public final float backoffFactor;
    public final float fuzzFactor;
    private final int[] retryCodes;
    private final boolean retryIOExceptions;

    RetryConfiguration(Builder b) {
        maxAttempts = b.maxAttempts;
        baseDelayMs = b.baseDelayMs;
        maxDelayMs = b.maxDelayMs;
        backoffFactor = b.backoffFactor;
        fuzzFactor = b.fuzzFactor;
        retryCodes = b.retryCodes;
        retryIOExceptions = b.retryIOExceptions;
    }

    /**
     * Each call creates a new counter, so separate operations do not share one counter.
     */
    public RetryCounter toCounter() {
        return new RetryCounter(maxAttempts, baseDelayMs, maxDelayMs, backoffFactor, fuzzFactor);
    }

    /** Whether an operation that failed with this (HTTP or licence server) code is retried. */
    public boolean retryCode(int code) {
        // Example: with the default codes, retryCode(503) is true and retryCode(404) is false.
        // With maxAttempts 0, both are false.
        if (maxAttempts <= 0) {
            return false;
        }
        for (int c : retryCodes) {
            if (c == code) {
                return true;
            }
        }
        return false;
    }

    /** Whether an operation that failed with this exception is retried. */
    public boolean retryException(Exception e) {
        // Subclasses of IOException, such as ConnectivityRegainedException, also qualify.
        return maxAttempts > 0 && retryIOExceptions && e instanceof IOException;
    }

    public static class Builder {
        private int maxAttempts = 3;
        private long baseDelayMs = 1000;
        private long maxDelayMs = 30000;
        private float backoffFactor = 2f;
        private float fuzzFactor = 0.1f;
        private int[] retryCodes = {500, 502, 503, 504};
        private boolean retryIOExceptions = true;

        public Builder() {
        }

        /**
         * Copies another configuration so that single values can be changed. The codes array is
         * shared with c; retryCodes(...) replaces it with a copy rather than writing into it.
         */
        public Builder(RetryConfiguration c) {
            maxAttempts = c.maxAttempts;
            baseDelayMs = c.baseDelayMs;
            maxDelayMs = c.maxDelayMs;
            backoffFactor = c.backoffFactor;
            fuzzFactor = c.fuzzFactor;
            retryCodes = c.retryCodes;
            retryIOExceptions = c.retryIOExceptions;
        }

        public Builder maxAttempts(int maxAttempts) { this.maxAttempts = maxAttempts; return this; }
        public Builder baseDelayMs(long baseDelayMs) { this.baseDelayMs = baseDelayMs; return this; }
        public Builder maxDelayMs(long maxDelayMs) { this.maxDelayMs = maxDelayMs; return this; }
        public Builder backoffFactor(float backoffFactor) { this.backoffFactor = backoffFactor; return this; }
        public Builder fuzzFactor(float fuzzFactor) { this.fuzzFactor = fuzzFactor; return this; }
        /**
         * Clones the varargs array, so later changes to the caller's array do not reach the built
         * configuration.
         */
        public Builder retryCodes(int... retryCodes) { this.retryCodes = retryCodes.clone(); return this; }
        public Builder retryIOExceptions(boolean retry) { this.retryIOExceptions = retry; return this; }

        public RetryConfiguration get() {
            return new RetryConfiguration(this);
        }
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected RetryConfiguration(Parcel in) {
        maxAttempts = in.readInt();
        baseDelayMs = in.readLong();
        maxDelayMs = in.readLong();
        backoffFactor = in.readFloat();
        fuzzFactor = in.readFloat();
        retryCodes = in.createIntArray();
        retryIOExceptions = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxAttempts);
        dest.writeLong(baseDelayMs);
        dest.writeLong(maxDelayMs);
        dest.writeFloat(backoffFactor);
        dest.writeFloat(fuzzFactor);
        dest.writeIntArray(retryCodes);
        // The boolean is written as one byte and read back as true when it is non-zero.
        dest.writeByte((byte) (retryIOExceptions ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RetryConfiguration> CREATOR = new Creator<RetryConfiguration>() {
        @Override
        public RetryConfiguration createFromParcel(Parcel in) {
            return new RetryConfiguration(in);
        }

        @Override
        public RetryConfiguration[] newArray(int size) {
            return new RetryConfiguration[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RetryConfiguration)) return false;
        RetryConfiguration that = (RetryConfiguration) o;
        return maxAttempts == that.maxAttempts && baseDelayMs == that.baseDelayMs && maxDelayMs == that.maxDelayMs
                && backoffFactor == that.backoffFactor && fuzzFactor == that.fuzzFactor
                && retryIOExceptions == that.retryIOExceptions && Arrays.equals(retryCodes, that.retryCodes);
    }

    /**
     * Uses only maxAttempts, baseDelayMs, backoffFactor and retryCodes. Every one of these is also
     * compared by equals, so equal configurations still get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = maxAttempts;
        result = 31 * result + (int) (baseDelayMs ^ (baseDelayMs >>> 32));
        result = 31 * result + Float.floatToIntBits(backoffFactor);
        result = 31 * result + Arrays.hashCode(retryCodes);
        return result;
    }
}
