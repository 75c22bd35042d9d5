/*
 * Copies one file from the app's bundled assets to a place on disk. copyAsset lists the asset
 * folder that holds the requested path and finds the entry matching it without regard to case. It
 * then streams that asset to the output, creating parent directories first. Failures in listing or
 * copying are logged and otherwise ignored.
 */
package com.branovex.android.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.branovex.logutils.Log;
import com.branovex.utils.IOUtils;
import com.branovex.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AssetsUtils {
    private static final String TAG = AssetsUtils.class.getSimpleName();

    private AssetsUtils() {
    }

    /**
     * Copies the given asset to the directory returned by
     * {@link Context#getExternalFilesDir(java.lang.String)}.
     *
     * @param context   The context.
     * @param assetName The asset path.
     */
    public static void copyAssetToExternalFilesDir(final Context context, final String assetName) {
        copyAsset(context, assetName, context.getExternalFilesDir(null));
    }

    public static void copyAsset(final Context context, final String assetn, final File outputDir) {
        final AssetManager mger = context.getAssets();
        // This is null only when listing failed. A null or empty name lists the asset root, where
        // nothing can match it.
        final String[] files = getAllAssets(mger, assetn);
        if (files == null) {
            return;
        }
        for (String asset : files) {
            if (asset.equalsIgnoreCase(assetn)) {
                // The listed spelling is opened rather than assetn, so a request that differs only
                // in case still finds the stored asset.
                copyFile(mger, outputDir, asset);
                break;
            }
        }
    }

    private static String[] getAllAssets(final AssetManager mger, final String path) {
        try {
            String p = "";
            if (path != null && !path.isEmpty()) {
                // List the parent directory of the asset path
                final String[] comps = path.split("/");
                // Example: "fonts/sub/a.ttf" gives p = "fonts/sub". A name with no slash leaves p
                // empty and lists the root.
                if (comps.length > 1) {
                    p = StringUtils.join(Arrays.asList(comps).subList(0, comps.length - 1), "/");
                }
                String[] files = mger.list(p);
                // AssetManager.list returns bare names, so entries get their parent prefix back to
                // be comparable with the full requested path.
                if (comps.length > 1) {
                    for (int i = 0; i < files.length; i++) {
                        files[i] = p + "/" + files[i];
                    }
                }
                return files;
            }
            return mger.list("");
        } catch (IOException e) {
            Log.e(TAG, "Failed to get asset file list.", e);
            return null;
        }
    }

    private static void copyFile(final AssetManager mger, final File outputDir, final String filename) {
        // A directory target gets the asset under its full relative path, which is why parents are
        // created below. Any other File is used as the destination itself.
        final File file = outputDir.isDirectory() ? new File(outputDir, filename) : outputDir;
        try {
            // Start copying
            final InputStream in = mger.open(filename);
            final File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            final OutputStream out = new FileOutputStream(file);
            IOUtils.copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + filename, e);
        }
    }
}
