/*
 * Wraps ExoPlayer's DefaultHttpDataSource so that every request carries a fixed set of query
 * parameters and so that 307/308 redirects are followed here. open() rebuilds the DataSpec with
 * the parameters, tags the thread for traffic statistics if it has no tag, and calls the parent
 * open. When the parent throws InvalidResponseCodeException, open() loops over maybeTryRedirect.
 * That method resolves the Location header with handleRedirect, reports the hop to the redirect
 * listener, re-appends the parameters and opens the target. The loop ends on success, on a
 * response that is not a followable redirect, or after MAX_REDIRECTS hops.
 */
package com.branovex.android.network;

import android.net.TrafficStats;
import android.net.Uri;

import com.branovex.android.PlayerSDK;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpRedirectListener;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

class CustomHttpDataSource extends DefaultHttpDataSource implements HttpRedirectListener.Source {

    private static final String TAG = "CustomHttpDataSource";

    /**
     * Caps the redirect loop in open(): the post-increment check lets exactly 20 passes run before
     * the last exception is thrown.
     */
    private static final int MAX_REDIRECTS = 20;

    private final NetworkConfiguration networkConfiguration;
    /**
     * Name/value pairs appended to the URI of the first request and of every redirect target; null
     * or empty means URIs are left as given.
     */
    private final Map<String, String> queryParameters;

    /**
     * Timeouts are looked up in networkConfiguration for requestType. The false and null passed to
     * the parent turn off its cross-protocol redirects and give it no default request properties.
     * A null listener is simply not registered.
     */
    CustomHttpDataSource(String userAgent, Map<String, String> queryParameters, 
                         TransferListener listener, NetworkConfiguration networkConfiguration,
                         int requestType) {
        super(userAgent, networkConfiguration.connectionTimeoutMs(requestType),
                networkConfiguration.readTimeoutMs(requestType), false, null);
        if (listener != null) {
            addTransferListener(listener);
        }
        this.queryParameters = queryParameters;
        this.networkConfiguration = networkConfiguration;
    }

