/*
 * Holds adaptive-bitrate tuning values in an immutable, Parcelable object that is built through
 * its nested Builder or rebuilt from a Parcel. Builder starts from the DEFAULT_* constants and
 * lets callers override single values; some setters validate and others accept anything. get()
 * copies those values into a new instance, and update() goes the other way, seeding a fresh
 * Builder from an existing instance so it can be adjusted and rebuilt. The static ENABLED flag is
 * shared by all builders and is read only inside get(), where false replaces the chosen method
 * with METHOD_EXO. Adding a field means changing the private constructor, the Parcel constructor,
 * writeToParcel, the Builder copy constructor and get() in the same order.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * Instances come only from Builder.get() or CREATOR, and both pass through the private
 * constructor. Every instance field is final, so changing a value means building a new
 * configuration.
 */
public class AbrConfiguration implements Parcelable {

    /**
     * When set to false, this changes method to METHOD_EXO.
     */
    public static boolean ENABLED = true;

    /**
     * Exoplayer Default
     */
    public static final int METHOD_EXO = 1;
    /**
     * The four METHOD_* values, 1 to 4, are the only ones Builder.method accepts; anything else
     * throws IllegalArgumentException.
     */
    public static final int METHOD_ITERATE = 2;
    public static final int METHOD_FLIP = 3;

    public static final int METHOD_COMMON_NBA = 4;

    /**
     * Default value of {@link Builder#maxInitialBitrate(long)}
     */
    public static final long DEFAULT_MAX_INITIAL_BITRATE = 800_000;

    /**
     * Default value of {@link Builder#minDurationForQualityIncrease(long, TimeUnit)}. 10 Seconds
     */
    public static final long DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_US = 10_000_000L;

    /**
     * Default value of {@link Builder#maxDurationForQualityDecrease(long, TimeUnit)}. 25 Seconds
     */
    public static final long DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_US = 25_000_000L;

    /**
     * Default value of {@link Builder#minDurationToRetainAfterDiscard(long, TimeUnit)}}. 25 Seconds
     */
    public static final long DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_US = 25_000_000L;

    /**
     * Default value of {@link Builder#bandwidthFraction(float)}}
     */
    public static final float DEFAULT_BANDWIDTH_FRACTION = 0.75f;
    /**
     * Default for Builder.downloadTimeFactor, which performs no range check.
     */
    public static final float DEFAULT_DOWNLOAD_TIME_FACTOR = 1.25f;

    /**
     * 1000000us = 1s
     */
    public static final long DEFAULT_SAFE_BUFFER_SIZE_US = 1000000;

    /**
     * Default initial track selection
     */
    public static final int DEFAULT_INITIAL_TRACK_SELECTION = -1;
    /**
     * Builder.initialTrackSelection sets the index and this keep flag together, so by default the
     * index is -1 and keep is false.
     */
    public static final boolean DEFAULT_KEEP_INITIAL_TRACK_SELECTION = false;
    /**
     * A null manual selection is the default; the parcel round-trip carries null through
     * unchanged, and equals treats two nulls as equal.
     */
    public static final Format DEFAULT_MANUAL_SELECTION = null;

    /**
     * METHOD_EXO is both the default method and the value get() substitutes whenever ENABLED is
     * false.
     */
    public static final int DEFAULT_METHOD = METHOD_EXO;

    public static final boolean DEFAULT_USE_CMSD = false;

    /**
     * Percentile filter defaults
     */
    public static final int DEFAULT_PERCENTILE_WEIGHT = 2000;
    /**
     * Defaults for the percentile-related builder setters, none of which validate their input.
     */
    public static final float DEFAULT_PERCENTILE = 0.5f;
    /**
     * 3 << 20 is 3 × 1,048,576 = 3,145,728 bytes.
     */
    public static final int DEFAULT_THRESHOLD_BYTES = 3 << 20;
    public static final int DEFAULT_THRESHOLD_TIME_MS = 1500;
    public static final long DEFAULT_MIN_SAMPLED_BYTES = 256 << 10;  // 256 kilobytes

