/*
 * Installs a builder as the SDK's HTTP data source factory when the plugin registers. Each data
 * source it hands out runs on a client derived from the one given, with the segment timeouts of
 * the network configuration and, optionally, a custom SSL socket factory. Clients derived through
 * newBuilder share the original client's connection pool.
 */
package com.branovex.sdk.okhttp;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.network.HttpDataSourceBuilder;
import com.branovex.android.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Makes the SDK load over OkHttp: its HTTP data sources share one connection pool, with the
 * timeouts of the network configuration.
 */
public class OkHttpPlugin extends Plugin {

    private final OkHttpClient client;

    public OkHttpPlugin() {
        // With no client given, a fresh default OkHttpClient is used.
        this(new OkHttpClient());
    }

    public OkHttpPlugin(OkHttpClient client) {
        this.client = client;
    }

    @Override
    protected void register() {
        // Replaces whatever builder the static field held, so data sources made after this come
        // from this plugin.
        PlayerSDK.HTTP_DATASOURCE_BUILDER = new Builder(client);
    }

    @Override
    public String getId() {
        return "okhttp";
    }

    static final class Builder implements HttpDataSourceBuilder {
        private final OkHttpClient client;

        Builder(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public HttpDataSource get(String userAgent, Map<String, String> queryParameters, TransferListener listener,
                                  NetworkConfiguration networkConfiguration, int requestType) {
            return create(client, userAgent, queryParameters, listener, networkConfiguration);
        }

        @Override
        public HttpDataSource get(String userAgent, Map<String, String> queryParameters, TransferListener listener,
                                  NetworkConfiguration networkConfiguration, int requestType, SSLSocketFactory socketFactory) {
            OkHttpClient c = client;
            // With a socket factory, the client also gets the platform default trust manager,
            // because OkHttp takes the two together.
            if (socketFactory != null) {
                c = client.newBuilder().sslSocketFactory(socketFactory, defaultTrustManager()).build();
            }
            return create(c, userAgent, queryParameters, listener, networkConfiguration);
        }

        private static HttpDataSource create(OkHttpClient client, String userAgent, Map<String, String> queryParameters,
                                             TransferListener listener, NetworkConfiguration configuration) {
            // Without a configuration, the given client's own timeouts apply.
            if (configuration != null) {
                client = client.newBuilder()
                        .connectTimeout(configuration.segmentsConnectionTimeoutMs, TimeUnit.MILLISECONDS)
                        .readTimeout(configuration.segmentsReadTimeoutMs, TimeUnit.MILLISECONDS)
                        .build();
            }
            OkHttpDataSource dataSource = new OkHttpDataSource(client, userAgent, queryParameters);
            if (listener != null) {
                dataSource.addTransferListener(listener);
            }
            return dataSource;
        }

        private static X509TrustManager defaultTrustManager() {
            try {
                javax.net.ssl.TrustManagerFactory factory = javax.net.ssl.TrustManagerFactory.getInstance(
                        javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore initialises the factory with the system's trusted certificates.
                // The first manager is taken as the X509 one, and any failure surfaces as an
                // IllegalStateException.
                factory.init((java.security.KeyStore) null);
                return (X509TrustManager) factory.getTrustManagers()[0];
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
