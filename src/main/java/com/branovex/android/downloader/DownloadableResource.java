package com.branovex.android.downloader;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * One file to download with a content: its source, expected length (-1 unknown), type and target path.
 */
public class DownloadableResource {
    public Uri uri;
    public long length = -1;
    public int type;
    public String target;

    /**
     * The local file of a resource: below {@code localRoot/mapKey}, at the uri's path when the content
     * refers to it by a relative url (so that the same relative url resolves locally), else at its file name.
     */
    public static File createTarget(Uri uri, File localRoot, String mapKey, boolean relative) {
        File base = new File(localRoot, mapKey);
        String path = relative ? uri.getPath() : uri.getLastPathSegment();
        if (path == null || path.isEmpty()) {
            // An empty or missing path falls back to the hex hash of the whole uri.
            path = Integer.toHexString(uri.toString().hashCode());
        }
        File file = new File(base, path.startsWith("/") ? path.substring(1) : path);
        try {
            // The file must stay inside base. A path that resolves outside it, or one that fails
            // to canonicalize, gets the hashed name instead. The separator keeps a sibling such as
            // "keyX" from matching "key".
            if (file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException ignored) {
        }
        return new File(base, Integer.toHexString(uri.toString().hashCode()));
    }
}