    /**
     * The degradation values, like the percentile, threshold and sampled-byte values, go through
     * the builder, the parcel and toString, but equals and hashCode ignore them, so two
     * configurations that differ only in these fields compare equal.
     */
    public static final float DEFAULT_DEGRADATION_PENALTY = 0.20f;
    public static final float DEFAULT_DEGRADATION_RECOVERY = 0.025f;
    public static final int DEFAULT_DEGRADATION_SAMPLES = 8;

    /**
     * Durations whose names end in Us are in microseconds, as converted by the TimeUnit-taking
     * builder setters.
     */
    public final long maxInitialBitrate;
    public final long minDurationForQualityIncreaseUs;
    public final long maxDurationForQualityDecreaseUs;
    public final long minDurationToRetainAfterDiscardUs;
    public final long safeBufferSizeUs;
    public final float downloadTimeFactor;
    /**
     * Package-private, and settable only through the package-private Builder.manualSelection, so
     * code outside this package can neither read nor set it directly.
     */
    final Format manualSelection;

    public final float bandwidthFraction;
    public final int initialTrackSelection;
    public final boolean keepInitialSelection;
    /**
     * When built by the builder, this is one of the four METHOD_* values, and it is METHOD_EXO if
     * ENABLED was false at the moment get() ran.
     */
    public final int method;
    public final int percentileWeight;
    public final float percentile;
    public final int bytesThreshold;
    public final int timeThresholdMs;
    public final long minSampledBytes;


    public final float degradationPenalty;
    public final float degradationRecovery;
    public final int minDegradationSamples;


    public final boolean useCMSD;

    /**
     * The argument order here is the order in which the Parcel constructor reads and writeToParcel
     * writes, so all three must stay aligned field for field.
     */
    private AbrConfiguration(
            long maxInitialBitrate,
            long minDurationForQualityIncreaseUs,
            long maxDurationForQualityDecreaseUs,
            long minDurationToRetainAfterDiscardUs,
            long safeBufferSizeUs,
            float downloadTimeFactor,
            float bandwidthFraction,
            Format manualSelection,
            int initialTrackSelection,
            boolean keepInitialSelection,
            int method,
            int percentileWeight,
            float percentile,
            int bytesThreshold,
            int timeThresholdMs,
            long minSampledBytes,
            float degradationPenalty,
            float degradationRecovery,
            int minDegradationSamples,
            boolean useCMSD) {

        this.maxInitialBitrate = maxInitialBitrate;
        this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseUs;
        this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseUs;
        this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardUs;
        this.safeBufferSizeUs = safeBufferSizeUs;
        this.downloadTimeFactor = downloadTimeFactor;
        this.bandwidthFraction = bandwidthFraction;
        this.manualSelection = manualSelection;
        this.initialTrackSelection = initialTrackSelection;
        this.keepInitialSelection = keepInitialSelection;
        this.method = method;
        this.percentileWeight = percentileWeight;
        this.percentile = percentile;
        this.bytesThreshold = bytesThreshold;
        this.timeThresholdMs = timeThresholdMs;
        this.minSampledBytes = minSampledBytes;
        this.degradationPenalty = degradationPenalty;
        this.degradationRecovery = degradationRecovery;
        this.minDegradationSamples = minDegradationSamples;
        this.useCMSD = useCMSD;
    }

    /**
     * Returns a Builder preloaded with this instance's values and leaves this instance untouched.
     * Calling get() on the result produces a separate object that again passes through the ENABLED
     * check.
     */
    public Builder update() {
        return new Builder(this);
    }

