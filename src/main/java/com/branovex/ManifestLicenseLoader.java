/*
 * Loads the licence from the app manifest's meta-data and returns it as UTF-8 bytes; a missing
 * entry throws instead of returning empty data.
 */
package com.branovex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.Charset;

/**
 * Reads the licence from the application's manifest: the meta-data entry {@link #META_DATA_KEY}.
 */
public class ManifestLicenseLoader implements LicenseLoader {
    public static final String META_DATA_KEY = "branovex_license";

    private final Context context;

    public ManifestLicenseLoader(Context context) {
        // Prefers the application context, so the loader does not hold a shorter-lived context
        // such as an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public byte[] getLicenseData() throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        Object value = metaData != null ? metaData.get(META_DATA_KEY) : null;
        if (value == null) {
            throw new IllegalStateException("No licence found in the application manifest (meta-data '" + META_DATA_KEY + "')");
        }
        // toString also accepts non-string meta-data; a blank value yields an empty array, not an
        // error.
        return value.toString().trim().getBytes(Charset.forName("UTF-8"));
    }
}
