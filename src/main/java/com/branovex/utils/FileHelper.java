package com.branovex.utils;

import android.net.Uri;

/**
 * Maps remote content addresses onto the layout of downloaded (offline) content.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * @return the relative file path under which the resource at {@code uri} is stored offline:
     * "/" + host + path (the query is dropped), e.g. "/cdn.example.com/vod/a/manifest.mpd".
     */
    public static String convertToLocalFilePath(Uri uri) {
        StringBuilder sb = new StringBuilder();
        String host = uri.getHost();
        if (host != null) {
            sb.append('/').append(host);
        }
        String path = uri.getPath();
        if (path != null) {
            if (!path.startsWith("/")) {
                sb.append('/');
            }
            sb.append(path);
        }
        return sb.toString();
    }
}
