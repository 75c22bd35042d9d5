package com.branovex.android.network;

/**
 * A data source whose request headers can be set.
 */
public interface HeaderModifier {
    void setHeader(String key, String value);

    void clearHeader(String key);

    void clearAllHeaders();
}
