/*
 * Reads license bytes from an app asset opened through the context held by PlayerSDK; the
 * no-argument constructor uses the asset named license.lic.
 */
package com.branovex;

import com.branovex.android.PlayerSDK;
import com.branovex.utils.IOUtils;

import java.io.InputStream;

public class AssetLicenseLoader implements LicenseLoader {
    private final String name;

    public AssetLicenseLoader() {
        this("license.lic");
    }

    public AssetLicenseLoader(final String name) {
        this.name = name;
    }

    @Override
    public byte[] getLicenseData() throws Exception {
        byte[] buffer;
        InputStream in = null;
        try {
            in = PlayerSDK.getContext().getAssets().open(name);
            // The buffer is sized from available() and filled by one read call; the finally block
            // closes the stream even when open or read throws.
            buffer = new byte[in.available()];
            in.read(buffer);
        } finally {
            if (in != null) {
                IOUtils.closeQuietly(in);
            }
        }
        return buffer;
    }
}
