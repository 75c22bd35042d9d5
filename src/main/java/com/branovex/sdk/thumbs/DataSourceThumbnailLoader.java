package com.branovex.sdk.thumbs;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

/**
 * Loads thumbnails through the player's data source (same network stack, headers and DRM-free
 * local files).
 */
class DataSourceThumbnailLoader implements ThumbnailLoader {
    private final DataSource dataSource;

    DataSourceThumbnailLoader(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public synchronized byte[] load(Uri uri) throws IOException {
        try {
            dataSource.open(new DataSpec(uri));
            return Util.readToEnd(dataSource);
        } finally {
            dataSource.close();
        }
    }
}
