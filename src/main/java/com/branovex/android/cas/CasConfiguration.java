/*
 * Immutable conditional-access settings of a content, sent between components as a Parcel. The
 * constructor fills in defaults for the request headers and both DRM systems, so those fields are
 * never null on an instance built by it. The resolve methods then turn the stored choices into the
 * DRM actually used, with the audio choice derived from the resolved video one.
 */
package com.branovex.android.cas;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmUtils;

import java.util.Arrays;

/**
 * Conditional access (CAS, e.g. Widevine CAS for IPTV) of a content: the CA system id, the licence
 * and provisioning servers, the request headers, an optional pre-provisioning blob, the ECM start
 * delay and the age restriction; and the DRM systems for the tracks that are DRM protected.
 */
public class CasConfiguration implements Parcelable {
    public final int casID;
    public final String url;
    public final String googleProvisionURL;
    public final Bundle requestProperties;
    public final byte[] provisioningBytes;
    public final int ecmDelayStart;
    public final int ageRestriction;
    public final Drm drm;
    public final Drm audioDrm;

    public CasConfiguration(int casID, String url, String googleProvisionURL, Bundle requestProperties,
                            byte[] provisioningBytes, int ecmDelayStart, int ageRestriction, Drm drm, Drm audioDrm) {
        this.casID = casID;
        this.url = url;
        this.googleProvisionURL = googleProvisionURL;
        // A null bundle becomes an empty one, so writeToParcel and later readers always get a
        // bundle.
        this.requestProperties = requestProperties != null ? requestProperties : new Bundle();
        this.provisioningBytes = provisioningBytes;
        this.ecmDelayStart = ecmDelayStart;
        this.ageRestriction = ageRestriction;
        this.drm = drm != null ? drm : Drm.BestAvailable;
        // Assigned after drm, so a null audio DRM follows the already defaulted video DRM; with
        // both null, both are BestAvailable.
        this.audioDrm = audioDrm != null ? audioDrm : this.drm;
    }

    /** {@link #drm} with BestAvailable resolved to the device's best DRM. */
    public Drm resolvedDrm() {
        return DrmUtils.selectBestDrm(drm);
    }

    public Drm resolvedAudioDrm() {
        // Passes the resolved video DRM, not the stored one, together with the audio choice.
        return DrmUtils.selectAudioDrm(resolvedDrm(), audioDrm);
    }

    protected CasConfiguration(Parcel in) {
        casID = in.readInt();
        url = in.readString();
        googleProvisionURL = in.readString();
        requestProperties = in.readBundle(Bundle.class.getClassLoader());
        // A null provisioning blob survives the round trip: writeByteArray marks it and
        // createByteArray returns null.
        provisioningBytes = in.createByteArray();
        ecmDelayStart = in.readInt();
        ageRestriction = in.readInt();
        // Each enum travels as its ordinal, so the constant order of Drm must match on the writing
        // and reading side; the reads mirror writeToParcel field by field.
        drm = Drm.values()[in.readInt()];
        audioDrm = Drm.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(casID);
        dest.writeString(url);
        dest.writeString(googleProvisionURL);
        dest.writeBundle(requestProperties);
        dest.writeByteArray(provisioningBytes);
        dest.writeInt(ecmDelayStart);
        dest.writeInt(ageRestriction);
        dest.writeInt(drm.ordinal());
        dest.writeInt(audioDrm.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CasConfiguration> CREATOR = new Creator<CasConfiguration>() {
        @Override
        public CasConfiguration createFromParcel(Parcel in) {
            return new CasConfiguration(in);
        }

        @Override
        public CasConfiguration[] newArray(int size) {
            return new CasConfiguration[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CasConfiguration)) return false;
        CasConfiguration that = (CasConfiguration) o;
        // requestProperties takes no part in equality; the byte array is compared by content.
        return casID == that.casID && ecmDelayStart == that.ecmDelayStart && ageRestriction == that.ageRestriction
                && (url == null ? that.url == null : url.equals(that.url))
                && (googleProvisionURL == null ? that.googleProvisionURL == null : googleProvisionURL.equals(that.googleProvisionURL))
                && Arrays.equals(provisioningBytes, that.provisioningBytes) && drm == that.drm && audioDrm == that.audioDrm;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal objects get equal hashes.
        int result = casID;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(provisioningBytes);
        return 31 * result + ecmDelayStart;
    }
}
