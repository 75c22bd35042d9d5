/*
 * Value object naming a requested decoder. It is passed between Android components as a Parcelable
 * and compared by value, and either field may be null.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A decoder the application asks for explicitly: the media kind ("video" or "audio") and the codec name.
 */
public class MediaCodecInfo implements Parcelable {
    public final String mimeType;
    public final String codecName;

    public MediaCodecInfo(String mimeType, String codecName) {
        this.mimeType = mimeType;
        this.codecName = codecName;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, mime type first. Changing
     * either order swaps the fields on the receiving side.
     */
    protected MediaCodecInfo(Parcel in) {
        this(in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mimeType);
        dest.writeString(codecName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaCodecInfo> CREATOR = new Creator<MediaCodecInfo>() {
        @Override
        public MediaCodecInfo createFromParcel(Parcel in) {
            return new MediaCodecInfo(in);
        }

        @Override
        public MediaCodecInfo[] newArray(int size) {
            return new MediaCodecInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so a subclass instance with equal fields counts as equal; a null field
        // matches only null.
        if (!(o instanceof MediaCodecInfo)) return false;
        MediaCodecInfo that = (MediaCodecInfo) o;
        return (mimeType == null ? that.mimeType == null : mimeType.equals(that.mimeType))
                && (codecName == null ? that.codecName == null : codecName.equals(that.codecName));
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0, which agrees with equals treating two nulls as equal.
        return (mimeType != null ? mimeType.hashCode() : 0) * 31 + (codecName != null ? codecName.hashCode() : 0);
    }
}
