/*
 * Describes a thumbnail track, either side-loaded from a url with a grid and an interval or taken
 * from a DASH image representation with segment timing. getAbsoluteUrl resolves a url that has no
 * scheme against the content url. The parcel carries only the side-loaded fields, namely type,
 * url, grid, interval, the two cache flags and the side-loaded flag; the period, segment and
 * representation fields are not written and come back at their defaults.
 */
package com.branovex.android.player.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

/**
 * Description of a thumbnail track: side-loaded (a sprite/BIF url with grid and interval) or embedded in a
 * DASH manifest (an image adaptation set with a segment template).
 */
public class ThumbnailDataTrack extends MutableVideoTrack implements Parcelable {
    private int type;
    private String url;
    private int gridWidth;
    private int gridHeight;
    private long timeMs;
    private boolean enableCache = true;
    private boolean preserveCache;
    private long periodStartMs;
    /**
     * C.TIME_UNSET until a period duration is set, and it also reads back that way after
     * parceling.
     */
    private long periodDurationMs = C.TIME_UNSET;
    private long startSegmentNumber;
    private long templateDuration;
    private Representation.MultiSegmentRepresentation representation;

    public ThumbnailDataTrack() {
    }

    public ThumbnailDataTrack(Format format) {
        // Takes both the format and its id, so the id of a track built this way matches its
        // format's id.
        this.format = format;
        this.id = format.id;
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getGridWidth() { return gridWidth; }
    public void setGridWidth(int gridWidth) { this.gridWidth = gridWidth; }
    public int getGridHeight() { return gridHeight; }
    public void setGridHeight(int gridHeight) { this.gridHeight = gridHeight; }
    public long getTimeMs() { return timeMs; }
    public void setTimeMs(long timeMs) { this.timeMs = timeMs; }
    public boolean isEnableCache() { return enableCache; }
    public void setEnableCache(boolean enableCache) { this.enableCache = enableCache; }
    public boolean isPreserveCache() { return preserveCache; }
    public void setPreserveCache(boolean preserveCache) { this.preserveCache = preserveCache; }
    public long getPeriodStartMs() { return periodStartMs; }
    public void setPeriodStartMs(long periodStartMs) { this.periodStartMs = periodStartMs; }
    public long getPeriodDurationMs() { return periodDurationMs; }
    public void setPeriodDurationMs(long periodDurationMs) { this.periodDurationMs = periodDurationMs; }
    public long getStartSegmentNumber() { return startSegmentNumber; }
    public void setStartSegmentNumber(long startSegmentNumber) { this.startSegmentNumber = startSegmentNumber; }
    public long getTemplateDuration() { return templateDuration; }
    public void setTemplateDuration(long templateDuration) { this.templateDuration = templateDuration; }
    public Representation.MultiSegmentRepresentation getRepresentation() { return representation; }
    public void setRepresentation(Representation.MultiSegmentRepresentation representation) { this.representation = representation; }

    /** A url without scheme is relative to the content url. */
    public boolean isRelativeUrl() {
        // A url that is absolute, or a null url, counts as not relative.
        return url != null && Uri.parse(url).getScheme() == null;
    }

    public String getAbsoluteUrl(String contentUrl) {
        // Returns the url unchanged, which may be null, when it already has a scheme or there is
        // nothing to resolve it against.
        if (!isRelativeUrl() || contentUrl == null) {
            return url;
        }
        // Keeps only the scheme and authority of the content url by dropping its path, query and
        // fragment and any trailing slash, then appends the resolved path. For a content path
        // /a/b/m.mpd and a url thumbs/t.jpg, the result ends in /a/b/thumbs/t.jpg.
        return Uri.parse(contentUrl).buildUpon().path(null).clearQuery().fragment(null).build().toString().replaceAll("/$", "")
                + resolvePath(Uri.parse(contentUrl).getPath(), url);
    }

    private static String resolvePath(String contentPath, String relative) {
        // A url that starts with a slash replaces the whole content path, so /img/t.jpg resolves
        // to the content's authority followed by /img/t.jpg.
        if (relative.startsWith("/")) {
            return relative;
        }
        // Keeps the content path up to and including its last slash. With no slash, lastIndexOf
        // returns -1 and the base becomes empty; with a null path, the base is the root slash.
        String base = contentPath == null ? "/" : contentPath.substring(0, contentPath.lastIndexOf('/') + 1);
        return base + relative;
    }

    protected ThumbnailDataTrack(Parcel in) {
        type = in.readInt();
        url = in.readString();
        gridWidth = in.readInt();
        gridHeight = in.readInt();
        timeMs = in.readLong();
        enableCache = in.readByte() != 0;
        preserveCache = in.readByte() != 0;
        // Each read mirrors a write in writeToParcel in the same order, with the side-loaded flag
        // last.
        setSideloaded(in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeInt(gridWidth);
        dest.writeInt(gridHeight);
        dest.writeLong(timeMs);
        dest.writeByte((byte) (enableCache ? 1 : 0));
        dest.writeByte((byte) (preserveCache ? 1 : 0));
        dest.writeByte((byte) (getSideloaded() ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThumbnailDataTrack> CREATOR = new Creator<ThumbnailDataTrack>() {
        @Override
        public ThumbnailDataTrack createFromParcel(Parcel in) {
            return new ThumbnailDataTrack(in);
        }

        @Override
        public ThumbnailDataTrack[] newArray(int size) {
            return new ThumbnailDataTrack[size];
        }
    };
}
