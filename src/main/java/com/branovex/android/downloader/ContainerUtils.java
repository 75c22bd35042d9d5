package com.branovex.android.downloader;

import android.net.Uri;
import android.util.Pair;

/**
 * Paths into downloaded container files (zip archives): "/path/file.zip/entry/in/zip".
 */
public final class ContainerUtils {
    private static final String ZIP_EXTENSION = ".zip/";

    private ContainerUtils() {
    }

    /**
     * @return the path of the zip file and the name of the entry in it, or null if the uri does not point into a zip file
     */
    public static Pair<String, String> splitEntryPath(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        int index = path.toLowerCase().indexOf(ZIP_EXTENSION);
        if (index < 0) {
            return null;
        }
        int split = index + ZIP_EXTENSION.length() - 1;
        return Pair.create(path.substring(0, split), path.substring(split + 1));
    }
}
