/*
 * Draws image-based subtitle cues as bitmaps scaled into the rectangle given, with bitmap
 * filtering, onto whichever canvas was set last.
 */
package com.branovex.sdk.base.subtitles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the images of image-based subtitles onto the subtitle canvas.
 */
public class ImagePool {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Canvas canvas;

    void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    void draw(Bitmap image, RectF bounds) {
        // Without a canvas nothing is drawn, and null or recycled bitmaps are skipped rather than
        // raising an error.
        if (canvas != null && image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, null, bounds, paint);
        }
    }
}
