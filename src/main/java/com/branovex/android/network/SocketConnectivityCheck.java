/*
 * Reports connectivity in two steps. First, the active network seen by ConnectivityManager must be
 * connected. Then a TCP connection to the configured host and port must succeed within the
 * timeout. isConnected blocks during host name resolution and for up to connectTimeoutMs, so it
 * should not be called on the main thread.
 */
package com.branovex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connectivity check that opens a TCP connection to a reference host and port.
 */
public class SocketConnectivityCheck implements ConnectivityCheck {
    private final ConnectivityManager connectivityManager;
    private final String host;
    private final int port;
    private final int connectTimeoutMs;

    public SocketConnectivityCheck(Context context, String host, int port, int connectTimeoutMs) {
        this.connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        this.host = host;
        this.port = port;
        this.connectTimeoutMs = connectTimeoutMs;
    }

    @Override
    public boolean isConnected() {
        // A missing system service or no active network counts as disconnected, and no socket is
        // tried.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), connectTimeoutMs);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The socket is closed whether or not the connect succeeded; a failure to close does
            // not change the result.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
