/*
 * Performs the HTTP exchanges that the ExoPlayer DRM layer asks for: device provisioning and
 * license key requests. Each request is passed through the optional request modifiers before
 * DrmUtils.executeModifierPost sends it, together with the response modifiers. A key response is
 * JSON whose "license" field holds the Base64 license bytes. Along the way, the response's Date
 * header, its supported key IDs and its tracking token are kept in fields. The token from one key
 * response is sent as a header on the next key request until reset clears it, so calls on one
 * instance share that state.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmTodayUriFactory;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.utils.DateUtils;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WidevineDrmTodayCallback implements ExtendedMediaDrmCallback, DrmConfigurationListener {
    /**
     * Message of the exception thrown when the license post ends in FileNotFoundException.
     */
    public static final String LICENSE_NOT_FOUND = "License Key not found";
    static final           String KEY_ASSET_ID   = "assetId";
    static final           String KEY_VARIANT_ID = "variantId";
    static final           String KEY_LOG_REQUEST_ID = "logRequestId";
    public static final String DRMTODAY_WIDEVINE_LICENSE_BASE_PATH = "license-proxy-widevine/cenc/";

    private static final String DRMTODAY_CSL_TRACKING_TOKEN_HEADER = "x-dt-csl-tracking-token";
    private static final String TAG = "DRMTodayCallback";

    private       DrmTodayConfiguration configuration;
    private final List<RequestModifier>  requestModifiers;
    private final List<ResponseModifier> responseModifiers;

    /**
     * Value of the tracking-token response header from the last successful key response; null
     * until one arrives and again after reset.
     */
    private String cslTrackingToken;
    /**
     * Server time parsed from the last key response's Date header; it stays -1 until such a header
     * is seen, and reset leaves it unchanged.
     */
    private long serverTimeLastRequest;

    /**
     * These three timeouts are handed unchanged to every post; the shorter constructors pass -1
     * for all of them.
     */
    private final int connectionTimeoutMs;
    private final int readTimeoutMs;
    private final int acquisitionTimeoutMs;
    private final SSLSocketFactory sslSocketFactory;

    /**
     * Key IDs listed under "supported_tracks" in the last parsed key response; null until a
     * response carrying that array has been parsed.
     */
    private List<UUID> keyIdsFromLastRequest;

    WidevineDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                             List<ResponseModifier> responseModifiers) {
        // Uses -1 for every timeout and no custom SSL socket factory.
        this(configuration, requestModifiers, responseModifiers, -1, -1, -1);
    }

    WidevineDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                             List<ResponseModifier> responseModifiers,
                             int connectionTimeoutMs, int readTimeoutMs, int acquisitionTimeoutMs) {
        this(configuration, requestModifiers, responseModifiers, connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, null);
    }

    WidevineDrmTodayCallback(DrmTodayConfiguration configuration, List<RequestModifier> requestModifiers,
                             List<ResponseModifier> responseModifiers,
                             int connectionTimeoutMs, int readTimeoutMs, int acquisitionTimeoutMs, SSLSocketFactory sslSocketFactory) {
        this.configuration = configuration;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.serverTimeLastRequest = -1;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.acquisitionTimeoutMs = acquisitionTimeoutMs;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        // The provisioning payload is appended to the default URL as the signedRequest query
        // parameter, so without modifiers the post carries no body and no headers.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());

        try {
            Log.i(TAG, "Executing DRMToday Provisioning request to : " + url);
            byte[] data = null;
            Map<String, String> headers = null;

            if (requestModifiers != null) {
                // Execute all request modifiers
                Request r = new Request(3, Uri.parse(url), null, null);
                for (RequestModifier requestModifier : requestModifiers) {
                    r = requestModifier.onRequest(r);
                }
                data = r.getData();
                headers = r.headers;
                url = r.getUri().toString();
            }


            // The same numeric tag 3 given to the Request is passed to the post, and the returned
            // bytes go back to the DRM as the provisioning response.
            return DrmUtils.executeModifierPost(url, data, headers, null, connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, 3);
        } catch (IOException e) {
            // Only IOException is wrapped here; exceptions thrown by modifiers pass through
            // unchanged.
            throw new DrmTodayException("Provisioning failed", 5, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {

        Uri uri;
        Map<String, String> headers;
        String licenseServerUrl = request.getLicenseServerUrl();
        // A null or empty URL from the key request means the URI and its request headers are built
        // from the current configuration, with the base path added only when isDRMTodayMobile is
        // false; a non-empty URL is used as given, with no headers.
        if (TextUtils.isEmpty(licenseServerUrl)) {
            Uri.Builder b = DrmTodayUriFactory.createLicenseUri(configuration);

            if (!configuration.isDRMTodayMobile) {
                b.appendEncodedPath(DRMTODAY_WIDEVINE_LICENSE_BASE_PATH);
            }
            uri = b.build();
            headers = new HashMap<>();

            DrmTodayUriFactory.appendRequestProperties(configuration, headers);
        } else {
            // Use given url
            uri = Uri.parse(licenseServerUrl);
            headers = null;
        }

        Log.i(TAG,"Executing DRMToday request to : " + uri);

        // The post fills this map, which is read afterwards for the Date, license-info and
        // tracking-token values.
        HashMap<String, List<String>> responseHeaders = new HashMap<>();

        // A token kept from the previous key response is sent back; the map is created here when
        // the given-URL branch left headers null.
        if (cslTrackingToken != null) {
            Log.d(TAG, "Attaching CSL Tracking token");
            // Add tracking token
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(DRMTODAY_CSL_TRACKING_TOKEN_HEADER, cslTrackingToken);
        }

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


        byte[] response = null;
        // A missing license resource is reported with LICENSE_NOT_FOUND, HTTP executor errors are
        // converted by DrmTodayException.create, and any other I/O failure is wrapped.
        try {
            response = DrmUtils.executeModifierPost(
                    uri.toString(), data, headers,
                    responseHeaders,
                    connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers, 4);
        } catch (FileNotFoundException e) {
            throw new DrmTodayException(LICENSE_NOT_FOUND, 3);
        } catch (DrmUtils.HttpExecutorException e) {
            throw DrmTodayException.create(e);
        } catch (IOException e) {
            throw new DrmTodayException("Error during license acquisition", 4, e);
        }

        // Only the first Date value is parsed; when the header is absent, the previous server time
        // stays.
        List<String> dateHeaders = responseHeaders.get("Date");
        if (dateHeaders != null && dateHeaders.size() > 0) {
            this.serverTimeLastRequest = DateUtils.parseServerDate(dateHeaders.get(0));
        }

        // License-info header values are only logged and not stored.
        List<String> licenseInfo = responseHeaders.get("x-dt-li");
        if (licenseInfo != null) {
            for (String s : licenseInfo) {
                Log.i(TAG, "License info: " + s);
            }
        }

        // Parse json and load key
        String base64;
        try {
            JSONObject jsonObject = new JSONObject(new String(response));
            // Key IDs are extracted before the license field is read, so a response without
            // "license" still updates the key ID list before the parse error is thrown.
            extractSupportedKeyIds(jsonObject);
            base64 = jsonObject.getString("license");
        } catch (JSONException e) {
            // Only JSONException is caught here; the raw body is logged before it is wrapped.
            Log.e(TAG, "Error while parsing DRMToday response: " + new String(response), e);
            throw new DrmTodayException("Error while parsing response", 0, e);
        }

        // The token is taken only after a successful parse, so a failed response keeps the
        // previous token, and so does a response without the header.
        extractCslTrackingToken(responseHeaders);

        return Base64.decode(base64, Base64.DEFAULT);
    }

    @Override
    public void reset() {
        // Reset tracking token
        cslTrackingToken = null;
        if (keyIdsFromLastRequest != null) {
            keyIdsFromLastRequest.clear();
        }
    }

    /**
     * Uses the first header value and warns when there are several; an empty list or a missing
     * header leaves the stored token unchanged.
     */
    private void extractCslTrackingToken(HashMap<String, List<String>> responseHeaders) {
        List<String> cslTrackingToken = responseHeaders.get(DRMTODAY_CSL_TRACKING_TOKEN_HEADER);
        if (cslTrackingToken != null) {
            if (cslTrackingToken.size() > 1) {
                Log.w(TAG, "Found more than one tracking token in response header");
            }
            if (cslTrackingToken.size() >= 1) {
                this.cslTrackingToken = cslTrackingToken.get(0);
                Log.d(TAG, "Extracted CSL Tracking token " + this.cslTrackingToken);
            }
        }
    }

    /**
     * Builds a fresh list for each response that has the array. Any failure (a missing array, a
     * bad key_id, a missing type) clears the list, so partial results are dropped: with three
     * tracks where the second lacks "type", the first ID is added and then removed. If the array
     * itself is missing, the list from the previous response is cleared instead. Errors are
     * logged, never thrown.
     */
    private void extractSupportedKeyIds(JSONObject jsonObject) {
        try {
            JSONArray supportedTracks = jsonObject.getJSONArray("supported_tracks");
            keyIdsFromLastRequest = new ArrayList<>();
            for (int i = 0, size = supportedTracks.length(); i < size; i++) {
                JSONObject track = supportedTracks.getJSONObject(i);
                UUID keyId = DrmUtils.createUuid(track.getString("key_id"));
                Log.i(TAG, "Found license support for KID: " + keyId + " [" + track.getString("type") + "]");
                keyIdsFromLastRequest.add(keyId);
            }
        } catch (Exception e) {
            if (keyIdsFromLastRequest != null) {
                keyIdsFromLastRequest.clear();
            }
            Log.w(TAG, "Unable to extract supported track KID(s) from response. Skipping.");
        }
    }

    @Override
    public List<UUID> getSupportedKeyIdsForLastRequest() {
        // Returns a copy, so later in-place clears do not change a list already handed out.
        return keyIdsFromLastRequest == null ? null : new ArrayList<>(keyIdsFromLastRequest);
    }

    @Override
    public void onDrmConfigurationChanged(DrmConfiguration configuration) {
        // The cast throws ClassCastException for any other configuration type; later key requests
        // read the new value, while provisioning never uses it.
        this.configuration = (DrmTodayConfiguration) configuration;
    }

    @Override
    public long getServerDateForLastRequest() {
        return serverTimeLastRequest;
    }
}
