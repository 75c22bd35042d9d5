/*
 * Holds the timeouts and retry settings for several kinds of network requests as an immutable
 * value object whose fields are all final. Instances come from the no-argument constructor, from
 * Builder.get() after chained setters, or from a Parcel through CREATOR; the first two start from
 * the same defaults. Builder(NetworkConfiguration) copies an existing instance so a caller can
 * change a few values and build a new one. Callers holding an integer connection id use
 * callTimeoutMs, connectionTimeoutMs and readTimeoutMs, which switch on the id to pick a field and
 * fall back to the segments values. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.branovex.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.util.Util;

/**
 * This class can be used to modify the parameters for network
 * connections.
 */
public class NetworkConfiguration implements Parcelable {

    /**
     * Shared default for both the segments and manifest connect timeouts, 8000 ms; it also seeds
     * the thumbnail connect default below.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
    /**
     * Default read timeout of 8000 ms. Besides the manifest, segments and iptv read timeouts, the
     * no-arg constructor and Builder also use it for both DASH callback timeouts, including the
     * connection one.
     */
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

    /**
     * Default segments call timeout; callTimeoutMs also returns this same -1 literal for the ids
     * it excludes.
     */
    public static final int DEFAULT_CALL_TIMEOUT_MILLIS = -1;

    /**
     * The three DRM defaults are all -1. They are stored and returned unchanged by the getters
     * below, and nothing in this class interprets the value.
     */
    public static final int DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS = -1;
    public static final int DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS = -1;
    public static final int DEFAULT_DRM_READ_TIMEOUT_MILLIS = -1;
    /**
     * Thumbnail defaults alias the general defaults, so both are 8000 ms unless changed through
     * the Builder.
     */
    public static final int DEFAULT_THUMBNAIL_CONNECT_TIMEOUT_MILLIS = DEFAULT_CONNECT_TIMEOUT_MILLIS;
    public static final int DEFAULT_THUMBNAIL_READ_TIMEOUT_MILLIS = DEFAULT_READ_TIMEOUT_MILLIS;

    /**
     * The default time a connection is kept during draining.
     */
    public static int DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS = 100;

    /**
     * The timeout used for connecting during the segments download.
     *
     * Shorter timeouts improve adaptability but increase the number of requests
     * due to segment retries.
     */
    public final int segmentsConnectionTimeoutMs;

    /**
     * The timeout used for connecting during the manifest download.
     */
    public final int manifestConnectionTimeoutMs;

    /**
     * The timeout used for reading the segments. This can break the current segment load
     * if something goes wrong this is used the last resort to detect disconnects
     * and should be high enough to not abort well behaved network connections.
     */
    public final int segmentsReadTimeoutMs;

    /**
     * The timeout used for reading the manifest. This can break the current manifest load
     * if something goes wrong this is used the last resort to detect disconnects
     * and should be high enough to not abort well behaved network connections.
     */
    public final int manifestReadTimeoutMs;

    /**
     * The timeout used for reading the DASH callback responses.
     */
    public final int dashCallbackReadTimeoutMs;

    /**
     * Connection timeout for DASH callback requests, returned by connectionTimeoutMs for id 5;
     * defaults to 8000 ms.
     */
    public final int dashCallbackConnectionTimeoutMs;

    /**
     * The {@link com.branovex.android.network.RetryConfiguration} used for segment download
     * operations.
     */
    public final RetryConfiguration segmentsRetryConfiguration;

    /**
     * The {@link RetryConfiguration} used for manifest download
     * operations.
     */
    public final RetryConfiguration manifestRetryConfiguration;

    /**
     * The {@link RetryConfiguration} used for DRM operations.
     */
    public final RetryConfiguration drmRetryConfiguration;

    /**
     * The {@link RetryConfiguration} used for provisioning operations.
     */
    public final RetryConfiguration provisioningRetryConfiguration;

    /**
     * The timeout for how long a connection is kept alive during draining
     * if not used or fully drained sooner.
     */
    public final int drainConnectionTimeoutMs;

    /**
     * The connection timeout used for the license requests.
     */
    public final int drmConnectionTimeoutMs;

    /**
     * The read timeout used for the license requests.
     */
    public final int drmReadTimeoutMs;

