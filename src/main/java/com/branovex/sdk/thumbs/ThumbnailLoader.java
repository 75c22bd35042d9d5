package com.branovex.sdk.thumbs;

import android.net.Uri;

import java.io.IOException;

/**
 * Loads the bytes of a thumbnail index or image.
 */
public interface ThumbnailLoader {

    byte[] load(Uri uri) throws IOException;

    interface Factory {
        ThumbnailLoader create();
    }
}
