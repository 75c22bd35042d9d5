/*
 * Supplies provisioning and license responses for PlayReady playback configured through a
 * DrmTodayConfiguration. executeKeyRequest builds the license URI from the current configuration
 * plus a fixed proxy path and adds the configuration's request properties as headers. It then lets
 * each RequestModifier rewrite the request in list order and posts it through
 * DrmUtils.executeModifierPost, which also receives the ResponseModifiers. executeProvisionRequest
 * posts the platform's provisioning request to its default URL through the same modifier chain.
 * onDrmConfigurationChanged swaps the configuration that later key requests read; provisioning
 * never reads it.
 */
package com.branovex.android.player;

import android.net.Uri;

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

class PlayreadyDrmTodayCallback implements ExtendedMediaDrmCallback, DrmConfigurationListener {

    /**
     * Message of the DrmTodayException thrown when the license post ends in FileNotFoundException;
     * it is public, so code outside the class can compare against it.
     */
    public static final String LICENSE_NOT_FOUND = "License Key not found";

    private static final String TAG = "PR-DRMTodayCallback";

    /**
     * Added with appendEncodedPath, so its slashes stay path separators instead of being escaped.
     */
    private static final String DRMTODAY_PLAYREADY_LICENSE_BASE_PATH = "license-proxy-headerauth/drmtoday/RightsManager.asmx";

    /**
     * Not final: onDrmConfigurationChanged replaces it, and executeKeyRequest reads it afresh on
     * every call.
     */
    private DrmTodayConfiguration configuration;
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseModifier> responseModifiers;
    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final int acquisitionTimeoutMs;
    private final SSLSocketFactory sslSocketFactory;

    public PlayreadyDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers, List<ResponseModifier> responseModifiers) {
        // Passes -1 for all three timeouts and a null socket factory straight through to DrmUtils,
        // which decides what -1 means.
        this(configuration, requestModifiers, responseModifiers, -1, -1, -1);
    }

    public PlayreadyDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                                     List<ResponseModifier> responseModifiers, int connectionTimeoutMs, int readTimeoutMs,
                                     int acquisitionTimeoutMs) {
        this(configuration, requestModifiers, responseModifiers, connectionTimeoutMs, readTimeoutMs,
                acquisitionTimeoutMs, null);
    }

    public PlayreadyDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                                     List<ResponseModifier> responseModifiers, int connectionTimeoutMs, int readTimeoutMs,
                                     int acquisitionTimeoutMs, SSLSocketFactory sslSocketFactory) {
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
            byte[] data = request.getData();
            String url = request.getDefaultUrl();
            // Stays null when no modifiers are set, so the provisioning post then carries no extra
            // headers.
            Map<String, String> headers = null;
            if (requestModifiers != null) {
                // The provisioning path uses type 3 both here and in executeModifierPost, while
                // the key path uses 4 in both places.
                Request req = new Request(3, Uri.parse(url), null, data);

                // Each modifier receives the previous one's result, so list order decides which
                // rewrite wins. Every modifier must return a Request, because the result is
                // dereferenced right after the loop.
                for (RequestModifier rm : requestModifiers) {
                    req = rm.onRequest(req);
                }
                data = req.getData();
                headers = req.headers;
                url = req.getUri().toString();
            }
            return DrmUtils.executeModifierPost(url, data, headers, null, connectionTimeoutMs,
                    readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers,
                    3);
        } catch (IOException e) {
            // Only IOException and its subtypes are wrapped, with code 5; any other exception from
            // the modifiers or DrmUtils propagates unchanged.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        // Takes a fresh builder from the current configuration on each call, so a configuration
        // change applies from the next key request on.
        Uri.Builder builder = DrmTodayUriFactory.createLicenseUri(configuration);
        builder.appendEncodedPath(DRMTODAY_PLAYREADY_LICENSE_BASE_PATH);
        Uri licenseUri = builder.build();

        // Mutable map: the request properties are added to it, and a modifier may replace it
        // through req.headers.
        Map<String, String> headers = new HashMap<>();
        DrmTodayUriFactory.appendRequestProperties(configuration, headers);

        byte[] data = request.getData();

        if (requestModifiers != null) {
            Request req = new Request(4, licenseUri, headers, data);
            for (RequestModifier rm : requestModifiers) {
                req = rm.onRequest(req);
            }

            data = req.getData();
            headers = req.headers;
            licenseUri = req.getUri();
        }

        // Logged after the modifiers run, so it shows the URI that is actually posted.
        Log.i(TAG, "Executing DRMToday request to : " + licenseUri);
        try {
            byte[] responseBody = DrmUtils.executeModifierPost(licenseUri.toString(), data, headers,
                    null, connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs,
                    sslSocketFactory, responseModifiers, 4);
            return responseBody;
        } catch (FileNotFoundException e) {
            // FileNotFoundException is itself an IOException, so it must be caught first to be
            // reported as a missing license with code 3 instead of the generic code 4.
            throw new DrmTodayException(LICENSE_NOT_FOUND, 3);
        } catch (DrmUtils.HttpExecutorException e) {
            throw DrmTodayException.create(e);
        } catch (IOException e) {
            // Any other I/O failure becomes a DrmTodayException with code 4 that keeps the
            // original as its cause.
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }
    }

    @Override
    public void onDrmConfigurationChanged(DrmConfiguration configuration) {
        // The cast throws ClassCastException for any other DrmConfiguration subtype, and the field
        // then keeps its previous value.
        this.configuration = (DrmTodayConfiguration) configuration;
    }

}
