/*
 * Wraps a delegate DataSourceFactory so that each created DataSource runs its request through a
 * chain of RequestModifiers before opening and reports the outcome to ResponseModifiers
 * afterwards. Header and query parameter calls go straight to the delegate. createDataSource
 * passes the delegate's header map to each new ModifierDataSource, which uses it as the starting
 * headers of every request. When both modifier lists are null or empty, the delegate's source is
 * returned unwrapped. Failures from opening are held back until the response modifiers have run,
 * then rethrown.
 */
package com.branovex.android.network;

import android.net.Uri;

import com.branovex.logutils.Log;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierDataSourceFactory implements DataSourceFactory {
    private static final String TAG = "ModifierFactory";
    final private DataSourceFactory delegate;
    final private int type;
    final private List<RequestModifier> requestModifiers;
    final private List<ResponseModifier> responseListeners;
    final private NetworkConfiguration networkConfiguration;

    public ModifierDataSourceFactory(DataSourceFactory delegate, int type, List<RequestModifier> requestModifiers, List<ResponseModifier> responseListeners) {
        // Takes the defaults of a fresh NetworkConfiguration builder.
        this(delegate, type, requestModifiers, responseListeners, new NetworkConfiguration.Builder().get());
    }

    public ModifierDataSourceFactory(DataSourceFactory delegate, int type, List<RequestModifier> requestModifiers, List<ResponseModifier> responseListeners, NetworkConfiguration networkConfiguration) {
        this.delegate = delegate;
        this.type = type;
        this.requestModifiers = requestModifiers;
        this.responseListeners = responseListeners;
        this.networkConfiguration = networkConfiguration;
    }


    @Override
    public DataSource createDataSource() {
        // Uses the type fixed at construction.
        return createDataSource(type);
    }

    @Override
    public DataSource createDataSource(int type) {
        // Example: requestModifiers empty and responseListeners null gives the delegate's own
        // source, with no wrapper in the read path.
        if ((requestModifiers == null || requestModifiers.size() == 0) && (responseListeners == null || responseListeners.size() == 0)) {
            Log.w(TAG, "No active player controller found, delegating without modifications");
            return delegate.createDataSource(type);
        }

        // The header map is fetched from the delegate when the source is created, so it is the map
        // the delegate returns at that moment.
        return new ModifierDataSource(delegate.createDataSource(type), type,
                requestModifiers, responseListeners, getHeaderParameter());
    }

    @Override
    public void addHeaderParameter(String key, String value) {
        delegate.addHeaderParameter(key, value);
    }

    @Override
    public void clearHeaderParameters() {
        delegate.clearHeaderParameters();
    }

    @Override
    public void addQueryParameter(String key, String value) {
        delegate.addQueryParameter(key, value);
    }

    @Override
    public void clearQueryParameters() {
        delegate.clearQueryParameters();
    }

    @Override
    public Map<String, String> getHeaderParameter() {
        return delegate.getHeaderParameter();
    }


    @Override
    public Map<String, String> getQueryParameter() {
        return delegate.getQueryParameter();
    }

    /**
     * DataSource that rewrites the URI and headers of each open through the modifiers and forwards
     * reads, getUri and close to the delegate.
     */
    static class ModifierDataSource implements DataSource {
        final private DataSource delegate;
        final private int type;
        final private List<RequestModifier> requestModifiers;
        final private List<ResponseModifier> responseModifiers;
        final private Map<String, String> headerParameter;

        ModifierDataSource(DataSource delegate, int type, List<RequestModifier> requestModifiers, List<ResponseModifier> responseModifiers, Map<String, String> headerParameter) {
            this.delegate = delegate;
            this.type = type;
            this.requestModifiers = requestModifiers;
            this.responseModifiers = responseModifiers;
            this.headerParameter = headerParameter;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return delegate.getResponseHeaders();
        }

        /**
         * Always -1 and never asks the delegate; callers needing the real code must read it from
         * the delegate.
         */
        public int getResponseCode() {
            return -1;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            delegate.addTransferListener(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            DataSpec originalDataSpec = dataSpec;
            // Same condition as in the factory, for instances built with no modifiers.
            if ((requestModifiers == null || requestModifiers.size() == 0) && (responseModifiers == null || responseModifiers.size() == 0)) {
                Log.w(TAG, "No active player controller found, delegating without modification");
                return delegate.open(dataSpec);
            }
            // A null header map starts the request with an empty map.
            Request request = new Request(type, dataSpec.uri, headerParameter == null ? new HashMap<String, String>() : headerParameter);
            if (requestModifiers != null) {
                for (RequestModifier listener : requestModifiers) {
                    // Each modifier gets the previous result; with modifiers A then B, if A
                    // returns null, B receives the request from before A.
                    Request requestFromListener = listener.onRequest(request);
                    if (requestFromListener == null) {
                        Log.w(TAG, "Request modifier " + listener.toString() + " returned null. Using previous request");
                    } else {
                        request = requestFromListener;
                    }
                }
            }

            //Headers
            if (delegate instanceof HttpDataSource) {
                HttpDataSource ds = (HttpDataSource) delegate;
                // Clearing first makes the request's headers the exact set sent, so headers from
                // an earlier open on the same delegate are dropped; a delegate that is neither
                // type gets no headers.
                ds.clearAllRequestProperties();
                for (Map.Entry<String, String> e : request.headers.entrySet()) {
                    ds.setRequestProperty(e.getKey(), e.getValue());
                }
            } else if (delegate instanceof HeaderModifier) {
                HeaderModifier ds = (HeaderModifier) delegate;
                ds.clearAllHeaders();
                for (Map.Entry<String, String> e : request.headers.entrySet()) {
                    ds.setHeader(e.getKey(), e.getValue());
                }
            }

            // the spec before any modification travels as the custom data of the modified one
            dataSpec = dataSpec.buildUpon().setUri(request.getUri())
                    .setCustomData(originalDataSpec.customData instanceof DataSpec ? originalDataSpec.customData : originalDataSpec).build();
            // Holding the failure here lets the response modifiers run even when opening fails.
            IOException notifyException = null;
            long length = -1;
            Map<String, List<String>> responseHeaders = null;
            int responseCode = -1;
            try {
                length = delegate.open(dataSpec);
            } catch (IOException ignore) {
                notifyException = ignore;
                // This exception carries the failed response's headers and code, so they are taken
                // from it directly.
                if (ignore instanceof HttpDataSource.InvalidResponseCodeException) {
                    HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) ignore;
                    responseHeaders = invalidResponseCodeException.headerFields;
                    responseCode = invalidResponseCodeException.responseCode;
                }
            }

            if (responseModifiers != null) {
                if (responseHeaders == null) {
                    // On success, or on any other IOException, headers come from the delegate and
                    // the code from an HttpDataSource, else -1.
                    responseHeaders = delegate.getResponseHeaders();
                }
                if (responseCode == -1) {
                    responseCode = delegate instanceof HttpDataSource ? ((HttpDataSource) delegate).getResponseCode() : -1;

                }
                // The response uses the rewritten URI, not the one first requested.
                Response response = new Response(5, dataSpec.uri, responseHeaders, responseCode, null);
                for (ResponseModifier l : responseModifiers) {
                    // As with requests, a null return keeps the previous response for the next
                    // modifier.
                    Response responseFromListener = l.onResponse(response);
                    if (responseFromListener == null) {
                        Log.w(TAG, "ResponseModifier " + l + " returned a null response. Ignoring.");
                    } else {
                        response = responseFromListener;
                    }
                }
            }

            if (notifyException != null) {
                // Rethrown only after every modifier has run, so a failed open never returns a
                // length.
                throw notifyException;
            }

            // Length reported by the delegate for the rewritten spec.
            return length;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            return delegate.read(buffer, offset, readLength);
        }

        @Override
        public Uri getUri() {
            // Comes from the delegate, so it reflects the URI chosen by the request modifiers.
            return delegate.getUri();
        }

        @Override
        public void close() throws IOException {
            // Headers set during open stay on the delegate after closing; the next open clears
            // them again.
            delegate.close();
        }
    }

}