    CustomHttpDataSource(String userAgent, Map<String, String> queryParameters,
                         TransferListener listener, NetworkConfiguration networkConfiguration,
                         int requestType, SSLSocketFactory socketFactory) {

        super(userAgent, networkConfiguration.connectionTimeoutMs(requestType),
                networkConfiguration.readTimeoutMs(requestType), false, null); // ExoPlayer 2.14 takes no SSL socket factory
        if (listener != null) {
            addTransferListener(listener);
        }
        this.queryParameters = queryParameters;
        this.networkConfiguration = networkConfiguration;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        // Stays the caller's spec unless parameters exist, and is later replaced by each redirect
        // target's spec.
        DataSpec finalSpec = dataSpec;
        // add query parameter to every request
        if (queryParameters != null && queryParameters.size() > 0) {
            Uri.Builder builder = dataSpec.uri.buildUpon();
            for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // Only the URI changes; body, positions, length, cache key and flags are carried over
            // unchanged.
            finalSpec = new DataSpec(builder.build(), dataSpec.httpBody, dataSpec.absoluteStreamPosition,
                                     dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
        }
        InvalidResponseCodeException exception = null;
        int manRedirects = 0;
        // Only an untagged thread (negative tag) is tagged, so a tag the caller already set is
        // left alone.
        int currentThreadStatsTag = TrafficStats.getThreadStatsTag();
        if (currentThreadStatsTag < 0) {
            setSafeThreadStatsTag();
        }
        try {
            // 307/308 redirects are followed manually below
            return super.open(finalSpec); // 2.14 always keeps the error response body
        } catch (InvalidResponseCodeException ex) {
            // Kept so the first pass of the loop can try to turn this failure into a redirect.
            exception = ex;
        }
        // Follow at most MAX_REDIRECTS redirects
        while (manRedirects++ < MAX_REDIRECTS) {
            // A successful open of a redirect target returns its length at once; any other
            // HttpDataSourceException, such as a bad Location, leaves open() uncaught.
            try {
                return maybeTryRedirect(exception, finalSpec);
            } catch (InvalidResponseCodeException e) {
                // maybeTryRedirect rethrows the very object it was given when the response is not
                // a 307/308 with exactly one Location. Identity therefore means no further hop is
                // possible.
                if (exception == e) {
                    throw exception;
                }
                // A different exception came from opening the redirect target, so the target's
                // spec becomes the base for resolving the next Location.
                exception = e;
                finalSpec = e.dataSpec;
            }
        }
        // Reached only after 20 followed hops; the error from the last target is what the caller
        // sees.
        throw exception;
    }

    /**
     * Null until setRedirectListener is called; onRedirect checks for null before each
     * notification.
     */
    private HttpRedirectListener redirectListener;

    /** Sets the listener told about the redirects this data source follows. */
    @Override
    public void setRedirectListener(HttpRedirectListener redirectListener) {
        this.redirectListener = redirectListener;
    }

    private void onRedirect(int responseCode, URL previousUrl, URL newUrl) {
        if (redirectListener != null) {
            redirectListener.onRedirect(responseCode, previousUrl, newUrl);
        }
    }

    /**
     * The thread id is used as the tag only when it fits below Integer.MAX_VALUE, so the int cast
     * cannot wrap; otherwise the thread stays untagged.
     */
    private void setSafeThreadStatsTag() {
        long currentThreadId = Thread.currentThread().getId();
        if (currentThreadId < Integer.MAX_VALUE) {
            TrafficStats.setThreadStatsTag((int) currentThreadId);
        }
    }

    /**
     * Follows a 307/308 redirect manually and opens the redirect target, re-applying the query parameters.
     * Rethrows the given exception if the response is not a followable redirect.
     */
    private long maybeTryRedirect(InvalidResponseCodeException exception, DataSpec currentSpec)
            throws HttpDataSourceException {
        // Any other status, including 301 and 302, is rethrown unchanged, which tells open() to
        // stop.
        if (exception.responseCode != 307 && exception.responseCode != 308) {
            throw exception;
        }

        List<String> locationHeaders = exception.headerFields.get("Location");
        // Zero or several Location headers are not followed, and the original failure is rethrown.
        if (locationHeaders != null && locationHeaders.size() == 1) {

            URL previousURL;
            try {
                // The current spec's URI is the base a relative Location is resolved against.
                previousURL = new URL(currentSpec.uri.toString());
            } catch (MalformedURLException e) {
                Log.e(TAG, "Unable to parse URL from from data-spec uri: " + currentSpec.uri);
                throw exception;
            }

            URL target;
            try {
                target = handleRedirect(previousURL, locationHeaders.get(0));
            } catch (IOException e) {
                // A null Location, a malformed URL or an unsupported protocol becomes a TYPE_OPEN
                // failure, which the loop in open() does not catch.
                throw new HttpDataSourceException("Unable to connect to " + currentSpec.uri.toString(), e,
                        currentSpec, HttpDataSourceException.TYPE_OPEN);
            }
            // The listener hears of the hop before the target is opened, so it is notified even if
            // that open fails.
            onRedirect(exception.responseCode, previousURL, target);
            Uri.Builder builder = Uri.parse(target.toString()).buildUpon();
            // add query parameter to every request
            if (queryParameters != null && queryParameters.size() > 0) {
                for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            // The target spec keeps every field of the current spec except the URI.
            DataSpec target_spec = new DataSpec(builder.build(), currentSpec.httpBody, currentSpec.absoluteStreamPosition,
                                                     currentSpec.position, currentSpec.length, currentSpec.key, currentSpec.flags);
            // An error status from the target surfaces as a new InvalidResponseCodeException for
            // open() to examine.
            return super.open(target_spec);
        } else {
            throw exception;
        }
    }

    /**
     * Returns the location of the redirect, or throws if it is missing or uses an unsupported protocol
     */
    private static URL handleRedirect(URL originalUrl, String location) throws IOException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        // Form the new url.
        URL url = new URL(originalUrl, location);
        // Check that the protocol of the new url is supported.
        String protocol = url.getProtocol();
        // Switches between http and https are accepted in either direction; any other scheme, such
        // as ftp, is refused.
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }

        return url;
    }

    @Override
    public void close() throws HttpDataSourceException {
        // ExoPlayer 2.14 keeps its connection private and drains/terminates it itself on close
        super.close();
    }
}