    /**
     * Android finds this public static field named CREATOR to rebuild instances from a Parcel;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<AbrConfiguration> CREATOR = new Creator<AbrConfiguration>() {
        @Override
        public AbrConfiguration createFromParcel(Parcel source) {
            return new AbrConfiguration(source);
        }

        @Override
        public AbrConfiguration[] newArray(int size) {
            return new AbrConfiguration[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names; swapping two reads of the same type would silently mix values. Values read here
     * skip builder validation and the ENABLED check, so whatever was written is restored as it
     * was.
     */
    AbrConfiguration(Parcel parcel) {
        this(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readParcelable(AbrConfiguration.class.getClassLoader()),
                parcel.readInt(),
                parcel.readInt() == 1,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt() == 1
        );
    }

    /**
     * Booleans are written as int 1 or 0 and decoded by comparing with 1, so any other int reads
     * back as false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(maxInitialBitrate);
        dest.writeLong(minDurationForQualityIncreaseUs);
        dest.writeLong(maxDurationForQualityDecreaseUs);
        dest.writeLong(minDurationToRetainAfterDiscardUs);
        dest.writeLong(safeBufferSizeUs);
        dest.writeFloat(downloadTimeFactor);
        dest.writeFloat(bandwidthFraction);
        // writeParcelable accepts null, and readParcelable then returns null on the other side, so
        // an absent manual selection survives the round-trip.
        dest.writeParcelable(manualSelection, 0);
        dest.writeInt(initialTrackSelection);
        dest.writeInt(keepInitialSelection ? 1 : 0);
        dest.writeInt(method);
        dest.writeInt(percentileWeight);
        dest.writeFloat(percentile);
        dest.writeInt(bytesThreshold);
        dest.writeInt(timeThresholdMs);
        dest.writeLong(minSampledBytes);
        dest.writeFloat(degradationPenalty);
        dest.writeFloat(degradationRecovery);
        dest.writeInt(minDegradationSamples);
        dest.writeInt(useCMSD ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Lists all twenty fields, including those that equals ignores, which makes it the fullest
        // text view of a configuration.
        final StringBuilder sb = new StringBuilder("AbrConfiguration{");
        sb.append("maxInitialBitrate=").append(maxInitialBitrate);
        sb.append(", minDurationForQualityIncreaseUs=").append(minDurationForQualityIncreaseUs);
        sb.append(", maxDurationForQualityDecreaseUs=").append(maxDurationForQualityDecreaseUs);
        sb.append(", bandwidthFraction=").append(bandwidthFraction);
        sb.append(", initialTrackSelection=").append(initialTrackSelection);
        sb.append(", keepInitialSelection=").append(keepInitialSelection);
        sb.append(", method=").append(method);
        sb.append(", minDurationToRetainAfterDiscardUs=").append(minDurationToRetainAfterDiscardUs);
        sb.append(", safeBufferSizeUs=").append(safeBufferSizeUs);
        sb.append(", downloadTimeFactor=").append(downloadTimeFactor);
        sb.append(", manualSelection=").append(manualSelection);
        sb.append(", percentileWeight=").append(percentileWeight);
        sb.append(", percentile=").append(percentile);
        sb.append(", bytesThreshold=").append(bytesThreshold);
        sb.append(", timeThresholdMs=").append(timeThresholdMs);
        sb.append(", minSampledBytes=").append(minSampledBytes);
        sb.append(", degradationPenalty=").append(degradationPenalty);
        sb.append(", degradationRecovery=").append(degradationRecovery);
        sb.append(", minDegradationSamples=").append(minDegradationSamples);
        sb.append(", useCMSD=").append(useCMSD);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Combines the same twelve fields that equals compares, using the 31-multiplier pattern
        // starting from 0, so matching values in those fields give matching hashes.
        int result = 0;
        result = 31 * result + Long.valueOf(maxInitialBitrate).hashCode();
        result = 31 * result + Long.valueOf(minDurationForQualityIncreaseUs).hashCode();
        result = 31 * result + Long.valueOf(maxDurationForQualityDecreaseUs).hashCode();
        result = 31 * result + Long.valueOf(minDurationToRetainAfterDiscardUs).hashCode();
        result = 31 * result + Long.valueOf(safeBufferSizeUs).hashCode();
        result = 31 * result + Float.valueOf(downloadTimeFactor).hashCode();
        result = 31 * result + Float.valueOf(bandwidthFraction).hashCode();
        // A null manual selection contributes 0.
        result = 31 * result + (manualSelection != null ? manualSelection.hashCode() : 0);
        result = 31 * result + Integer.valueOf(initialTrackSelection).hashCode();
        result = 31 * result + Boolean.valueOf(keepInitialSelection).hashCode();
        result = 31 * result + Integer.valueOf(method).hashCode();
        result = 31 * result + Boolean.valueOf(useCMSD).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain AbrConfiguration.
        if (o == null || getClass() != o.getClass()) return false;

        AbrConfiguration that = (AbrConfiguration) o;

        if (maxInitialBitrate != that.maxInitialBitrate) return false;
        if (minDurationForQualityIncreaseUs != that.minDurationForQualityIncreaseUs) return false;
        if (maxDurationForQualityDecreaseUs != that.maxDurationForQualityDecreaseUs) return false;
        if (minDurationToRetainAfterDiscardUs != that.minDurationToRetainAfterDiscardUs)
            return false;
        if (safeBufferSizeUs != that.safeBufferSizeUs) return false;
        // The float fields are compared with exact equality, not within a tolerance.
        if (downloadTimeFactor != that.downloadTimeFactor)
            return false;
        if (bandwidthFraction != that.bandwidthFraction) return false;
        // Util.areEqual accepts nulls: two null selections are equal, and a null never equals a
        // non-null Format.
        if (!Util.areEqual(manualSelection, that.manualSelection)) return false;
        if (initialTrackSelection != that.initialTrackSelection) return false;
        if (keepInitialSelection != that.keepInitialSelection) return false;
        if (method != that.method) return false;
        return useCMSD == that.useCMSD;
    }

    /**
     * Source retention means this annotation is dropped at compile time. It lists no allowed
     * values, so the only check on the method range is the runtime check in Builder.method.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AbrMethod {
    }

    /**
     * Mutable and chainable: each setter stores into a field and returns this. The builder can be
     * reused after get(), since get() copies the current values into a new object.
     */
    public static class Builder {

