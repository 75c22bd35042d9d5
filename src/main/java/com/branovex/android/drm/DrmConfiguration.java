/*
 * Holds the DRM settings for playback as an immutable value that can travel in a Parcel. The
 * constructors form a chain in which each shorter one passes defaults to the next. The last one
 * replaces a null DRM with BestAvailable, a null audio DRM with the video DRM and null request
 * parameters with an empty Bundle, and it checks the renewal threshold. Mapping BestAvailable to a
 * real system is left to DrmUtils at call time, so equality, hashing and parcelling all work on
 * the configured values.
 */
package com.branovex.android.drm;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.utils.Validate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

public class DrmConfiguration implements Parcelable {
    public final String url;

    public final boolean playClearSamplesWithoutKeys;

    /**
     * The requested DRM type
     */
    public final Drm drm;
    /**
     * Never null after construction: it falls back to drm, which itself falls back to
     * BestAvailable.
     */
    public final Drm audioDrm;
    public final String offlineId;
    public final Bundle requestParameters;

    /**
     * To enable key rotation feature
     */
    public final boolean keyRotation;

    /**
     * Force use of Widevine L3.
     */
    public final boolean forceWidevineL3;
    /**
     * C.TIME_UNSET turns renewal off; any other value the main constructor accepts is zero or
     * more.
     */
    public final long renewalThresholdMs;

