/*
 * Performs provisioning and license key posts for the Drm.Wiseplay path, passing each request
 * through the optional request modifiers before DrmUtils.executeModifierPost sends it, together
 * with the response modifiers. Key requests always go to a license URI built from the current
 * configuration plus a fixed base path, and the JSON response's "contentLicense" field is
 * Base64-decoded into the license bytes. Apart from the configuration, which
 * onDrmConfigurationChanged replaces, no state is kept between calls.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.util.Base64;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmTodayUriFactory;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

class WiseplayDrmTodayCallback implements ExtendedMediaDrmCallback, DrmConfigurationListener {
    private static final String DRMTODAY_LICENSE_BASE_PATH = "license-proxy-wiseplay/";
    public static final String LICENSE_NOT_FOUND = "License Key not found";

    private static final String TAG = "WP-DRMTodayCallback";

    private       DrmTodayConfiguration configuration;
    private final List<RequestModifier>  requestModifiers;
    private final List<ResponseModifier> responseModifiers;

    /**
     * These timeouts and the socket factory are passed unchanged to every post.
     */
    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final int acquisitionTimeoutMs;
    private final SSLSocketFactory sslSocketFactory;

    public WiseplayDrmTodayCallback(DrmTodayConfiguration configuration,
                                    List<RequestModifier> requestModifiers,
                                    List<ResponseModifier> responseModifiers,
                                    int connectionTimeoutMs, int readTimeoutMs, int acquisitionTimeoutMs,
                                    SSLSocketFactory sslSocketFactory) {
        this.configuration = configuration;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.acquisitionTimeoutMs = acquisitionTimeoutMs;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        try {
            // Provisioning data is sent as the post body to the default URL, with no headers
            // unless a modifier adds them.
            byte[] data = request.getData();
            String url = request.getDefaultUrl();
            Map<String, String> headers = null;
            if (requestModifiers != null) {
                // Execute all request modifiers
                Request r = new Request(3, Uri.parse(url), null, data);
                for (RequestModifier requestModifier : requestModifiers) {
                    r = requestModifier.onRequest(r);
                }
                data = r.getData();
                headers = r.headers;
                url = r.getUri().toString();

            }


            return DrmUtils.executeModifierPost(url, data, headers, null, connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, 3);
        } catch (IOException e) {
            // Only IOException is wrapped; other exceptions pass through unchanged.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {

        // The URL carried by the key request is never read; the configuration alone decides the
        // URI and headers, so a configuration change takes effect on the next call.
        Uri.Builder b = DrmTodayUriFactory.createLicenseUri(configuration);
        b.appendEncodedPath(DRMTODAY_LICENSE_BASE_PATH);
        Uri uri = b.build();


        Map<String, String> headers = new HashMap<>();

        DrmTodayUriFactory.appendRequestProperties(configuration, headers);



        byte[] data = request.getData();
        if (requestModifiers != null) {
            // Execute all request modifiers
            Request r = new Request(4, uri, headers, data);
            for (RequestModifier requestModifier : requestModifiers) {
                r = requestModifier.onRequest(r);
            }

            data = r.getData();
            headers = r.headers;
            uri = r.getUri();
        }


        Log.i(TAG,"Executing DRMToday request to : " + uri);
        try {
            // No response headers are collected, so no server date or tracking token is read here.
            byte[] response = DrmUtils.executeModifierPost(
                    uri.toString(), data, headers,
                    null,
                    connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, 4);

            // Parse json and load key
            try {
                // Any failure here, including a missing field or invalid Base64, is logged with
                // the raw body and wrapped as a parse error.
                JSONObject jsonObject = new JSONObject(new String(response));
                return Base64.decode(jsonObject.getString("contentLicense"), Base64.DEFAULT);
            } catch (Exception e) {
                Log.e(TAG, "Error while parsing DRMToday response: " + new String(response), e);
                throw new DrmTodayException("Error while parsing response", 0, e);
            }
        } catch (FileNotFoundException e) {
            // A missing license resource is reported with LICENSE_NOT_FOUND, executor errors are
            // converted by DrmTodayException.create, and any other I/O failure is wrapped.
            throw new DrmTodayException(LICENSE_NOT_FOUND, 3);
        } catch (DrmUtils.HttpExecutorException e) {
            throw DrmTodayException.create(e);
        } catch (IOException e) {
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }
    }

    @Override
    public void onDrmConfigurationChanged(DrmConfiguration configuration) {
        // The cast throws ClassCastException for any other configuration type.
        this.configuration = (DrmTodayConfiguration) configuration;
    }

}
