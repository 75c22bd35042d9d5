/*
 * Contract for creating the HTTP data sources from a user agent, query parameters, a transfer
 * listener, the network configuration and the request type. The second overload also supplies the
 * SSL socket factory to use for the connection.
 */
package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * Builds the HTTP data sources of the SDK (see {@link com.branovex.android.PlayerSDK#HTTP_DATASOURCE_BUILDER}).
 */
public interface HttpDataSourceBuilder {
    HttpDataSource get(String userAgent, Map<String, String> queryParameters, TransferListener listener,
                       NetworkConfiguration networkConfiguration, int requestType);

    HttpDataSource get(String userAgent, Map<String, String> queryParameters, TransferListener listener,
                       NetworkConfiguration networkConfiguration, int requestType, SSLSocketFactory socketFactory);
}
