/*
 * Builds an X.509 trust manager that accepts a server chain if either the platform's default trust
 * store or a caller-supplied key store accepts it, plus helpers that put trust managers into a TLS
 * socket factory. Both manager lists come from the default-algorithm TrustManagerFactory: the
 * default list from a null key store at field initialization, the custom list from the given store
 * in the constructor. Server checks try the default list, then the custom list, and stop at the
 * first acceptance. Client checks use only the default list, and getAcceptedIssuers merges the
 * issuers of both lists.
 */
package com.branovex.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.logutils.Log;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Custom X.509 trust manager that combines default X.509 trust managers
 * with a custom X.509 trust manager.
 */
public final class CustomX509TrustManager implements X509TrustManager {

    private static final String TAG = "CustomX509TrustManager";

    /**
     * Filled from the key store given to the constructor; with a null store it holds the same
     * platform defaults, and it is empty if the factory could not be set up.
     */
    @NonNull
    private final ArrayList<X509TrustManager> customX509TrustManagers;

    /**
     * Initialized before the constructor body runs; TrustManagerFactory.init(null) means the
     * platform's default trust store.
     */
    @NonNull
    private final ArrayList<X509TrustManager> defaultX509TrustManagers =
            getX509TrustManagers(null);

    @Nullable
    public static SSLSocketFactory createSSLSocketFactory(KeyStore keyStore) {
        // The combined manager is the only trust manager in the resulting context.
        return createSSLSocketFactory(new TrustManager[]{createTrustManager(keyStore)});
    }

    @Nullable
    public static SSLSocketFactory createSSLSocketFactory(TrustManager[] trustManagers) {
        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.e(TAG, "Error creating SSL socket factory: " + e.getMessage());
        }
        return null;
    }

    @NonNull
    public static X509TrustManager createTrustManager(KeyStore keyStore) {
        return new CustomX509TrustManager(keyStore);
    }

    private CustomX509TrustManager(@Nullable KeyStore customKeyStore) {
        customX509TrustManagers = getX509TrustManagers(customKeyStore);
    }

    @NonNull
    private ArrayList<X509TrustManager> getX509TrustManagers(
            @Nullable KeyStore keyStore) {
        // Non-X.509 managers from the factory are skipped. On a factory or key-store error the
        // list is returned empty, and every check against it then fails.
        final ArrayList<X509TrustManager> x509TrustManagers = new ArrayList<>();
        try {
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManagers.add((X509TrustManager)trustManager);
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Log.w(TAG, "Error getting trust managers: " + e.getMessage());
        }
        return x509TrustManagers;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates,
            String s) throws CertificateException {
        // Only the first rejection is kept and rethrown, even though the variable is named
        // lastException.
        CertificateException lastException = null;
        for (X509TrustManager x509TrustManager : defaultX509TrustManagers) {
            try {
                x509TrustManager.checkClientTrusted(x509Certificates, s);
                return;
            } catch (CertificateException e) {
                if (lastException == null) {
                    lastException = e;
                }
            }
        }
        // With an empty default list no manager runs, so a bare CertificateException rejects every
        // client chain.
        throw lastException != null ? lastException : new CertificateException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates,
            String s) throws CertificateException {
        // The first rejection is kept across both loops, so a failure from the default store is
        // what the caller sees when both reject.
        CertificateException lastException = null;
        for (X509TrustManager x509TrustManager : defaultX509TrustManagers) {
            try {
                x509TrustManager.checkServerTrusted(x509Certificates, s);
                return;
            } catch (CertificateException e) {
                if (lastException == null) {
                    lastException = e;
                }
            }
        }
        // Reached only when no default manager accepted the chain.
        for (X509TrustManager customX509TrustManager : customX509TrustManagers) {
            try {
                customX509TrustManager.checkServerTrusted(x509Certificates, s);
                return;
            } catch (CertificateException e) {
                if (lastException == null) {
                    lastException = e;
                }
            }
        }
        // A bare CertificateException is thrown when both lists are empty.
        throw lastException != null ? lastException : new CertificateException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Default issuers come first, then custom ones; a certificate present in both stores is
        // listed twice.
        final ArrayList<X509Certificate> acceptedIssuers = new ArrayList<>();
        for (X509TrustManager x509TrustManager : defaultX509TrustManagers) {
            acceptedIssuers.addAll(Arrays.asList(x509TrustManager.getAcceptedIssuers()));
        }
        for (X509TrustManager x509TrustManager : customX509TrustManagers) {
            acceptedIssuers.addAll(Arrays.asList(x509TrustManager.getAcceptedIssuers()));
        }
        final X509Certificate[] x509Certificates = new X509Certificate[acceptedIssuers.size()];
        return acceptedIssuers.toArray(x509Certificates);
    }
}
