package com.branovex.sdk.thumbs;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import com.branovex.android.player.PlayerController;

/**
 * Thumbnails from one JPEG sprite: a grid of {@code gridSize.x} columns by {@code gridSize.y}
 * rows, read left to right and top to bottom, each tile covering {@code intervalMs}.
 */
public class JpgThumbnailProvider extends AbstractThumbnailProvider {
    private final ThumbnailLoader loader;
    private final long intervalMs;
    private final Point gridSize;

    public JpgThumbnailProvider(ThumbnailLoader.Factory loaderFactory, PlayerController pc, LoadingStrategy loadingStrategy,
                                String url, long intervalMs, Point gridSize) {
        super(loaderFactory, pc, loadingStrategy, Uri.parse(url));
        this.loader = loaderFactory.create();
        this.intervalMs = intervalMs;
        this.gridSize = gridSize;
    }

    @Override
    protected void loadIndex() throws Exception {
        byte[] data = loader.load(sourceUri);
        if (loaderInterrupted.get()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        index.clear();
        addGrid(index, sourceUri, 0, intervalMs * 1000, Math.max(1, gridSize.x), Math.max(1, gridSize.y),
                options.outWidth, options.outHeight);
    }

    /** Adds the tiles of one sprite image, the first starting at {@code startUs}. */
    static void addGrid(ThumbnailIndex index, Uri image, long startUs, long tileDurationUs, int columns, int rows,
                        int imageWidth, int imageHeight) {
        int w = imageWidth / columns;
        int h = imageHeight / rows;
        for (int i = 0; i < columns * rows; i++) {
            ThumbnailEntry entry = new ThumbnailEntry();
            entry.timestampUs = startUs + i * tileDurationUs;
            entry.imageUri = image;
            entry.x = (i % columns) * w;
            entry.y = (i / columns) * h;
            entry.w = w;
            entry.h = h;
            index.add(entry);
        }
    }
}
