/*
 * Holds the ad tag uri of a content, can be sent as a Parcel, and compares by that uri, treating
 * two null uris as equal.
 */
package com.branovex.android.adverts;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the adverts of a content come from (an ad tag such as a VAST/VMAP url).
 */
public class AdRequest implements Parcelable {
    public final Uri adTagUri;

    public AdRequest(Uri adTagUri) {
        this.adTagUri = adTagUri;
    }

    protected AdRequest(Parcel in) {
        // Uri is itself Parcelable; its class loader is passed so readParcelable can find its
        // creator.
        adTagUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(adTagUri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof AdRequest && (adTagUri == null ? ((AdRequest) o).adTagUri == null : adTagUri.equals(((AdRequest) o).adTagUri));
    }

    @Override
    public int hashCode() {
        // Matches equals: a null uri hashes to 0, otherwise the uri's own hash is used.
        return adTagUri != null ? adTagUri.hashCode() : 0;
    }
}
