package com.branovex.sdk.thumbs;

import android.net.Uri;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what another loader loaded, shared by all cached loaders: softly (kept while memory
 * allows) by default, weakly when the cache is not to be preserved.
 */
class CachedThumbnailLoader implements ThumbnailLoader {
    private static final Map<Uri, Reference<byte[]>> CACHE = new HashMap<>();

    private final ThumbnailLoader loader;
    private final boolean volatileCache;

    CachedThumbnailLoader(ThumbnailLoader loader, boolean volatileCache) {
        this.loader = loader;
        this.volatileCache = volatileCache;
    }

    @Override
    public byte[] load(Uri uri) throws IOException {
        synchronized (CACHE) {
            Reference<byte[]> ref = CACHE.get(uri);
            byte[] data = ref != null ? ref.get() : null;
            if (data != null) {
                return data;
            }
        }
        byte[] data = loader.load(uri);
        synchronized (CACHE) {
            CACHE.put(uri, volatileCache ? new WeakReference<>(data) : new SoftReference<>(data));
        }
        return data;
    }
}
