/*
 * Builds rate-limited HTTP data sources on top of another builder, and is itself the RateLimiter
 * they consult. Each get wraps the caller's listener in a new RateLimitTransferListener and hands
 * it to the wrapped builder, so the inner source reports into that buffer. It then wraps the
 * result in a RateLimitingHttpDataSource that reads this object's limit. Because each source calls
 * getLimit on every delay check, setLimit also affects sources already created.
 */
package com.branovex.sdk.debug;

import com.branovex.android.network.HttpDataSourceBuilder;
import com.branovex.android.network.NetworkConfiguration;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * A rate limiting version of the original builder.
 */
class RateLimitingHttpDataSourceBuilder implements HttpDataSourceBuilder, RateLimiter {

    private final HttpDataSourceBuilder delegate;
    /**
     * Read by the data sources as bits per second; values below 1000 lead to no delay at all.
     */
    private long limit;

    RateLimitingHttpDataSourceBuilder(HttpDataSourceBuilder delegate, long limit) {
        this.delegate = delegate;
        this.limit = limit;
    }

    @Override
    public HttpDataSource get(String url, Map<String, String> headers,
                              TransferListener listener,
                              NetworkConfiguration networkConfiguration,
                              int licenseType) {
        final RateLimitTransferListener globalTxListener = new RateLimitTransferListener(listener);
        HttpDataSource dataSource = delegate.get(url, headers, globalTxListener, networkConfiguration, licenseType);
        return new RateLimitingHttpDataSource(dataSource, RateLimitingHttpDataSourceBuilder.this,
                globalTxListener);
    }

    @Override
    public HttpDataSource get(String url, Map<String, String> headers,
                                TransferListener listener,
                                NetworkConfiguration networkConfiguration,
                                int licenseType, SSLSocketFactory socketFactory) {
        final RateLimitTransferListener globalTxListener = new RateLimitTransferListener(listener);
        HttpDataSource dataSource = delegate.get(url, headers, globalTxListener, networkConfiguration,
                licenseType, socketFactory);
        return new RateLimitingHttpDataSource(dataSource, RateLimitingHttpDataSourceBuilder.this,
                globalTxListener);

        }

    public HttpDataSourceBuilder getDelegate() {
        return delegate;
    }

    @Override
    public long getLimit() {
        return limit;
    }

    @Override
    public void setLimit(long limitkBits) {
        // The value is stored unchecked and is picked up on the next read of any source built
        // here.
        this.limit = limitkBits;
    }
}
