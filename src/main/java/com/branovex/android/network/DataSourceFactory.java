package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Map;

/**
 * Creates the player's data sources, per request type, with common headers and query parameters.
 */
public interface DataSourceFactory extends DataSource.Factory {
    @Override
    DataSource createDataSource();

    DataSource createDataSource(int requestType);

    void addHeaderParameter(String key, String value);

    void clearHeaderParameters();

    void addQueryParameter(String key, String value);

    void clearQueryParameters();

    Map<String, String> getHeaderParameter();

    Map<String, String> getQueryParameter();
}