        /**
         * Maximum quality to use during intial playback
         */
        private long maxInitialBitrate = DEFAULT_MAX_INITIAL_BITRATE;

        /**
         * Minimal buffered time required to perform quality increases
         */
        private long minDurationForQualityIncreaseUs = DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_US;

        /**
         * Maximal buffered time after which quality decreases are allowed
         */
        private long maxDurationForQualityDecreaseUs = DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_US;

        /**
         * Value set by {@link Builder#minDurationToRetainAfterDiscard(long, TimeUnit)}
         */
        private long minDurationToRetainAfterDiscardUs = DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_US;

        /**
         * Target initial time to have in the buffer on the subsequent bitrate switches.
         */
        private long safeBufferSizeUs = DEFAULT_SAFE_BUFFER_SIZE_US;

        private float downloadTimeFactor = DEFAULT_DOWNLOAD_TIME_FACTOR;

        private float bandwidthFraction = DEFAULT_BANDWIDTH_FRACTION;

        private Format manualSelection = DEFAULT_MANUAL_SELECTION;

        private int initialTrackSelection = DEFAULT_INITIAL_TRACK_SELECTION;
        private boolean keepInitialSelection = DEFAULT_KEEP_INITIAL_TRACK_SELECTION;

        private int method = DEFAULT_METHOD;

        private int percentileWeight = DEFAULT_PERCENTILE_WEIGHT;
        private float percentile = DEFAULT_PERCENTILE;
        private int bytesThreshold = DEFAULT_THRESHOLD_BYTES;
        private int timeThresholdMs = DEFAULT_THRESHOLD_TIME_MS;
        private long minSampledBytes = DEFAULT_MIN_SAMPLED_BYTES;
        private float degradationPenalty = DEFAULT_DEGRADATION_PENALTY;
        private float degradationRecovery = DEFAULT_DEGRADATION_RECOVERY;
        private int minDegradationSamples = DEFAULT_DEGRADATION_SAMPLES;

