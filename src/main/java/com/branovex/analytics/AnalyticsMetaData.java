/*
 * Immutable analytics settings that can cross process or component boundaries as a Parcel; reading
 * and writing use the same field order, so both must change together.
 */
package com.branovex.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Analytics data travelling with a {@code PlayerConfig}: whether to collect analytics, the user,
 * and an {@link #extra} bundle in which analytics plugins keep their own parameters.
 */
public class AnalyticsMetaData implements Parcelable {

    public final boolean shouldCollectAnalytics;
    public final String userId;
    public final Bundle extra;

    public AnalyticsMetaData(boolean shouldCollectAnalytics, String userId) {
        // Gives each instance its own empty bundle, so plugins can add parameters without a null
        // check.
        this(shouldCollectAnalytics, userId, new Bundle());
    }

    private AnalyticsMetaData(boolean shouldCollectAnalytics, String userId, Bundle extra) {
        this.shouldCollectAnalytics = shouldCollectAnalytics;
        this.userId = userId;
        this.extra = extra;
    }

    protected AnalyticsMetaData(Parcel in) {
        // The boolean travels as an int, non-zero meaning true; the class loader lets the bundle
        // rebuild custom parcelable values placed in it.
        this(in.readInt() != 0, in.readString(), in.readBundle(AnalyticsMetaData.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shouldCollectAnalytics ? 1 : 0);
        dest.writeString(userId);
        dest.writeBundle(extra);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    public static final Creator<AnalyticsMetaData> CREATOR = new Creator<AnalyticsMetaData>() {
        @Override
        public AnalyticsMetaData createFromParcel(Parcel in) {
            return new AnalyticsMetaData(in);
        }

        @Override
        public AnalyticsMetaData[] newArray(int size) {
            return new AnalyticsMetaData[size];
        }
    };
}
