/*
 * Chooses the SSL socket factory for connections. The player controller's own factory comes first.
 * Otherwise one is built from the global PlayerSDK.SSL_KEY_STORE when that is set, and otherwise
 * the result is null.
 */
package com.branovex.android.utils;

import android.util.Log;

import com.branovex.android.PlayerSDK;
import com.branovex.android.network.CustomX509TrustManager;
import com.branovex.android.player.PlayerController;

import javax.net.ssl.SSLSocketFactory;

public class SslUtils {
    private static final String TAG = "SslUtils";

    private SslUtils() {
    }

    public static SSLSocketFactory getSslSocketFactory(PlayerController playerController) {
        SSLSocketFactory sslSocketFactory = null;
        if (playerController != null) {
            sslSocketFactory = playerController.getSSLSocketFactory();
        }
        if (PlayerSDK.SSL_KEY_STORE != null) {
            if (sslSocketFactory == null) {
                sslSocketFactory = CustomX509TrustManager.createSSLSocketFactory(PlayerSDK.SSL_KEY_STORE);
            } else {
                // Both are configured, so the key store is skipped and the controller's factory is
                // kept.
                Log.w(TAG, "Ignoring PlayerSDK.SSL_KEY_STORE as custom SSLSocketFactory is installed");
            }
        }
        return sslSocketFactory;
    }
}