        private boolean useCMSD = DEFAULT_USE_CMSD;

        public Builder() {
        }

        /**
         * Copies all twenty fields from an existing configuration, including the package-private
         * manual selection; update() builds its result this way.
         */
        public Builder(AbrConfiguration abrConfiguration) {
            this.maxInitialBitrate = abrConfiguration.maxInitialBitrate;
            this.minDurationForQualityIncreaseUs = abrConfiguration.minDurationForQualityIncreaseUs;
            this.maxDurationForQualityDecreaseUs = abrConfiguration.maxDurationForQualityDecreaseUs;
            this.minDurationToRetainAfterDiscardUs = abrConfiguration.minDurationToRetainAfterDiscardUs;
            this.safeBufferSizeUs = abrConfiguration.safeBufferSizeUs;
            this.downloadTimeFactor = abrConfiguration.downloadTimeFactor;
            this.bandwidthFraction = abrConfiguration.bandwidthFraction;
            this.manualSelection = abrConfiguration.manualSelection;
            this.initialTrackSelection = abrConfiguration.initialTrackSelection;
            this.keepInitialSelection = abrConfiguration.keepInitialSelection;
            this.method = abrConfiguration.method;

            this.percentileWeight = abrConfiguration.percentileWeight;
            this.percentile = abrConfiguration.percentile;
            this.bytesThreshold = abrConfiguration.bytesThreshold;
            this.timeThresholdMs = abrConfiguration.timeThresholdMs;
            this.minSampledBytes = abrConfiguration.minSampledBytes;
            this.degradationPenalty = abrConfiguration.degradationPenalty;
            this.degradationRecovery = abrConfiguration.degradationRecovery;
            this.minDegradationSamples = abrConfiguration.minDegradationSamples;
            this.useCMSD = abrConfiguration.useCMSD;
        }

        public Builder maxInitialBitrate(long maxInitialBitrate) {
            // Zero and negative bitrates are rejected; 1 is the smallest accepted value.
            if (maxInitialBitrate <= 0)
                throw new IllegalArgumentException("Max initial bitrate must be > 0");
            this.maxInitialBitrate = maxInitialBitrate;
            return this;
        }

        public Builder minDurationForQualityIncrease(long minDurationForQualityIncrease, TimeUnit timeUnit) {
            // TimeUnit.convert truncates and saturates at the long limits. For example, 2 SECONDS
            // gives 2,000,000 µs, while 999 NANOSECONDS gives 0 and is then rejected by the > 0
            // check.
            minDurationForQualityIncreaseUs = TimeUnit.MICROSECONDS.convert(minDurationForQualityIncrease, timeUnit);
            if (minDurationForQualityIncreaseUs <= 0)
                throw new IllegalArgumentException("Min Duration For Quality Increase must be > 0");
            return this;
        }

        public Builder maxDurationForQualityDecrease(long maxDurationForQualityDecrease, TimeUnit timeUnit) {
            maxDurationForQualityDecreaseUs = TimeUnit.MICROSECONDS.convert(maxDurationForQualityDecrease, timeUnit);
            // Zero passes here, unlike in the quality-increase setter, which requires a positive
            // value.
            if (maxDurationForQualityDecreaseUs < 0)
                throw new IllegalArgumentException("Max Duration For Quality Decrease must be >= 0");
            return this;
        }

        public Builder bandwidthFraction(float bandwidthFraction) {
            // Only a lower bound is enforced, so values above 1 are accepted.
            if (bandwidthFraction <= 0)
                throw new IllegalArgumentException("Bandwidth Fraction must be > 0");
            this.bandwidthFraction = bandwidthFraction;
            return this;
        }