    /**
     * The max time to wait for the license acquisition before timing out with an error.
     */
    public final int drmAcquisitionTimeoutMs;

    /**
     * Read timeout returned by readTimeoutMs for id 6. Builder.readTimeoutMs also overwrites it
     * together with the segments and manifest read timeouts.
     */
    public final int iptvReadTimeoutMs;

    /**
     * Call timeout returned by callTimeoutMs for every id outside 0 and 3 to 7; defaults to -1.
     */
    public final int segmentsCallTimeoutMs;

    /**
     * Thumbnail timeouts, returned by connectionTimeoutMs and readTimeoutMs for id 7.
     */
    public final int thumbnailConnectionTimeoutMs;
    public final int thumbnailReadTimeoutMs;

    /**
     * Use a {@link NetworkConfiguration.Builder} instead.
     */
    private NetworkConfiguration(final Builder builder) {
        // Copies every builder field into final fields, so later setter calls on the same Builder
        // do not change an instance already returned by get(). The RetryConfiguration objects
        // themselves are shared by reference.
        this.segmentsRetryConfiguration = builder.segmentsRetryConfiguration;
        this.drmRetryConfiguration = builder.drmRetryConfiguration;
        this.provisioningRetryConfiguration = builder.provisioningRetryConfiguration;
        this.manifestRetryConfiguration = builder.manifestRetryConfiguration;
        this.manifestReadTimeoutMs = builder.manifestReadTimeoutMs;
        this.segmentsReadTimeoutMs = builder.segmentsReadTimeoutMs;
        this.manifestConnectionTimeoutMs = builder.manifestConnectionTimeoutMs;
        this.segmentsConnectionTimeoutMs = builder.segmentsConnectionTimeoutMs;
        this.drainConnectionTimeoutMs = builder.drainConnectionTimeoutMs;
        this.drmConnectionTimeoutMs = builder.drmConnectionTimeoutMs;
        this.drmReadTimeoutMs = builder.drmReadTimeoutMs;
        this.drmAcquisitionTimeoutMs = builder.drmAcquisitionTimeoutMs;
        this.dashCallbackConnectionTimeoutMs = builder.dashCallbackConnectionTimeoutMs;
        this.dashCallbackReadTimeoutMs = builder.dashCallbackReadTimeoutMs;
        this.iptvReadTimeoutMs = builder.iptvReadTimeoutMs;
        this.segmentsCallTimeoutMs = builder.segmentsCallTimeoutMs;
        thumbnailConnectionTimeoutMs = builder.thumbnailConnectionTimeoutMs;
        thumbnailReadTimeoutMs = builder.thumbnailReadTimeoutMs;
    }

    /**
     * Fills in the same default constants as the Builder's field initializers, so this matches new
     * Builder().get() field for field. DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS is read at the moment
     * of construction because that static is not final.
     */
    public NetworkConfiguration() {
        manifestReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        segmentsReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        manifestConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        segmentsConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        segmentsRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        drmRetryConfiguration = RetryConfiguration.DEFAULT_NO_RETRIES_CONFIGURATION;
        provisioningRetryConfiguration = RetryConfiguration.DEFAULT_NO_RETRIES_CONFIGURATION;
        manifestRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        drainConnectionTimeoutMs = DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS;
        drmConnectionTimeoutMs = DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS;
        drmReadTimeoutMs = DEFAULT_DRM_READ_TIMEOUT_MILLIS;
        drmAcquisitionTimeoutMs = DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS;
        dashCallbackConnectionTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        dashCallbackReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        iptvReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        segmentsCallTimeoutMs = DEFAULT_CALL_TIMEOUT_MILLIS;
        thumbnailConnectionTimeoutMs = DEFAULT_THUMBNAIL_CONNECT_TIMEOUT_MILLIS;
        thumbnailReadTimeoutMs = DEFAULT_THUMBNAIL_READ_TIMEOUT_MILLIS;
    }