    /**
     * Bundle of additional parameters to set on the media drm object.
     */
    public final Bundle mediaDrmProperties;

    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys) {
        // The cast picks the overload taking an offline id rather than the one taking a Drm.
        this(url, playClearSamplesWithoutKeys, (String) null);
    }

    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys,
            String offlineId) {
        this(url, playClearSamplesWithoutKeys, null, offlineId);
    }

    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys, Drm drm) {
        this(url, playClearSamplesWithoutKeys, drm, null);
    }

    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys, Drm drm,
            String offlineId) {
        this(url, playClearSamplesWithoutKeys, drm, null, offlineId);
    }

    /**
     * @param audioDrm optional, if different DRM system than for video should be used; falls
     *                 back to {@code drm} if null
     */
    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys, Drm drm,
            Drm audioDrm,
            String offlineId) {
        this(url, playClearSamplesWithoutKeys, drm, audioDrm, offlineId, new Bundle());
    }

    /**
     * @param audioDrm optional, if different DRM system than for video should be used; falls
     *                 back to {@code drm} if null
     */
    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys, Drm drm,
            Drm audioDrm,
            String offlineId, Bundle requestParameters) {
        // Key rotation and forced L3 default to off, and renewal to C.TIME_UNSET, which
        // renewalEnabled reads as off.
        this(url, playClearSamplesWithoutKeys, drm, audioDrm, offlineId, requestParameters, false,
                false, C.TIME_UNSET);
    }

    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys, Drm drm,
            Drm audioDrm,
            String offlineId, Bundle requestParameters, boolean keyRotation,
            boolean forceWidevineL3) {
        this(url, playClearSamplesWithoutKeys, drm, audioDrm, offlineId, requestParameters,
                keyRotation,
                forceWidevineL3, C.TIME_UNSET);
    }

    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys, Drm drm,
            Drm audioDrm,
            String offlineId, Bundle requestParameters, boolean keyRotation,
            boolean forceWidevineL3,
            long renewalThresholdMs) {
        this(url, playClearSamplesWithoutKeys, drm, audioDrm, offlineId, requestParameters,
                keyRotation,
                forceWidevineL3, renewalThresholdMs, new Bundle());
    }

    public DrmConfiguration(String url, boolean playClearSamplesWithoutKeys, Drm drm,
            Drm audioDrm,
            String offlineId, Bundle requestParameters,
            boolean keyRotation, boolean forceWidevineL3,
            long renewalThresholdMs, Bundle mediaDrmProperties) {
        this.url = url;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        this.drm = drm != null ? drm : Drm.BestAvailable;
        // Must follow the line above because it copies the already defaulted this.drm, not the raw
        // argument.
        this.audioDrm = audioDrm != null ? audioDrm : this.drm;
        this.offlineId = offlineId;
        this.requestParameters = requestParameters != null ? requestParameters : new Bundle();
        this.keyRotation = keyRotation;
        this.forceWidevineL3 = forceWidevineL3;
        // C.TIME_UNSET is itself negative but passes as the off marker; -1 throws, while 0 is
        // accepted and turns renewal on.
        if (renewalThresholdMs != C.TIME_UNSET && renewalThresholdMs < 0) {
            throw new IllegalArgumentException(
                    "renewalThresholdMs = " + renewalThresholdMs + " is not permitted");
        }
        this.renewalThresholdMs = renewalThresholdMs;
        // Kept as passed, so unlike requestParameters it may be null.
        this.mediaDrmProperties = mediaDrmProperties;
    }

    /**
     * Resolves the {@link #drm} to the system best one if it is {@link Drm#BestAvailable}.
     */
    public Drm resolvedDrm() {
        // Computed on every call and never stored, so the result depends on the device it runs on.
        return DrmUtils.selectBestDrm(drm);
    }

    public Drm resolvedAudioDrm() {
        // Hands DrmUtils the resolved video DRM together with the configured audio DRM.
        return DrmUtils.selectAudioDrm(resolvedDrm(), audioDrm);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a change to one side must be
     * matched on the other.
     */
    protected DrmConfiguration(Parcel in) {
        url = in.readString();
        // This flag travels as a byte, while keyRotation and forceWidevineL3 travel as ints where
        // only 1 reads as true.
        playClearSamplesWithoutKeys = in.readByte() != 0x00;
        // Enums arrive as ordinals, so both ends must share the same order of Drm constants.
        drm = Drm.values()[in.readInt()];
        audioDrm = Drm.values()[in.readInt()];
        offlineId = in.readString();
        requestParameters = in.readBundle(Bundle.class.getClassLoader());
        keyRotation = in.readInt() == 1;
        forceWidevineL3 = in.readInt() == 1;
        renewalThresholdMs = in.readLong();
        mediaDrmProperties = in.readBundle(Bundle.class.getClassLoader());
    }

    /**
     * Returns the security level this configuration will result in on this device.
     * Falls back to {@link SecurityLevel#SOFTWARE} if the device level is unknown.
     */
    public SecurityLevel getSecurityLevel() {
        // BestAvailable is resolved first, so the device is asked about a concrete system.
        SecurityLevel level = DrmUtils.getDeviceSecurityLevel(resolvedDrm());
        if (level != null) {
            return level;
        }
        // Unknown device level, default to software
        return SecurityLevel.SOFTWARE;
    }

    @Override
    public String toString() {
        return "DrmConfiguration {"
                + "drm=" + drm
                + "resolved drm=" + resolvedDrm()
                + ", url='" + url + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (playClearSamplesWithoutKeys ? 0x01 : 0x00));
        // Writes the configured, unresolved values; both enums are non-null after either
        // constructor, so ordinal() does not fail.
        dest.writeInt(drm.ordinal());
        dest.writeInt(audioDrm.ordinal());
        dest.writeString(offlineId);
        dest.writeBundle(requestParameters);
        dest.writeInt(keyRotation ? 1 : 0);
        dest.writeInt(forceWidevineL3 ? 1 : 0);
        dest.writeLong(renewalThresholdMs);
        dest.writeBundle(mediaDrmProperties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DrmConfiguration> CREATOR =
            new Creator<DrmConfiguration>() {
                @Override
                public DrmConfiguration createFromParcel(Parcel in) {
                    return new DrmConfiguration(in);
                }

                @Override
                public DrmConfiguration[] newArray(int size) {
                    return new DrmConfiguration[size];
                }
            };

    @Override
    public int hashCode() {
        // Mixes each field in with a factor of 31; enums add their ordinal and null references add
        // 0.
        int result = 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + Boolean.valueOf(playClearSamplesWithoutKeys).hashCode();
        result = 31 * result + Integer.valueOf(drm.ordinal()).hashCode();
        result = 31 * result + Integer.valueOf(audioDrm.ordinal()).hashCode();
        result = 31 * result + (offlineId != null ? offlineId.hashCode() : 0);
        result = 31 * result + (requestParameters != null ? requestParameters.hashCode() : 0);
        result = 31 * result + Boolean.valueOf(keyRotation).hashCode();
        result = 31 * result + Boolean.valueOf(forceWidevineL3).hashCode();
        result = 31 * result + Long.valueOf(renewalThresholdMs).hashCode();
        result = 31 * result + (mediaDrmProperties != null ? mediaDrmProperties.hashCode() : 0);
        return result;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a plain one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DrmConfiguration that = (DrmConfiguration) o;

        // Util.areEqual treats two null strings as equal.
        if (!Util.areEqual(url, that.url)) {
            return false;
        }
        if (playClearSamplesWithoutKeys != that.playClearSamplesWithoutKeys) {
            return false;
        }
        if (drm != that.drm) {
            return false;
        }
        if (audioDrm != that.audioDrm) {
            return false;
        }
        if (!Util.areEqual(offlineId, that.offlineId)) {
            return false;
        }
        // Bundles are compared through Validate.areEqual rather than Bundle.equals.
        if (!Validate.areEqual(requestParameters, that.requestParameters)) {
            return false;
        }
        if (keyRotation != that.keyRotation) {
            return false;
        }
        if (forceWidevineL3 != that.forceWidevineL3) {
            return false;
        }
        if (renewalThresholdMs != that.renewalThresholdMs) {
            return false;
        }
        return Validate.areEqual(mediaDrmProperties, that.mediaDrmProperties);
    }

    public boolean renewalEnabled() {
        // Any value other than C.TIME_UNSET, including 0, turns renewal on.
        return renewalThresholdMs != C.TIME_UNSET;
    }
}
