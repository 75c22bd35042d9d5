/*
 * An immutable, Parcelable pair of UTCTiming scheme and value plus an override flag. Its value
 * equality treats a null string as equal only to null.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A UTC timing element (DASH UTCTiming: scheme and value) used to sync the clock of live streams,
 * either in addition to or instead of the manifest's own elements.
 */
public class CustomUtcTimingElement implements Parcelable {
    public final String schemeIdUri;
    public final String value;
    /** Whether this element replaces the manifest's UTCTiming elements. */
    public final boolean override;

    public CustomUtcTimingElement(String schemeIdUri, String value, boolean override) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.override = override;
    }

    protected CustomUtcTimingElement(Parcel in) {
        // Reads in the order writeToParcel writes: scheme, value, then the flag byte, where any
        // nonzero byte is true. readString returns null for a string written as null.
        this(in.readString(), in.readString(), in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeIdUri);
        dest.writeString(value);
        dest.writeByte((byte) (override ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CustomUtcTimingElement> CREATOR = new Creator<CustomUtcTimingElement>() {
        @Override
        public CustomUtcTimingElement createFromParcel(Parcel in) {
            return new CustomUtcTimingElement(in);
        }

        @Override
        public CustomUtcTimingElement[] newArray(int size) {
            return new CustomUtcTimingElement[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomUtcTimingElement)) return false;
        CustomUtcTimingElement that = (CustomUtcTimingElement) o;
        // The string comparison handles null, so two elements with null schemes and equal values
        // and flags are equal.
        return override == that.override && (schemeIdUri == null ? that.schemeIdUri == null : schemeIdUri.equals(that.schemeIdUri))
                && (value == null ? that.value == null : value.equals(that.value));
    }

    @Override
    public int hashCode() {
        // Combines the scheme hash, the value hash and the flag with factor 31, using 0 for null
        // strings, which keeps it consistent with equals.
        return ((schemeIdUri != null ? schemeIdUri.hashCode() : 0) * 31 + (value != null ? value.hashCode() : 0)) * 31 + (override ? 1 : 0);
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "CustomUtcTimingElement{" + schemeIdUri + ", " + value + ", override=" + override + "}";
    }
}
