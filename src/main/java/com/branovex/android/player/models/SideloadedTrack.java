/*
 * Describes a track supplied next to the content, either a subtitle file or a thumbnail source,
 * and passes it between Android components as a Parcelable. SubtitleBuilder fills the URL, MIME
 * type, language and label. ThumbnailBuilder fills the URL, grid size, interval and format code.
 * The fields the other kind does not use are stored as null or 0. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.branovex.android.player.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track given next to the content: a subtitle file or a thumbnail sprite/BIF.
 */
public class SideloadedTrack implements Parcelable {
    /**
     * The ordinal of this enum is what goes into the parcel, so reordering the constants changes
     * how parcels written before are read.
     */
    public enum Type {SUBTITLE, THUMBNAIL}

    public final Type trackType;
    public final String url;
    public final String mimeType;
    public final String language;
    public final String label;
    /**
     * The three grid and interval fields are 0 for subtitle tracks.
     */
    public final long gridWidth;
    public final long gridHeight;
    public final long intervalMs;
    public final int thumbnailFormat;

    /**
     * Private, so instances come only from the two builders or from a Parcel.
     */
    private SideloadedTrack(Type trackType, String url, String mimeType, String language, String label,
                            long gridWidth, long gridHeight, long intervalMs, int thumbnailFormat) {
        this.trackType = trackType;
        this.url = url;
        this.mimeType = mimeType;
        this.language = language;
        this.label = label;
        this.gridWidth = gridWidth;
        this.gridHeight = gridHeight;
        this.intervalMs = intervalMs;
        this.thumbnailFormat = thumbnailFormat;
    }

    public static class SubtitleBuilder {
        /**
         * Setters left uncalled leave their field null in the built track.
         */
        private String url, mimeType, language, label;

        public SubtitleBuilder url(String url) { this.url = url; return this; }
        public SubtitleBuilder mimeType(String mimeType) { this.mimeType = mimeType; return this; }
        public SubtitleBuilder language(String language) { this.language = language; return this; }
        public SubtitleBuilder label(String label) { this.label = label; return this; }

        public SideloadedTrack get() {
            // The four thumbnail fields are set to 0 because a subtitle has no grid, interval or
            // format code.
            return new SideloadedTrack(Type.SUBTITLE, url, mimeType, language, label, 0, 0, 0, 0);
        }
    }

    public static class ThumbnailBuilder {
        private String url;
        private long gridWidth, gridHeight, intervalMs;
        /**
         * The value set here is stored in the track's thumbnailFormat field.
         */
        private int thumbnailType;

        public ThumbnailBuilder url(String url) { this.url = url; return this; }
        public ThumbnailBuilder gridWidth(long gridWidth) { this.gridWidth = gridWidth; return this; }
        public ThumbnailBuilder gridHeight(long gridHeight) { this.gridHeight = gridHeight; return this; }
        public ThumbnailBuilder intervalMs(long intervalMs) { this.intervalMs = intervalMs; return this; }
        public ThumbnailBuilder thumbnailType(int thumbnailType) { this.thumbnailType = thumbnailType; return this; }

        public SideloadedTrack get() {
            // MIME type, language and label are passed as null for thumbnail tracks.
            return new SideloadedTrack(Type.THUMBNAIL, url, null, null, null, gridWidth, gridHeight, intervalMs, thumbnailType);
        }
    }

    /**
     * The reads must keep the same order and types as writeToParcel, because a Parcel holds the
     * values in sequence without names.
     */
    protected SideloadedTrack(Parcel in) {
        // Type.values() is indexed by the ordinal that was written; an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        trackType = Type.values()[in.readInt()];
        url = in.readString();
        mimeType = in.readString();
        language = in.readString();
        label = in.readString();
        gridWidth = in.readLong();
        gridHeight = in.readLong();
        intervalMs = in.readLong();
        thumbnailFormat = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as its int ordinal because Parcel has no direct writer for enums.
        dest.writeInt(trackType.ordinal());
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeString(language);
        dest.writeString(label);
        dest.writeLong(gridWidth);
        dest.writeLong(gridHeight);
        dest.writeLong(intervalMs);
        dest.writeInt(thumbnailFormat);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR field to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<SideloadedTrack> CREATOR = new Creator<SideloadedTrack>() {
        @Override
        public SideloadedTrack createFromParcel(Parcel in) {
            return new SideloadedTrack(in);
        }

        @Override
        public SideloadedTrack[] newArray(int size) {
            return new SideloadedTrack[size];
        }
    };
}
