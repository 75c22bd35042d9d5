/*
 * Reports connectivity as true only when Android's active network is connected and, if a lookup
 * host is configured, that host's name resolves through DNS.
 */
package com.branovex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.logutils.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Connectivity check that verifies device's connectivity and reachability to a reference host.
 */
public class DefaultConnectivityCheck implements ConnectivityCheck {

    private static final String TAG = "ConnectivityCheck";

    @NonNull
    private final ConnectivityManager connectivityManager;

    /**
     * When null, only the active-network state is consulted and no DNS lookup is made.
     */
    @Nullable
    private final String lookupHost;

    public DefaultConnectivityCheck(@NonNull Context context) {
        // Uses a fixed public host name as the DNS probe.
        this(context, "google.com");
    }

    public DefaultConnectivityCheck(@NonNull Context context, @Nullable String lookupHost) {
        this.connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.lookupHost = lookupHost;
    }

    @Override
    public boolean isConnected() {
        // No active network, or one that is not connected, returns false without any DNS lookup.
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected && lookupHost != null) {
            // InetAddress.getByName can block on the network, so on Android this must not run on
            // the main thread.
            isConnected = resolveLookupHost();
        }
        return isConnected;
    }

    private boolean resolveLookupHost() {
        try {
            final InetAddress inetAddress = InetAddress.getByName(lookupHost);
            // A null or empty address string counts as unresolved, the same as an unknown host.
            if (inetAddress.getHostAddress() == null
                    || inetAddress.getHostAddress().equals("")) {
                Log.w(TAG, "Unable to resolve host " + lookupHost + ", assuming no connectivity.");
                return false;
            }
        } catch (UnknownHostException e) {
            Log.w(TAG, "Unknown host " + lookupHost + ", assuming no connectivity.");
            return false;
        }
        return true;
    }
}