    /**
     * Mutable collector for all eighteen settings. Each setter returns this so calls chain, and
     * get() can be called repeatedly to produce independent instances. Int setters store any
     * value, including zero or negatives, without checks; only the retry setters reject null.
     */
    public static class Builder {
        private int segmentsConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int manifestConnectionTimeoutMs = DEFAULT_CONNECT_TIMEOUT_MILLIS;
        private int segmentsReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private int manifestReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private int segmentsCallTimeoutMs = DEFAULT_CALL_TIMEOUT_MILLIS;
        private RetryConfiguration segmentsRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        private RetryConfiguration drmRetryConfiguration = RetryConfiguration.DEFAULT_NO_RETRIES_CONFIGURATION;
        private RetryConfiguration provisioningRetryConfiguration = RetryConfiguration.DEFAULT_NO_RETRIES_CONFIGURATION;
        private RetryConfiguration manifestRetryConfiguration = RetryConfiguration.DEFAULT_VOD_CONFIGURATION;
        private int drainConnectionTimeoutMs = DEFAULT_DRAIN_CONNECTION_TIMEOUT_MS;
        private int drmConnectionTimeoutMs = DEFAULT_DRM_CONNECT_TIMEOUT_MILLIS;
        private int drmReadTimeoutMs = DEFAULT_DRM_READ_TIMEOUT_MILLIS;
        private int drmAcquisitionTimeoutMs = DEFAULT_DRM_ACQUISITION_TIMEOUT_MILLIS;
        /**
         * Seeded from the read-timeout default, matching the no-arg constructor, so both DASH
         * callback timeouts start at 8000 ms.
         */
        private int dashCallbackConnectionTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private int dashCallbackReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private int iptvReadTimeoutMs = DEFAULT_READ_TIMEOUT_MILLIS;
        private int thumbnailConnectionTimeoutMs = DEFAULT_THUMBNAIL_CONNECT_TIMEOUT_MILLIS;
        private int thumbnailReadTimeoutMs = DEFAULT_THUMBNAIL_READ_TIMEOUT_MILLIS;

        /**
         * Starts from the defaults in the field initializers above.
         */
        public Builder() {
        }

        /**
         * Copies all eighteen fields of an existing configuration so selected values can be
         * overridden before get(). A null argument fails with NullPointerException on the first
         * field read.
         */
        public Builder(NetworkConfiguration copyFrom) {
            segmentsConnectionTimeoutMs = copyFrom.segmentsConnectionTimeoutMs;
            manifestConnectionTimeoutMs = copyFrom.manifestConnectionTimeoutMs;
            segmentsReadTimeoutMs = copyFrom.segmentsReadTimeoutMs;
            manifestReadTimeoutMs = copyFrom.manifestReadTimeoutMs;
            segmentsRetryConfiguration = copyFrom.segmentsRetryConfiguration;
            drmRetryConfiguration = copyFrom.drmRetryConfiguration;
            provisioningRetryConfiguration = copyFrom.provisioningRetryConfiguration;
            manifestRetryConfiguration = copyFrom.manifestRetryConfiguration;
            drainConnectionTimeoutMs = copyFrom.drainConnectionTimeoutMs;
            drmConnectionTimeoutMs = copyFrom.drmConnectionTimeoutMs;
            drmReadTimeoutMs = copyFrom.drmReadTimeoutMs;
            drmAcquisitionTimeoutMs = copyFrom.drmAcquisitionTimeoutMs;
            dashCallbackConnectionTimeoutMs = copyFrom.dashCallbackConnectionTimeoutMs;
            dashCallbackReadTimeoutMs = copyFrom.dashCallbackReadTimeoutMs;
            iptvReadTimeoutMs = copyFrom.iptvReadTimeoutMs;
            segmentsCallTimeoutMs = copyFrom.segmentsCallTimeoutMs;
            thumbnailConnectionTimeoutMs = copyFrom.thumbnailConnectionTimeoutMs;
            thumbnailReadTimeoutMs = copyFrom.thumbnailReadTimeoutMs;
        }

