package com.branovex.sdk.thumbs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded image bytes of the thumbnails, by image (or BIF frame); a thumbnail's bitmap is
 * decoded from them and cut to its tile.
 */
class ImageDataCache {
    private final Map<String, byte[]> images = new HashMap<>();

    synchronized boolean contains(ThumbnailEntry entry) {
        return images.containsKey(entry.imageKey());
    }

    /** Stores the bytes of the entry's image (for BIF entries, the whole file: the frame is cut out). */
    synchronized void put(ThumbnailEntry entry, byte[] data) {
        if (entry.offset >= 0) {
            int length = entry.length >= 0 ? entry.length : (int) (data.length - entry.offset);
            byte[] frame = new byte[length];
            System.arraycopy(data, (int) entry.offset, frame, 0, length);
            data = frame;
        }
        images.put(entry.imageKey(), data);
    }

    synchronized void delete(ThumbnailEntry entry) {
        images.remove(entry.imageKey());
    }

    synchronized void clear() {
        images.clear();
    }

    /** @return the entry's bitmap, or null when its image is not loaded or does not decode. */
    Bitmap get(ThumbnailEntry entry) {
        byte[] data;
        synchronized (this) {
            data = images.get(entry.imageKey());
        }
        if (data == null) {
            return null;
        }
        Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (image == null || entry.w <= 0 || entry.h <= 0) {
            return image;
        }
        int w = Math.min(entry.w, image.getWidth() - entry.x);
        int h = Math.min(entry.h, image.getHeight() - entry.y);
        return w > 0 && h > 0 ? Bitmap.createBitmap(image, entry.x, entry.y, w, h) : null;
    }
}
