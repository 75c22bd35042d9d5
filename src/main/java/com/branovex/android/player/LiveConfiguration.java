/*
 * Holds the tunable settings for live playback as a mutable, parcelable value object. Instances
 * come from the no-argument constructor (all defaults), the full constructor, the Builder, or a
 * Parcel, and apply overwrites an existing instance with another one's values in place. The eleven
 * instance fields are repeated in the constructors, the Parcel round trip, equals, hashCode,
 * toString, apply and the Builder, so a new field has to be added to every one of them.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 * Fields are public and writable, so callers can also change single values without the Builder.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

public class LiveConfiguration implements Parcelable {


    /**
     * A negative latency is the default; nothing in this class validates or interprets the value.
     */
    private final static int DEFAULT_LIVE_EDGE_LATENCY_MS = -1;

    /**
     * Defaults to ExoPlayer's C.TIME_UNSET sentinel rather than a real duration, so readers of the
     * field can tell "not configured" apart from any actual period.
     */
    private final static long DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS = C.TIME_UNSET;
    /**
     * Public, unlike most defaults here, so callers can compare against or reset to it; zero means
     * no extra margin by default.
     */
    public final static long DEFAULT_TIME_SYNC_SAFETY_MS = 0;
    /**
     * Also the C.TIME_UNSET sentinel, so an unset overwrite is distinguishable from an offset of
     * zero.
     */
    public final static long DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE = C.TIME_UNSET;

    /**
     * Matches the -1 "disabled" value documented on notifyManifestIntervalMs.
     */
    private final static int DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS = -1;

    /**
     * Defines how many segments from the end of playlist will be taken into account,
     * when ExoPlayer will calculate synchronization point for a live playlist without EXT-X-PROGRAM-DATE-TIME.
     *
     * @value 0 indicates all available segments in playlist. Might also not make sense if playlist is very large and EXT-X-PROGRAM-DATE-TIME is set.
     * @value > 0 indicates how many segments from the end of playlist will be taken into the account
     */
    private static final int DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX = 2;

    /**
     * The coefficient with which target playlist duration will be multiplied when calculating minimum amount of time to wait between playlist requests.
     */
    private static final float DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = 0.5f;

    /**
     * Determines whether to force playlist update using the {@link #DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT}.
     */
    private static final boolean DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = false;

    /**
     * Defines whether playback start position should be rounded to the beginning of contiguous media chunk for live streams.
     */
    private static final boolean DEFAULT_SNAP_TO_SEGMENT_START = true;

    /**
     * Null by default, which is why equals and hashCode guard this field against null.
     */
    private static final CustomUtcTimingElement DEFAULT_UTC_TIMING_ELEMENT = null;

    /**
     * Every configuration built from defaults holds this same shared CatchupConfiguration.DEFAULT
     * reference, not its own copy.
     */
    private static final CatchupConfiguration DEFAULT_CATCHUP_CONFIGURATION = CatchupConfiguration.DEFAULT;

    //Can be used to override current time
    public CustomUtcTimingElement customUtcTimingElement = DEFAULT_UTC_TIMING_ELEMENT;

    /**
     * Like the other public fields, this is read and written without locking; only apply is
     * synchronized.
     */
    public int liveEdgeLatencyMs = DEFAULT_LIVE_EDGE_LATENCY_MS;
    public int hlsLiveTailSegmentIndex = DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX;
    public float hlsPlaylistUpdateTargetDurationCoefficient = DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
    public boolean hlsForcePlaylistUpdateTargetDuration = DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
    public CatchupConfiguration catchupConfiguration = DEFAULT_CATCHUP_CONFIGURATION;
    public long minManifestUpdatePeriodMs = DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS;
    public boolean snapToSegmentStart =  DEFAULT_SNAP_TO_SEGMENT_START;
    public long availabilityStartTimeOffsetOverwriteMs = DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE;
    public long timesyncSafetyMs = DEFAULT_TIME_SYNC_SAFETY_MS;

    /**
     * Defines the interval by which manifest update is triggered
     *
     * @value number of milliseconds, -1 when it's disabled
     */
    public int notifyManifestIntervalMs = DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS;

    /**
     * Delegates to the full constructor so the defaults come from the same DEFAULT_ constants the
     * Builder starts from.
     */
    public LiveConfiguration() {
        this(DEFAULT_UTC_TIMING_ELEMENT,
                DEFAULT_LIVE_EDGE_LATENCY_MS,
                DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX,
                DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT,
                DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT,
                DEFAULT_CATCHUP_CONFIGURATION,
                DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS,
                DEFAULT_SNAP_TO_SEGMENT_START,
                DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE,
                DEFAULT_TIME_SYNC_SAFETY_MS,
                DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS);
    }

    /**
     * Stores each argument exactly as given, with no range or null checks; the snapToSegment
     * parameter fills snapToSegmentStart.
     */
    public LiveConfiguration(
            CustomUtcTimingElement customUtcTimingElement,
            int liveEdgeLatencyMs,
            int hlsLiveTailSegmentIndex,
            float hlsPlaylistUpdateTargetDurationCoefficient,
            boolean hlsForcePlaylistUpdateTargetDuration,
            CatchupConfiguration catchupConfiguration,
            long minManifestUpdatePeriodMs,
            boolean snapToSegment,
            long availabilityStartTimeOffsetOverwriteMs,
            long timesyncSafetyMs,
            int notifyManifestIntervalMs) {
        this.customUtcTimingElement = customUtcTimingElement;
        this.liveEdgeLatencyMs = liveEdgeLatencyMs;
        this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
        this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
        this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
        this.catchupConfiguration = catchupConfiguration;
        this.minManifestUpdatePeriodMs = minManifestUpdatePeriodMs;
        this.snapToSegmentStart = snapToSegment;
        this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
        this.timesyncSafetyMs = timesyncSafetyMs;
        this.notifyManifestIntervalMs = notifyManifestIntervalMs;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; reading one out of place
     * would shift every later value and fill fields with the wrong data. Booleans come back from
     * ints, any nonzero value meaning true, and each nested parcelable is read with its own class
     * loader.
     */
    protected LiveConfiguration(Parcel in) {
        customUtcTimingElement = in.readParcelable(CustomUtcTimingElement.class.getClassLoader());
        liveEdgeLatencyMs = in.readInt();
        hlsLiveTailSegmentIndex = in.readInt();
        hlsPlaylistUpdateTargetDurationCoefficient = in.readFloat();
        hlsForcePlaylistUpdateTargetDuration = in.readInt() != 0;
        catchupConfiguration = in.readParcelable(CatchupConfiguration.class.getClassLoader());
        minManifestUpdatePeriodMs = in.readLong();
        snapToSegmentStart = in.readInt() != 0;
        availabilityStartTimeOffsetOverwriteMs = in.readLong();
        timesyncSafetyMs = in.readLong();
        notifyManifestIntervalMs = in.readInt();
    }

    /**
     * Required by Parcelable so instances and arrays can be rebuilt from a Parcel.
     */
    public static final Creator<LiveConfiguration> CREATOR = new Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel in) {
            return new LiveConfiguration(in);
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            // Returns an array whose elements all start as null.
            return new LiveConfiguration[size];
        }
    };

    @Override
    public String toString() {
        // The catchup configuration is printed near the end, after timesyncSafetyMs, not in field
        // declaration order.
        return "LiveConfiguration "
                +"customUtcTimingElement=" + customUtcTimingElement+", "
                +"liveEdgeLatencyMs=" + liveEdgeLatencyMs+", "
                +"hlsLiveTailSegmentIndex=" + hlsLiveTailSegmentIndex+", "
                +"hlsPlaylistUpdateTargetDurationCoefficient=" + hlsPlaylistUpdateTargetDurationCoefficient+", "
                +"hlsForcePlaylistUpdateTargetDuration=" + hlsForcePlaylistUpdateTargetDuration+", "
                +"minManifestUpdatePeriodMs=" + minManifestUpdatePeriodMs+", "
                +"snapToSegmentStart=" + snapToSegmentStart+", "
                +"availabilityStartTimeOffsetOverwriteMs=" + availabilityStartTimeOffsetOverwriteMs+", "
                +"timesyncSafetyMs=" + timesyncSafetyMs+", "
                +"catchup configuration=" + catchupConfiguration+", "
                +"notifyManifestIntervalMs=" + notifyManifestIntervalMs;
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents are reported for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format read back by the Parcel constructor; any new field must go
        // at the same position in both methods.
        dest.writeParcelable(customUtcTimingElement, flags);
        dest.writeInt(liveEdgeLatencyMs);
        dest.writeInt(hlsLiveTailSegmentIndex);
        dest.writeFloat(hlsPlaylistUpdateTargetDurationCoefficient);
        // Booleans travel as ints, 1 for true and 0 for false, matching the != 0 check on read.
        dest.writeInt(hlsForcePlaylistUpdateTargetDuration ? 1 : 0);
        dest.writeParcelable(catchupConfiguration, flags);
        dest.writeLong(minManifestUpdatePeriodMs);
        dest.writeInt(snapToSegmentStart ? 1 : 0);
        dest.writeLong(availabilityStartTimeOffsetOverwriteMs);
        dest.writeLong(timesyncSafetyMs);
        dest.writeInt(notifyManifestIntervalMs);
    }

    @Override
    public int hashCode() {
        // Folds all eleven fields with the usual multiply-by-31 scheme, in the same set that
        // equals compares. For defaults: the null timing element contributes 0, leaving 0; then
        // 31*0 + (-1) gives -1 for liveEdgeLatencyMs; then 31*(-1) + 2 gives -29 for
        // hlsLiveTailSegmentIndex, and so on. Int arithmetic may overflow and wrap, which is
        // harmless for a hash.
        int result = 0;
        result = 31 * result + (customUtcTimingElement != null ? customUtcTimingElement.hashCode() : 0);
        result = 31 * result + (Integer.valueOf(liveEdgeLatencyMs).hashCode());
        result = 31 * result + (Integer.valueOf(hlsLiveTailSegmentIndex).hashCode());
        result = 31 * result + (Float.valueOf(hlsPlaylistUpdateTargetDurationCoefficient).hashCode());
        result = 31 * result + (Boolean.valueOf(hlsForcePlaylistUpdateTargetDuration).hashCode());
        // Null-guarded like the timing element, so a null catchup configuration adds 0 instead of
        // throwing.
        result = 31 * result + (catchupConfiguration != null ? catchupConfiguration.hashCode() : 0);
        result = 31 * result + (Long.valueOf(minManifestUpdatePeriodMs).hashCode());
        result = 31 * result + (Boolean.valueOf(snapToSegmentStart).hashCode());
        result = 31 * result + (Long.valueOf(availabilityStartTimeOffsetOverwriteMs).hashCode());
        result = 31 * result + (Long.valueOf(timesyncSafetyMs).hashCode());
        result = 31 * result + (Integer.valueOf(notifyManifestIntervalMs).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals an instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        LiveConfiguration otherConfiguration = (LiveConfiguration) obj;

        // Util.areEqual handles the two nullable reference fields; everything else, the float
        // included, is compared with ==.
        return (Util.areEqual(customUtcTimingElement, otherConfiguration.customUtcTimingElement)
                && liveEdgeLatencyMs == otherConfiguration.liveEdgeLatencyMs
                && hlsLiveTailSegmentIndex == otherConfiguration.hlsLiveTailSegmentIndex
                && hlsPlaylistUpdateTargetDurationCoefficient == otherConfiguration.hlsPlaylistUpdateTargetDurationCoefficient
                && hlsForcePlaylistUpdateTargetDuration == otherConfiguration.hlsForcePlaylistUpdateTargetDuration
                && Util.areEqual(catchupConfiguration, otherConfiguration.catchupConfiguration)
                && minManifestUpdatePeriodMs == otherConfiguration.minManifestUpdatePeriodMs
                && snapToSegmentStart == otherConfiguration.snapToSegmentStart
                && availabilityStartTimeOffsetOverwriteMs == otherConfiguration.availabilityStartTimeOffsetOverwriteMs
                && timesyncSafetyMs == otherConfiguration.timesyncSafetyMs
                && notifyManifestIntervalMs == otherConfiguration.notifyManifestIntervalMs);
    }

    /**
     * Overwrites every field of this instance with the values from configuration, and a null
     * argument leaves this instance unchanged. The two object fields are copied by reference, so
     * afterwards both instances share the same timing element and catchup configuration objects.
     */
    public synchronized void apply(LiveConfiguration configuration) {
        if (configuration == null) {
            return;
        }

        customUtcTimingElement = configuration.customUtcTimingElement;
        liveEdgeLatencyMs = configuration.liveEdgeLatencyMs;
        hlsLiveTailSegmentIndex = configuration.hlsLiveTailSegmentIndex;
        hlsPlaylistUpdateTargetDurationCoefficient = configuration.hlsPlaylistUpdateTargetDurationCoefficient;
        hlsForcePlaylistUpdateTargetDuration = configuration.hlsForcePlaylistUpdateTargetDuration;
        catchupConfiguration = configuration.catchupConfiguration;
        minManifestUpdatePeriodMs = configuration.minManifestUpdatePeriodMs;
        snapToSegmentStart = configuration.snapToSegmentStart;
        availabilityStartTimeOffsetOverwriteMs = configuration.availabilityStartTimeOffsetOverwriteMs;
        timesyncSafetyMs = configuration.timesyncSafetyMs;
        notifyManifestIntervalMs = configuration.notifyManifestIntervalMs;
    }

    /**
     * Starts from the same defaults as the no-argument constructor; the setters change single
     * values and get creates the instance.
     */
    public static class Builder {
        private CustomUtcTimingElement customUtcTimingElement = DEFAULT_UTC_TIMING_ELEMENT;
        private int liveEdgeLatencyMs = DEFAULT_LIVE_EDGE_LATENCY_MS;
        private int hlsLiveTailSegmentIndex = DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX;
        private float hlsPlaylistUpdateTargetDurationCoefficient = DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
        private boolean hlsForcePlaylistUpdateTargetDuration = DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
        private CatchupConfiguration catchupConfiguration = DEFAULT_CATCHUP_CONFIGURATION;
        private long minManifestUpdatePeriodMs = DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS;
        private boolean snapToSegmentStart = DEFAULT_SNAP_TO_SEGMENT_START;
        private long availabilityStartTimeOffsetOverwriteMs = DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE;
        private long timesyncSafetyMs = DEFAULT_TIME_SYNC_SAFETY_MS;
        private int notifyManifestIntervalMs = DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS;

        public Builder() {
            //Defaults already set
        }

        /**
         * Seeds the builder from an existing instance by reading its fields directly, so
         * configuration must not be null. The object fields are shared by reference, not copied.
         */
        public Builder(LiveConfiguration configuration) {
            this.customUtcTimingElement = configuration.customUtcTimingElement;
            this.liveEdgeLatencyMs = configuration.liveEdgeLatencyMs;
            this.hlsLiveTailSegmentIndex = configuration.hlsLiveTailSegmentIndex;
            this.hlsPlaylistUpdateTargetDurationCoefficient = configuration.hlsPlaylistUpdateTargetDurationCoefficient;
            this.hlsForcePlaylistUpdateTargetDuration = configuration.hlsForcePlaylistUpdateTargetDuration;
            this.catchupConfiguration = configuration.catchupConfiguration;
            this.minManifestUpdatePeriodMs = configuration.minManifestUpdatePeriodMs;
            this.snapToSegmentStart = configuration.snapToSegmentStart;
            this.availabilityStartTimeOffsetOverwriteMs = configuration.availabilityStartTimeOffsetOverwriteMs;
            this.timesyncSafetyMs = configuration.timesyncSafetyMs;
            this.notifyManifestIntervalMs = configuration.notifyManifestIntervalMs;
        }

        /**
         * Creates a new instance on each call; the builder keeps its values, so it can be changed
         * and used again.
         */
        public LiveConfiguration get() {
            return new LiveConfiguration(customUtcTimingElement,
                    liveEdgeLatencyMs,
                    hlsLiveTailSegmentIndex,
                    hlsPlaylistUpdateTargetDurationCoefficient,
                    hlsForcePlaylistUpdateTargetDuration,
                    catchupConfiguration,
                    minManifestUpdatePeriodMs,
                    snapToSegmentStart,
                    availabilityStartTimeOffsetOverwriteMs,
                    timesyncSafetyMs,
                    notifyManifestIntervalMs);
        }

        /**
         * Each setter stores its value unchecked and returns this, so calls can be chained before
         * get.
         */
        public Builder availabilityStartTimeOffsetOverwriteMs(long availabilityStartTimeOffsetOverwriteMs) {
            this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
            return this;
        }

        /**
         * Null is accepted and stored as given.
         */
        public Builder catchupConfiguration(CatchupConfiguration catchupConfiguration) {
            this.catchupConfiguration = catchupConfiguration;
            return this;
        }

        public Builder customUtcTimingElement(CustomUtcTimingElement customUtcTimingElement) {
            this.customUtcTimingElement = customUtcTimingElement;
            return this;
        }

        public Builder hlsLiveTailSegmentIndex(int hlsLiveTailSegmentIndex) {
            this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
            return this;
        }

        /**
         * Sets the coefficient and the force flag together; no setter changes the flag on its own.
         */
        public Builder hlsPlaylistUpdateTargetDurationCoefficient(float hlsPlaylistUpdateTargetDurationCoefficient, boolean hlsForcePlaylistUpdateTargetDuration) {
            this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
            this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
            return this;
        }

        public Builder liveEdgeLatencyMs(int liveEdgeLatencyMs) {
            this.liveEdgeLatencyMs = liveEdgeLatencyMs;
            return this;
        }

        public Builder minManifestUpdatePeriodMs(long minManifestUpdatePeriodMs) {
            this.minManifestUpdatePeriodMs = minManifestUpdatePeriodMs;
            return this;
        }

        public Builder notifyManifestIntervalMs(int notifyManifestIntervalMs) {
            this.notifyManifestIntervalMs = notifyManifestIntervalMs;
            return this;
        }

        /**
         * The parameter name differs from the field, but it sets snapToSegmentStart.
         */
        public Builder snapToSegmentStart(boolean snapToSegment) {
            this.snapToSegmentStart = snapToSegment;
            return this;
        }

        public Builder timesyncSafetyMs(long timesyncSafetyMs) {
            this.timesyncSafetyMs = timesyncSafetyMs;
            return this;
        }
    }


}
