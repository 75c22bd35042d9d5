package com.branovex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Decodes an image, subsampled (by powers of two) so that its larger side stays at or above the target size.
     *
     * @return the bitmap, or null if the data is not an image
     */
    public static Bitmap downsizeBitmap(byte[] data, int targetSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int largest = Math.max(bounds.outWidth, bounds.outHeight);
        int sampleSize = 1;
        while (targetSize > 0 && largest / (sampleSize * 2) >= targetSize) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