        public Builder method(@AbrMethod int method) {
            // Values outside the four METHOD_* constants, such as 0 or 5, throw. A valid value can
            // still be replaced by METHOD_EXO later in get().
            if (method != METHOD_FLIP && method != METHOD_ITERATE && method != METHOD_EXO && method != METHOD_COMMON_NBA)
                throw new IllegalArgumentException("Unknown ABR method " + method);
            this.method = method;
            return this;
        }

        public Builder minDurationToRetainAfterDiscard(long minDurationToRetainAfterDiscard, TimeUnit timeUnit) {
            // No range check is made, so zero or negative durations are stored as converted.
            this.minDurationToRetainAfterDiscardUs = TimeUnit.MICROSECONDS.convert(minDurationToRetainAfterDiscard, timeUnit);
            return this;
        }

        /**
         * Determines amount of buffered data required to select target format.
         */
        public Builder safeBufferSize(long safeBufferSize, TimeUnit timeUnit) {
            // Converted the same way as the other duration setters, with no range check; for
            // example, 500 MILLISECONDS becomes 500,000 µs.
            this.safeBufferSizeUs = TimeUnit.MICROSECONDS.convert(safeBufferSize, timeUnit);
            return this;
        }

        /**
         * ENABLED is read here, not when the builder or its method was set, so flipping it affects
         * only configurations built afterwards.
         */
        public AbrConfiguration get() {
            return new AbrConfiguration(
                    maxInitialBitrate,
                    minDurationForQualityIncreaseUs,
                    maxDurationForQualityDecreaseUs,
                    minDurationToRetainAfterDiscardUs,
                    safeBufferSizeUs,
                    downloadTimeFactor,
                    bandwidthFraction,
                    manualSelection,
                    initialTrackSelection,
                    keepInitialSelection,
                    (ENABLED) ? method : METHOD_EXO,
                    percentileWeight,
                    percentile,
                    bytesThreshold,
                    timeThresholdMs,
                    minSampledBytes,
                    degradationPenalty,
                    degradationRecovery,
                    minDegradationSamples,
                    useCMSD);
        }

        /**
         * This setter and the ones after it store their argument without validation.
         */
        public Builder bytesThreshold(int bytesThreshold) {
            this.bytesThreshold = bytesThreshold;
            return this;
        }

        public Builder degradationPenalty(float degradationPenalty) {
            this.degradationPenalty = degradationPenalty;
            return this;
        }

        public Builder degradationRecovery(float degradationRecovery) {
            this.degradationRecovery = degradationRecovery;
            return this;
        }

        public Builder downloadTimeFactor(float downloadTimeFactor) {
            this.downloadTimeFactor = downloadTimeFactor;
            return this;
        }

        /**
         * Sets the index and the keep flag together; passing -1 restores the default index.
         */
        public Builder initialTrackSelection(int index, boolean keep) {
            this.initialTrackSelection = index;
            this.keepInitialSelection = keep;
            return this;
        }

        /**
         * Package-private, matching the visibility of the manualSelection field it sets.
         */
        Builder manualSelection(Format manualSelection) {
            this.manualSelection = manualSelection;
            return this;
        }

        public Builder minDegradationSamples(int minDegradationSamples) {
            this.minDegradationSamples = minDegradationSamples;
            return this;
        }

        public Builder minSampledBytes(long minSampledBytes) {
            this.minSampledBytes = minSampledBytes;
            return this;
        }

        public Builder percentile(float percentile) {
            this.percentile = percentile;
            return this;
        }

        public Builder percentileWeight(int percentileWeight) {
            this.percentileWeight = percentileWeight;
            return this;
        }

        public Builder timeThresholdMs(int timeThresholdMs) {
            this.timeThresholdMs = timeThresholdMs;
            return this;
        }

        public Builder useCMSD(boolean useCMSD) {
            this.useCMSD = useCMSD;
            return this;
        }
    }
}
