/*
 * A metadata entry that carries a text track's URL and name through the player's metadata, and it
 * can be sent through a Parcel. writeToParcel and the Parcel constructor must write and read the
 * two strings in the same order, url then name. It wraps no other metadata format, so both
 * wrapped-metadata getters return null.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;

class TextTrackMetadata implements Metadata.Entry {

    public static final Parcelable.Creator<TextTrackMetadata> CREATOR = new Parcelable.Creator<TextTrackMetadata>() {
        @Override
        public TextTrackMetadata createFromParcel(Parcel source) {
            return new TextTrackMetadata(source);
        }

        @Override
        public TextTrackMetadata[] newArray(int size) {
            return new TextTrackMetadata[size];
        }
    };

    public final String url;
    public final String name;

    TextTrackMetadata(String url, String name) {
        this.url = url;
        this.name = name;
    }

    TextTrackMetadata(Parcel source) {
        url = source.readString();
        name = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Format getWrappedMetadataFormat() {
        return null;
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return null;
    }
}
