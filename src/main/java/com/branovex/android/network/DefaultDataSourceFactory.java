/*
 * Creates the player's data sources. Header and query parameters, the user agent and the network
 * configuration are held here, and each createDataSource call builds a new HTTP source through
 * PlayerSDK.HTTP_DATASOURCE_BUILDER, with an SSL socket factory when SslUtils supplies one. The
 * factory then sets the stored headers on the source and attaches a redirect listener tagged with
 * the request type. The result is wrapped in ExtendedDataSource. Query parameters are passed as a
 * fresh map and headers are set at creation, so later changes affect only sources created
 * afterwards.
 */
package com.branovex.android.network;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.player.PlayerController;
import com.branovex.android.utils.SslUtils;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpRedirectListener;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class DefaultDataSourceFactory implements DataSourceFactory {
    private Context context;
    private TransferListener transferListener;
    private SimpleArrayMap<String, String> requestParameters; // will be set as header
    /**
     * Lazily created; its entries are copied into a new map for each data source.
     */
    private SimpleArrayMap<String, String> queryParameters;
    private String userAgent;
    /**
     * Fixed at construction: taken from playerController when one is given, otherwise the SDK
     * default.
     */
    private NetworkConfiguration networkConfiguration;

    /**
     * A listener which will get notified about http related events
     */
    private HttpListener httpListener;
    /**
     * May be null; it selects the network configuration and the SSL socket factory and is passed
     * to ExtendedDataSource.
     */
    private PlayerController playerController;

    public DefaultDataSourceFactory(Context context) {
        // No transfer listener, HTTP listener or controller, so the SDK default network
        // configuration applies.
        this(context, null, null, null);
    }

    public DefaultDataSourceFactory(Context context, TransferListener transferListener) {
        this(context, transferListener, null, null);
    }

    public DefaultDataSourceFactory(Context context, TransferListener listener,
                                    HttpListener httpListener, @Nullable PlayerController playerController) {
        this.context = context;
        this.transferListener = listener;
        this.httpListener = httpListener;
        this.playerController = playerController;
        this.networkConfiguration = playerController == null ?
                SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION : playerController.getNetworkConfiguration();
    }

    @Override
    public DataSource createDataSource() {
        // Request type 2 is used when the caller gives none.
        return this.createDataSource(2);
    }

    @Override
    public DataSource createDataSource(int requestType) {
        final SSLSocketFactory socketFactory = SslUtils.getSslSocketFactory(playerController);
        // A null socket factory selects the builder overload without one.
        final HttpDataSource dataSource = socketFactory != null ?
                PlayerSDK.HTTP_DATASOURCE_BUILDER.get(getUserAgent(), getQueryParameter(), transferListener, networkConfiguration, requestType, socketFactory) :
                PlayerSDK.HTTP_DATASOURCE_BUILDER.get(getUserAgent(), getQueryParameter(), transferListener, networkConfiguration, requestType);

        if (requestParameters != null) {
            for (int i = 0; i < requestParameters.size(); ++i) {
                // Headers are applied once per source, so changing them later does not touch
                // sources already created.
                dataSource.setRequestProperty(requestParameters.keyAt(i), requestParameters.valueAt(i));
            }
        }
        // The redirect listener is attached only when there is an HttpListener and the source
        // supports redirect listeners.
        if (httpListener != null && dataSource instanceof HttpRedirectListener.Source) {
            ((HttpRedirectListener.Source) dataSource).setRedirectListener(new TypedRedirectListener(requestType, httpListener));
        }
        return new ExtendedDataSource(context, transferListener, dataSource, playerController);
    }

    @Override
    public void addHeaderParameter(String name, String value) {
        if (name == null) {
            return;
        }
        // A null value removes the name once the map exists. Before the first non-null put, the
        // null value falls through and is stored like any other value.
        if (value == null && requestParameters!= null) {
            int index = requestParameters.indexOfKey(name);
            if (index >= 0) {
                requestParameters.removeAt(index);
            }
            return;
        }
        if (requestParameters == null) {
            requestParameters = new SimpleArrayMap<>();
        }
        // A name already present has its value replaced rather than duplicated.
        requestParameters.put(name, value);

    }

    @Override
    public void clearHeaderParameters() {
        if (requestParameters != null) {
            // The map is emptied but kept, so later adds reuse it.
            requestParameters.clear();
        }
    }

    @Override
    public void addQueryParameter(String name, String value) {
        if (name == null) {
            return;
        }
        // Same null-value handling as addHeaderParameter: removal only once the map exists.
        if (value == null && queryParameters!= null) {
            int index = queryParameters.indexOfKey(name);
            if (index >= 0) {
                queryParameters.removeAt(index);
            }
            return;
        }
        if (queryParameters == null) {
            queryParameters = new SimpleArrayMap<>();
        }
        queryParameters.put(name, value);

    }

    @Override
    public void clearQueryParameters() {
        if (queryParameters != null) {
            queryParameters.clear();
        }
    }

    @Override
    public Map<String, String> getHeaderParameter() {
        // Returns an immutable empty map when nothing was ever added. Otherwise it returns a new
        // HashMap, so edits by the caller do not reach the factory.
        if (requestParameters == null) {
            return Collections.emptyMap();
        }
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < requestParameters.size(); i++) {
            result.put(requestParameters.keyAt(i), requestParameters.valueAt(i));
        }
        return result;
    }

    @Override
    public Map<String, String> getQueryParameter() {
        // Returns a copy in the same way as getHeaderParameter; createDataSource relies on this to
        // hand each source its own map.
        if (queryParameters == null) {
            return Collections.emptyMap();
        }
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < queryParameters.size(); i++) {
            result.put(queryParameters.keyAt(i), queryParameters.valueAt(i));
        }
        return result;
    }

    protected String getUserAgent() {
        // Built on first use and cached, so every source from this factory shares one user-agent
        // string.
        if (userAgent == null) {
            userAgent = new UserAgent().toString();
        }
        return userAgent;
    }

    /**
     * Adapts ExoPlayer's redirect callback to HttpListener by adding the request type the data
     * source was created for.
     */
    private static final class TypedRedirectListener implements HttpRedirectListener {

        private final int type;
        private final HttpListener delegate;

        @Override
        public void onRedirect(int responseCode, URL previousURL, URL currentTarget) {
            delegate.onRedirect(type, responseCode, previousURL, currentTarget);
        }

        private TypedRedirectListener(int type, HttpListener delegate) {
            this.type = type;
            this.delegate = delegate;
        }
    }

}
