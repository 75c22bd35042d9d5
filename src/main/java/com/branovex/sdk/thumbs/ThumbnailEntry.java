package com.branovex.sdk.thumbs;

import android.net.Uri;

/**
 * One thumbnail: its start time, the image holding it and, for sprites, its tile in that
 * image (x, y, w, h; w &lt;= 0 for the whole image) or, for BIF files, its byte range.
 */
class ThumbnailEntry {
    long timestampUs;
    Uri imageUri;
    int x;
    int y;
    int w = -1;
    int h = -1;
    long offset = -1;
    int length = -1;

    /** Key of the image bytes this entry is cut from. */
    String imageKey() {
        return offset >= 0 ? imageUri + "@" + offset + "+" + length : String.valueOf(imageUri);
    }

    @Override
    public String toString() {
        return "ThumbnailEntry{" + timestampUs + "us " + imageUri + (w > 0 ? " #xywh=" + x + "," + y + "," + w + "," + h : "") + "}";
    }
}
