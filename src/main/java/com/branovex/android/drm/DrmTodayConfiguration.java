/*
 * DRM configuration for the DRMtoday service, made through its Builder. The builder holds the
 * identifiers fixed at construction and optional settings with defaults. It passes the generic
 * settings to DrmConfiguration and keeps the DRMtoday ones itself. Parcelling writes the
 * superclass part first and then the own fields, and the Parcel constructor reads them in that
 * same order.
 */
package com.branovex.android.drm;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.exoplayer2.C;

/**
 * {@link DrmConfiguration} for the DRMtoday licence service: the environment (licence server base url)
 * and the custom data DRMtoday needs (user, session, merchant, optional asset), optionally an auth token.
 */
public class DrmTodayConfiguration extends DrmConfiguration {
    public final String userId;
    public final String sessionId;
    public final String merchant;
    public final String assetId;
    public final String variantId;
    public final String authToken;
    /** A DRMtoday "mobile" environment takes the licence request at its base url. */
    public final boolean isDRMTodayMobile;

    /**
     * environment goes in as the superclass's first argument; audioDrm is passed on as null if the
     * builder never set it.
     */
    protected DrmTodayConfiguration(Builder b) {
        super(b.environment, b.playClearSamplesWithoutKeys, b.drm, b.audioDrm, b.offlineId, b.requestParameters,
                b.keyRotation, b.forceWidevineL3, b.renewalThresholdMs, b.mediaDrmProperties);
        userId = b.userId;
        sessionId = b.sessionId;
        merchant = b.merchant;
        assetId = b.assetId;
        variantId = b.variantId;
        authToken = b.authToken;
        isDRMTodayMobile = b.isDRMTodayMobile;
    }

    protected DrmTodayConfiguration(Parcel in) {
        // Must run first, because writeToParcel writes the superclass part before the DRMtoday
        // strings.
        super(in);
        userId = in.readString();
        sessionId = in.readString();
        merchant = in.readString();
        assetId = in.readString();
        variantId = in.readString();
        authToken = in.readString();
        // The boolean travels as one byte, written as 1 or 0 and read as true when non-zero.
        isDRMTodayMobile = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(sessionId);
        dest.writeString(merchant);
        dest.writeString(assetId);
        dest.writeString(variantId);
        dest.writeString(authToken);
        dest.writeByte((byte) (isDRMTodayMobile ? 1 : 0));
    }

    public static final Creator<DrmTodayConfiguration> CREATOR = new Creator<DrmTodayConfiguration>() {
        @Override
        public DrmTodayConfiguration createFromParcel(Parcel in) {
            return new DrmTodayConfiguration(in);
        }

        @Override
        public DrmTodayConfiguration[] newArray(int size) {
            return new DrmTodayConfiguration[size];
        }
    };

    public static class Builder {
        private final String environment;
        private final String userId;
        private final String sessionId;
        private final String merchant;
        private final String assetId;
        private final Drm drm;
        /**
         * Optional: stays null unless audioDrm is called.
         */
        private Drm audioDrm;
        private String variantId;
        private String authToken;
        private String offlineId;
        private boolean playClearSamplesWithoutKeys;
        /**
         * Both bundles start as fresh empty bundles, so a built configuration gets one even if its
         * setter is never called.
         */
        private Bundle requestParameters = new Bundle();
        private boolean keyRotation;
        private boolean forceWidevineL3;
        /**
         * Unset by default (C.TIME_UNSET); any value given is passed on as is.
         */
        private long renewalThresholdMs = C.TIME_UNSET;
        private Bundle mediaDrmProperties = new Bundle();
        private boolean isDRMTodayMobile;

        /**
         * The full form fixes the service identifiers and the DRM choice; no setter changes them
         * later.
         */
        public Builder(String environment, String userId, String sessionId, String merchant, String assetId, Drm drm) {
            this.environment = environment;
            this.userId = userId;
            this.sessionId = sessionId;
            this.merchant = merchant;
            this.assetId = assetId;
            this.drm = drm;
        }

        public Builder(String environment, String userId, String sessionId, String merchant) {
            // Short form without an asset id, leaving the DRM choice at BestAvailable.
            this(environment, userId, sessionId, merchant, null, Drm.BestAvailable);
        }

        /**
         * Each setter stores its value and returns the builder, so calls can be chained.
         */
        public Builder audioDrm(Drm audioDrm) { this.audioDrm = audioDrm; return this; }
        public Builder variantId(String variantId) { this.variantId = variantId; return this; }
        public Builder authToken(String authToken) { this.authToken = authToken; return this; }
        public Builder offlineId(String offlineId) { this.offlineId = offlineId; return this; }
        public Builder playClearSamplesWithoutKeys(boolean play) { this.playClearSamplesWithoutKeys = play; return this; }
        public Builder requestParameters(Bundle requestParameters) { this.requestParameters = requestParameters; return this; }
        public Builder keyRotation(boolean keyRotation) { this.keyRotation = keyRotation; return this; }
        public Builder forceWidevineL3(boolean forceWidevineL3) { this.forceWidevineL3 = forceWidevineL3; return this; }
        public Builder renewalThresholdMs(long renewalThresholdMs) { this.renewalThresholdMs = renewalThresholdMs; return this; }
        public Builder mediaDrmProperties(Bundle mediaDrmProperties) { this.mediaDrmProperties = mediaDrmProperties; return this; }
        public Builder drmTodayMobile(boolean isDRMTodayMobile) { this.isDRMTodayMobile = isDRMTodayMobile; return this; }

        /**
         * Each call builds a new configuration from the builder's current values, so one builder
         * can produce several.
         */
        public DrmTodayConfiguration get() {
            return new DrmTodayConfiguration(this);
        }
    }
}
