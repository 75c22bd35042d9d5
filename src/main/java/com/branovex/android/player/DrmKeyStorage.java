package com.branovex.android.player;

import com.google.android.exoplayer2.C;

/**
 * An offline licence: the key set id, and (when the server told its time) when the licence expires.
 */
public class DrmKeyStorage {
    public final byte[] keySetId;
    public final long serverToLocalOffsetMs;
    public final long absoluteExpiryMs;
    public final long localTimeMs;
    public final long localTimeRealtimeMs;

    public DrmKeyStorage(byte[] keySetId, long serverToLocalOffsetMs, long absoluteExpiryMs, long localTimeMs, long localTimeRealtimeMs) {
        this.keySetId = keySetId;
        this.serverToLocalOffsetMs = serverToLocalOffsetMs;
        this.absoluteExpiryMs = absoluteExpiryMs;
        this.localTimeMs = localTimeMs;
        this.localTimeRealtimeMs = localTimeRealtimeMs;
    }

    public static DrmKeyStorage createWithoutTimingInfo(byte[] keySetId) {
        return new DrmKeyStorage(keySetId, 0, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET);
    }

    public boolean hasTimingInfo() {
        return absoluteExpiryMs != C.TIME_UNSET;
    }

    /** Whether the licence has expired at the given (local) time. */
    public boolean isExpired(long nowMs) {
        return hasTimingInfo() && nowMs - serverToLocalOffsetMs >= absoluteExpiryMs;
    }
}
