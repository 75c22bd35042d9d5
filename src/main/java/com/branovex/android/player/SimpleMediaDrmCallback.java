/*
 * Runs provisioning and license requests against a license server given by URL and records the
 * server clock from each license response. executeKeyRequest takes the URL from the key request or
 * falls back to the configuration. It sets scheme-specific headers plus configured parameters and
 * passes the request through the RequestModifiers in order. It posts with DrmUtils.executePost,
 * then passes the response through the ResponseModifiers. The response's Date header feeds
 * serverTimeLastRequest, which getServerDateForLastRequest returns. For Widevine, an unmodified
 * JSON body has its license field base64-decoded.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.LicenseServerTimeProvider;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.Response;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.utils.DateUtils;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

class SimpleMediaDrmCallback implements ExtendedMediaDrmCallback, LicenseServerTimeProvider, DrmConfigurationListener {

    private static final String TAG = "DrmCallback";

    /**
     * Replaced by onDrmConfigurationChanged; it must be non-null before either request method
     * runs, since both call resolvedDrm on it.
     */
    private DrmConfiguration configuration;

    private final List<RequestModifier> requestModifiers;

    private final List<ResponseModifier> responseModifiers;

    private final int connectionTimeoutMs;

    private final int readTimeoutMs;

    private final int acquisitionTimeoutMs;

    /**
     * Holds -1 until a license response carries a Date header, then the value
     * DateUtils.parseServerDate returns for the first such header. Only executeKeyRequest updates
     * it, and a request that throws leaves the previous value in place.
     */
    private long serverTimeLastRequest;

    private final SSLSocketFactory sslSocketFactory;

    public SimpleMediaDrmCallback(DrmConfiguration configuration, List<RequestModifier> requestModifiers,
                                  List<ResponseModifier> responseModifiers) {
        this(configuration, requestModifiers, responseModifiers, -1, -1, -1);
    }

    public SimpleMediaDrmCallback(DrmConfiguration configuration,
                                  List<RequestModifier> requestModifiers, List<ResponseModifier> responseModifiers, int connectionTimeoutMs,
                                  int readTimeoutMs, int acquisitionTimeoutMs) {
        this(configuration, requestModifiers, responseModifiers, connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, null);
    }

    public SimpleMediaDrmCallback(DrmConfiguration configuration,
                                  List<RequestModifier> requestModifiers, List<ResponseModifier> responseModifiers, int connectionTimeoutMs,
                                  int readTimeoutMs, int acquisitionTimeoutMs, SSLSocketFactory sslSocketFactory) {
        this.configuration = configuration;
        this.requestModifiers = requestModifiers;
        this.responseModifiers = responseModifiers;
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.acquisitionTimeoutMs = acquisitionTimeoutMs;
        this.serverTimeLastRequest = -1;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception {
        String url = request.getDefaultUrl();
        // For Widevine the provisioning payload goes into the query string instead of the body.
        // The bytes become a String in the platform charset and are appended after '&', so the
        // default URL is expected to already hold a query.
        if (configuration.resolvedDrm() == Drm.Widevine) {
            url += "&signedRequest=" + new String(request.getData());
        }
        // The body is null for Widevine because its data already went into the URL; every other
        // scheme posts the raw request bytes.
        byte[] data = configuration.resolvedDrm() == Drm.Widevine ? null : request.getData();
        Map<String, String> headers = null;
        if (requestModifiers != null) {
            Request req = new Request(3, Uri.parse(url), null, data);


            for (RequestModifier rm : requestModifiers) {
                req = rm.onRequest(req);
            }
            data = req.getData();
            headers = req.headers;
            url = req.getUri().toString();
        }
        try {
            // Provisioning uses executeModifierPost, so the ResponseModifiers run inside DrmUtils,
            // whereas executeKeyRequest runs them itself.
            return DrmUtils.executeModifierPost(url, data, headers, null,
                    connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory, responseModifiers,
                    3);
        } catch (DrmUtils.HttpExecutorException e) {
            throw DrmException.create(e);
        } catch (IOException e) {
            // An HttpExecutorException is converted by DrmException.create; any other IOException
            // becomes a DrmException with code 5.
            throw new DrmException("Provisioning failed", 5, e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception {
        String url = request.getLicenseServerUrl();
        // A null or empty URL from the key request falls back to configuration.url.
        if (TextUtils.isEmpty(url)) {
            url = configuration.url;
        }
        Log.i(TAG, "Executing DRM request to : " + url);
        Map<String, String> headers = new HashMap<>();
        // Headers depend on the resolved scheme: Playready gets an XML content type and a
        // SOAPAction header, Widevine gets an octet-stream content type, and any other scheme gets
        // neither.
        if (configuration.resolvedDrm() == Drm.Playready) {
            headers.put("Content-Type", "text/xml");
            headers.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
        } else if (configuration.resolvedDrm() == Drm.Widevine) {
            headers.put("Content-Type", "application/octet-stream");
        }
        // Parameters are added after the scheme headers, so a parameter named Content-Type
        // replaces the default one. Null values are skipped, and every other value goes in by
        // toString().
        if (configuration.requestParameters != null) {
            for (String name : configuration.requestParameters.keySet()) {
                Object parameter = configuration.requestParameters.get(name);
                if (parameter != null) {
                    headers.put(name, parameter.toString());
                }
            }
        }
        Uri licenseUri = Uri.parse(url);
        byte[] data = request.getData();
        // The modifiers run after every header is set, so they see the final set and can override
        // any of it.
        if (requestModifiers != null) {
            Request req = new Request(4, licenseUri, headers, data);

            for (RequestModifier rm : requestModifiers) {
                req = rm.onRequest(req);
            }

            data = req.getData();
            headers = req.headers;
            licenseUri = req.getUri();
        }
        // executePost fills this map with the response headers; it is read below for Date and
        // handed to the ResponseModifiers.
        HashMap<String, List<String>> responseHeaders = new HashMap<>();
        Pair<byte[], Integer> ret;
        try {
            ret = DrmUtils.executePost(licenseUri.toString(), data, headers,
                    responseHeaders, connectionTimeoutMs, readTimeoutMs, acquisitionTimeoutMs, sslSocketFactory);
        } catch (DrmUtils.HttpExecutorException e) {
            throw DrmException.create(e);
        } catch (IOException e) {
            throw new DrmException("Error during license acquisition", 4, e);
        }

        // body keeps a reference to the unmodified response, so the Widevine step below can tell
        // whether a modifier returned a different array.
        byte[] body = ret.first;
        byte[] retResult = body;
        if (responseModifiers != null) {
            // The Response is built from the URL chosen before the request modifiers ran, the
            // status code in ret.second and the raw body.
            Response res = new Response(3, Uri.parse(url), responseHeaders, ret.second,
                    ret.first);

            for (ResponseModifier rm : responseModifiers) {
                res = rm.onResponse(res);
            }
            retResult = res.getData();
        }


        // Only the first Date value is parsed; a response without one leaves serverTimeLastRequest
        // unchanged.
        List<String> dates = responseHeaders.get("Date");
        if (dates != null && dates.size() > 0) {
            this.serverTimeLastRequest = DateUtils.parseServerDate(dates.get(0));
        }

        // Some Widevine servers wrap the license in a JSON object; unwrap it if the
        // unmodified response is such a JSON object
        if (configuration.resolvedDrm() == Drm.Widevine && retResult != null && retResult == body) {
            // The check above compares references, so any modifier that returns another array
            // skips unwrapping even when the content is equal. For example, {"license":"AAEC"}
            // becomes the three bytes 00 01 02. A body that is not JSON, or JSON without a license
            // field, is returned as it is. An invalid base64 string raises
            // IllegalArgumentException, which is not caught here.
            String json = new String(retResult);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String license = jsonObject.getString("license");
                retResult = Base64.decode(license, Base64.DEFAULT);
            } catch (JSONException e) {
                // Response is not JSON
                Log.w(TAG, "DRM response is not in JSON format!");
            }
        }
        return retResult;
    }

    @Override
    public long getServerDateForLastRequest() {
        return serverTimeLastRequest;
    }

    @Override
    public void onDrmConfigurationChanged(DrmConfiguration configuration) {
        this.configuration = configuration;
    }
}