        /**
         * @param retryConfiguration The {@link RetryConfiguration} used for segment related requests as well
         *                           used for the manifest.
         * @return this instance for chaining.
         * @see #manifestRetryConfiguration(RetryConfiguration)
         * @see #segmentsRetryConfiguration(RetryConfiguration)
         */
        public Builder retryConfiguration(final RetryConfiguration retryConfiguration) {
            // Checked before either field is assigned, so a null argument leaves both the segment
            // and manifest settings unchanged.
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            // Both slots receive the same object, so a later manifestRetryConfiguration or
            // segmentsRetryConfiguration call replaces only one of them. Call order decides which
            // value wins.
            this.segmentsRetryConfiguration = retryConfiguration;
            this.manifestRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Changes only the segments slot, leaving the manifest retry configuration as it was.
         */
        public Builder segmentsRetryConfiguration(final RetryConfiguration retryConfiguration) {
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            this.segmentsRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Replaces the DRM slot, which otherwise keeps the no-retries default.
         */
        public Builder drmRetryConfiguration(final RetryConfiguration retryConfiguration) {
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            this.drmRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Replaces the provisioning slot, which otherwise keeps the no-retries default.
         */
        public Builder provisioningRetryConfiguration(final RetryConfiguration retryConfiguration) {
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            this.provisioningRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Changes only the manifest slot; calling retryConfiguration afterwards would overwrite it
         * again.
         */
        public Builder manifestRetryConfiguration(final RetryConfiguration retryConfiguration) {
            if (retryConfiguration == null) {
                throw new NullPointerException("NULL retry configuration is not permitted");
            }
            this.manifestRetryConfiguration = retryConfiguration;
            return this;
        }

        /**
         * Builds a new instance from the current builder state; the builder stays usable and each
         * call returns a distinct object.
         */
        public NetworkConfiguration get() {
            return new NetworkConfiguration(this);
        }

        /**
         * Sets both the manifest and the segments connection timeout in milliseconds.
         *
         * @param connectionTimeoutMs the connection timeout in milliseconds.
         * @return this instance for chaining.
         * @see #segmentsConnectionTimeoutMs
         * @see #manifestConnectionTimeoutMs
         */
        public Builder connectionTimeoutMs(final int connectionTimeoutMs) {
            // Sets the segments and manifest connect timeouts only; the DRM, DASH callback and
            // thumbnail connect timeouts keep their own values.
            this.segmentsConnectionTimeoutMs = connectionTimeoutMs;
            this.manifestConnectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        /**
         * Feeds connectionTimeoutMs for id 5.
         */
        public Builder dashCallbackConnectionTimeoutMs(final int callbackConnectionTimeoutMs) {
            this.dashCallbackConnectionTimeoutMs = callbackConnectionTimeoutMs;
            return this;
        }

        /**
         * Feeds readTimeoutMs for id 5.
         */
        public Builder dashCallbackReadTimeoutMs(final int callbackConnectionReadTimeoutMs) {
            this.dashCallbackReadTimeoutMs = callbackConnectionReadTimeoutMs;
            return this;
        }

        /**
         * Only instances built from this builder see the new value; the static default is not
         * touched.
         */
        public Builder drainConnectionTimeoutMs(final int drainConnectionTimeoutMs) {
            this.drainConnectionTimeoutMs = drainConnectionTimeoutMs;
            return this;
        }

        /**
         * Stored as given; none of the id-based lookups in this class return it.
         */
        public Builder drmAcquisitionTimeoutMs(final int drmAcquisitionTimeoutMs) {
            this.drmAcquisitionTimeoutMs = drmAcquisitionTimeoutMs;
            return this;
        }

        /**
         * Used by connectionTimeoutMs for both ids 3 and 4.
         */
        public Builder drmConnectionTimeoutMs(final int connectionTimeoutMs) {
            this.drmConnectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        /**
         * Used by readTimeoutMs for both ids 3 and 4.
         */
        public Builder drmReadTimeoutMs(final int readTimeoutMs) {
            this.drmReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Set this after readTimeoutMs if the value must differ, since readTimeoutMs overwrites
         * it.
         */
        public Builder iptvReadTimeoutMs(final int readTimeoutMs) {
            this.iptvReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Set this after connectionTimeoutMs if the manifest value must differ, because
         * connectionTimeoutMs overwrites it.
         */
        public Builder manifestConnectionTimeoutMs(final int connectionTimeoutMs) {
            this.manifestConnectionTimeoutMs = connectionTimeoutMs;
            return this;
        }

        /**
         * Set this after readTimeoutMs if the manifest value must differ, because readTimeoutMs
         * overwrites it.
         */
        public Builder manifestReadTimeoutMs(final int readTimeoutMs) {
            this.manifestReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Sets three read timeouts at once: segments, manifest and iptv. The DRM, DASH callback
         * and thumbnail read timeouts are left as they were. Example: readTimeoutMs(5000) then
         * manifestReadTimeoutMs(12000) yields manifest 12000 with segments and iptv at 5000, while
         * the reverse order yields 5000 for all three.
         */
        public Builder readTimeoutMs(final int readTimeoutMs) {
            this.segmentsReadTimeoutMs = readTimeoutMs;
            this.manifestReadTimeoutMs = readTimeoutMs;
            this.iptvReadTimeoutMs = readTimeoutMs;
            return this;
        }

        /**
         * Returned by callTimeoutMs for ids outside 0 and 3 to 7.
         */
        public Builder segmentsCallTimeoutMs(final int segmentsCallTimeoutMs) {
            this.segmentsCallTimeoutMs = segmentsCallTimeoutMs;
            return this;
        }

        /**
         * Overrides only the segments value; ids without their own case in connectionTimeoutMs
         * also fall back to it.
         */
        public Builder segmentsConnectionTimeoutMs(final int segmentsConnectionTimeout) {
            this.segmentsConnectionTimeoutMs = segmentsConnectionTimeout;
            return this;
        }

        /**
         * Fallback read timeout for every id not listed in readTimeoutMs, such as 1 or 2.
         */
        public Builder segmentsReadTimeoutMs(final int segmentsReadTimeoutMs) {
            this.segmentsReadTimeoutMs = segmentsReadTimeoutMs;
            return this;
        }

        /**
         * Feeds connectionTimeoutMs for id 7.
         */
        public Builder thumbnailConnectionTimeoutMs(int thumbnailConnectionTimeoutMs) {
            this.thumbnailConnectionTimeoutMs = thumbnailConnectionTimeoutMs;
            return this;
        }

        /**
         * Feeds readTimeoutMs for id 7.
         */
        public Builder thumbnailReadTimeoutMs(int thumbnailReadTimeoutMs) {
            this.thumbnailReadTimeoutMs = thumbnailReadTimeoutMs;
            return this;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values are positional,
     * so adding, removing or reordering a field in one method without the other shifts every later
     * value into the wrong field. In this class it is reached only through CREATOR.
     */
    NetworkConfiguration(Parcel source) {
        segmentsConnectionTimeoutMs = source.readInt();
        segmentsReadTimeoutMs = source.readInt();
        manifestConnectionTimeoutMs = source.readInt();
        manifestReadTimeoutMs = source.readInt();
        // The four retry configurations are read with the class loader of RetryCounter, and must
        // sit between the manifest read timeout and the drain timeout to match the write side.
        segmentsRetryConfiguration = source.readParcelable(RetryCounter.class.getClassLoader());
        drmRetryConfiguration = source.readParcelable(RetryCounter.class.getClassLoader());
        provisioningRetryConfiguration = source.readParcelable(RetryCounter.class.getClassLoader());
        manifestRetryConfiguration = source.readParcelable(RetryCounter.class.getClassLoader());
        drainConnectionTimeoutMs = source.readInt();
        drmConnectionTimeoutMs = source.readInt();
        drmReadTimeoutMs = source.readInt();
        drmAcquisitionTimeoutMs = source.readInt();
        dashCallbackConnectionTimeoutMs = source.readInt();
        dashCallbackReadTimeoutMs = source.readInt();
        iptvReadTimeoutMs = source.readInt();
        segmentsCallTimeoutMs = source.readInt();
        thumbnailConnectionTimeoutMs = source.readInt();
        thumbnailReadTimeoutMs = source.readInt();
    }

    /**
     * Returns 0, reporting no special contents such as file descriptors for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eighteen fields in the order the Parcel constructor reads them; any change here
     * needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(segmentsConnectionTimeoutMs);
        dest.writeInt(segmentsReadTimeoutMs);
        dest.writeInt(manifestConnectionTimeoutMs);
        dest.writeInt(manifestReadTimeoutMs);
        dest.writeParcelable(segmentsRetryConfiguration, 0);
        dest.writeParcelable(drmRetryConfiguration, 0);
        dest.writeParcelable(provisioningRetryConfiguration, 0);
        dest.writeParcelable(manifestRetryConfiguration, 0);
        dest.writeInt(drainConnectionTimeoutMs);
        dest.writeInt(drmConnectionTimeoutMs);
        dest.writeInt(drmReadTimeoutMs);
        dest.writeInt(drmAcquisitionTimeoutMs);
        dest.writeInt(dashCallbackConnectionTimeoutMs);
        dest.writeInt(dashCallbackReadTimeoutMs);
        dest.writeInt(iptvReadTimeoutMs);
        dest.writeInt(segmentsCallTimeoutMs);
        dest.writeInt(thumbnailConnectionTimeoutMs);
        dest.writeInt(thumbnailReadTimeoutMs);
    }

    /**
     * Required by the Parcelable contract. createFromParcel delegates to the package-private
     * Parcel constructor, and newArray allocates a typed array of null slots.
     */
    public static final Creator<NetworkConfiguration> CREATOR = new Creator<NetworkConfiguration>() {
        @Override
        public NetworkConfiguration createFromParcel(Parcel source) {
            return new NetworkConfiguration(source);
        }

        @Override
        public NetworkConfiguration[] newArray(int size) {
            return new NetworkConfiguration[size];
        }
    };

    /**
     * Combines every field that equals compares using the usual 31-multiplier scheme, so equal
     * instances hash equally. Integer.valueOf(x).hashCode() is x itself; starting from 0, a
     * segments connect timeout of 8000 gives 8000, then a segments read timeout of 8000 gives
     * 31*8000+8000 = 256000. Later products can exceed int range and simply wrap.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + Integer.valueOf(segmentsConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(segmentsReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(manifestConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(manifestReadTimeoutMs).hashCode();
        // A null retry configuration contributes 0, matching Util.areEqual treating two nulls as
        // equal in equals.
        result = 31 * result + (segmentsRetryConfiguration != null ? segmentsRetryConfiguration.hashCode() : 0);
        result = 31 * result + (drmRetryConfiguration != null ? drmRetryConfiguration.hashCode() : 0);
        result = 31 * result + (provisioningRetryConfiguration != null ? provisioningRetryConfiguration.hashCode() : 0);
        result = 31 * result + (manifestRetryConfiguration != null ? manifestRetryConfiguration.hashCode() : 0);
        result = 31 * result + Integer.valueOf(drainConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(drmAcquisitionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(dashCallbackConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(dashCallbackReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(iptvReadTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(segmentsCallTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(thumbnailConnectionTimeoutMs).hashCode();
        result = 31 * result + Integer.valueOf(thumbnailReadTimeoutMs).hashCode();
        return result;
    }

    /**
     * Compares all eighteen fields; retry configurations go through Util.areEqual, which accepts
     * two nulls and otherwise defers to their equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // NetworkConfiguration, keeping the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        NetworkConfiguration that = (NetworkConfiguration) o;

        if (segmentsConnectionTimeoutMs != that.segmentsConnectionTimeoutMs) return false;
        if (segmentsReadTimeoutMs != that.segmentsReadTimeoutMs) return false;
        if (manifestConnectionTimeoutMs != that.manifestConnectionTimeoutMs) return false;
        if (manifestReadTimeoutMs != that.manifestReadTimeoutMs) return false;
        if (!Util.areEqual(segmentsRetryConfiguration, that.segmentsRetryConfiguration)) return false;
        if (!Util.areEqual(drmRetryConfiguration, that.drmRetryConfiguration)) return false;
        if (!Util.areEqual(provisioningRetryConfiguration, that.provisioningRetryConfiguration)) return false;
        if (!Util.areEqual(manifestRetryConfiguration, that.manifestRetryConfiguration)) return false;
        if (drainConnectionTimeoutMs != that.drainConnectionTimeoutMs) return false;
        if (drmConnectionTimeoutMs != that.drmConnectionTimeoutMs) return false;
        if (drmReadTimeoutMs != that.drmReadTimeoutMs) return false;
        if (drmAcquisitionTimeoutMs != that.drmAcquisitionTimeoutMs) return false;
        if (dashCallbackConnectionTimeoutMs != that.dashCallbackConnectionTimeoutMs) return false;
        if (dashCallbackReadTimeoutMs != that.dashCallbackReadTimeoutMs) return false;
        if (iptvReadTimeoutMs != that.iptvReadTimeoutMs) return false;
        if (segmentsCallTimeoutMs != that.segmentsCallTimeoutMs) return false;
        if (thumbnailConnectionTimeoutMs != that.thumbnailConnectionTimeoutMs) return false;
        return thumbnailReadTimeoutMs == that.thumbnailReadTimeoutMs;

    }

    /**
     * Lists every field for logging; its order differs from the Parcel order and affects nothing
     * else.
     */
    @Override
    public String toString() {
        return "NetworkConfiguration{" +
                "manifestConnectionTimeoutMs=" + manifestConnectionTimeoutMs +
                ", segmentsConnectionTimeoutMs=" + segmentsConnectionTimeoutMs +
                ", manifestReadTimeoutMs=" + manifestReadTimeoutMs +
                ", segmentsReadTimeoutMs=" + segmentsReadTimeoutMs +
                ", drainConnectionTimeoutMs=" + drainConnectionTimeoutMs +
                ", manifestRetryConfiguration=" + manifestRetryConfiguration +
                ", segmentsRetryConfiguration=" + segmentsRetryConfiguration +
                ", drmRetryConfiguration=" + drmRetryConfiguration +
                ", provisioningRetryConfiguration=" + provisioningRetryConfiguration +
                ", drmConnectionTimeoutMs=" + drmConnectionTimeoutMs +
                ", drmReadTimeoutMs=" + drmReadTimeoutMs +
                ", drmAcquisitionTimeoutMs=" + drmAcquisitionTimeoutMs +
                ", dashCallbackConnectionTimeoutMs=" + dashCallbackConnectionTimeoutMs +
                ", dashCallbackReadTimeoutMs=" + dashCallbackReadTimeoutMs +
                ", iptvReadTimeoutMs=" + iptvReadTimeoutMs +
                ", segmentsCallTimeoutMs=" + segmentsCallTimeoutMs +
                ", thumbnailConnectionTimeoutMs=" + thumbnailConnectionTimeoutMs +
                ", thumbnailReadTimeoutMs=" + thumbnailReadTimeoutMs +
                '}';
    }

    /**
     * Returns -1 for ids 0 and 3 through 7 and segmentsCallTimeoutMs for anything else. Example:
     * id 2 with segmentsCallTimeoutMs 30000 returns 30000, while id 5 returns -1 whatever was
     * configured. Unlike the other two lookups, no field other than the segments call timeout is
     * ever returned.
     */
    public int callTimeoutMs(final int connectionId) {
        // The call timeout only applies to connections that fall through to the segments setting
        switch (connectionId) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return -1;
            default:
                return segmentsCallTimeoutMs;
        }
    }

    /**
     * Maps an id to its connect timeout: 0 gives the manifest value, 3 and 4 share the DRM value,
     * 5 gives the DASH callback value and 7 the thumbnail value. Id 6 has no case here, so it
     * takes the segments value, unlike readTimeoutMs where 6 has its own field.
     */
    public int connectionTimeoutMs(final int connectionId) {
        switch (connectionId) {
            case 0:
                return manifestConnectionTimeoutMs;
            case 3:
            case 4:
                return drmConnectionTimeoutMs;
            case 5:
                return dashCallbackConnectionTimeoutMs;
            case 7:
                return thumbnailConnectionTimeoutMs;
            // Any id without a case, including negatives and 1, 2 or 6, lands here.
            default:
                return segmentsConnectionTimeoutMs;
        }
    }

    /**
     * Same id mapping as connectionTimeoutMs, plus id 6 for the iptv read timeout. Example: after
     * readTimeoutMs(5000) on the Builder, ids 0, 6 and 1 all return 5000, while id 5 still returns
     * the 8000 ms default.
     */
    public int readTimeoutMs(final int connectionId) {
        switch (connectionId) {
            case 0:
                return manifestReadTimeoutMs;
            case 3:
            case 4:
                return drmReadTimeoutMs;
            case 5:
                return dashCallbackReadTimeoutMs;
            case 6:
                return iptvReadTimeoutMs;
            case 7:
                return thumbnailReadTimeoutMs;
            // Fallback for ids without a case, such as 1, 2 or negatives.
            default:
                return segmentsReadTimeoutMs;
        }
    }
}
