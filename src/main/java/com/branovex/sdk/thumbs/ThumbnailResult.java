package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;

/**
 * The thumbnail found for a requested position: the start time of the thumbnail and its image
 * (null when none could be loaded).
 */
public class ThumbnailResult {
    public final long positionUs;
    public final long actualPositionUs;
    public final Bitmap bitmap;

    ThumbnailResult(long positionUs, long actualPositionUs, Bitmap bitmap) {
        this.positionUs = positionUs;
        this.actualPositionUs = actualPositionUs;
        this.bitmap = bitmap;
    }
}
