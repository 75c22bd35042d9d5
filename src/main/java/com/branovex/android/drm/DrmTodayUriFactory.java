/*
 * Turns a DRMtoday configuration into the parts of a licence request: a base url that callers
 * extend with a DRM-specific path, and headers carrying the encoded custom data, the auth token
 * and any extra request parameters.
 */
package com.branovex.android.drm;

import android.net.Uri;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Builds DRMtoday licence request urls and headers from a {@link DrmTodayConfiguration}.
 */
public final class DrmTodayUriFactory {
    static final String HEADER_CUSTOM_DATA = "dt-custom-data";
    static final String HEADER_AUTH_TOKEN = "x-dt-auth-token";

    private DrmTodayUriFactory() {
    }

    /** The licence server base url; the callers append the DRM system's licence path. */
    public static Uri.Builder createLicenseUri(DrmTodayConfiguration configuration) {
        String base = configuration.url;
        // Adds a trailing slash only when one is missing, so a base ending in "lic" becomes
        // "lic/".
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return Uri.parse(base).buildUpon();
    }

    /** Adds the custom data (user, session, merchant, asset, variant) and the auth token header. */
    public static void appendRequestProperties(DrmTodayConfiguration configuration, Map<String, String> headers) {
        try {
            JSONObject customData = new JSONObject();
            // org.json drops a key whose value is null, so a missing user, session or merchant is
            // left out of the JSON rather than written as null.
            customData.put("userId", configuration.userId);
            customData.put("sessionId", configuration.sessionId);
            customData.put("merchant", configuration.merchant);
            if (configuration.assetId != null) {
                customData.put("assetId", configuration.assetId);
            }
            if (configuration.variantId != null) {
                customData.put("variantId", configuration.variantId);
            }
            // NO_WRAP keeps the Base64 text on one line, as a header value needs.
            headers.put(HEADER_CUSTOM_DATA, Base64.encodeToString(customData.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (configuration.authToken != null) {
            headers.put(HEADER_AUTH_TOKEN, configuration.authToken);
        }
        // Added last, so a parameter named like one of the headers above replaces it.
        for (String key : configuration.requestParameters.keySet()) {
            Object value = configuration.requestParameters.get(key);
            if (value != null) {
                headers.put(key, value.toString());
            }
        }
    }
}
