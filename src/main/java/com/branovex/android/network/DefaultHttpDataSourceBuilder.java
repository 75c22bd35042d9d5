/*
 * Default HttpDataSourceBuilder. Both methods pass their arguments unchanged to a new
 * CustomHttpDataSource created on each call, and they differ only in whether an SSLSocketFactory
 * is handed over.
 */
package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Builds {@link CustomHttpDataSource}s.
 */
public class DefaultHttpDataSourceBuilder implements HttpDataSourceBuilder {
    @Override
    public HttpDataSource get(String userAgent, Map<String, String> queryParameters, TransferListener listener,
                              NetworkConfiguration networkConfiguration, int requestType) {
        return new CustomHttpDataSource(userAgent, queryParameters, listener, networkConfiguration, requestType);
    }

    /**
     * Overload for callers that supply an SSL socket factory; the other overload passes none to
     * the CustomHttpDataSource constructor.
     */
    @Override
    public HttpDataSource get(String userAgent, Map<String, String> queryParameters, TransferListener listener,
                              NetworkConfiguration networkConfiguration, int requestType, SSLSocketFactory socketFactory) {
        return new CustomHttpDataSource(userAgent, queryParameters, listener, networkConfiguration, requestType, socketFactory);
    }
}
