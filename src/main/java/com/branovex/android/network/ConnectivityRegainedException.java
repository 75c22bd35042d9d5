package com.branovex.android.network;

import java.io.IOException;

/**
 * Thrown by a data source that waited for the network and got it back: the load should be retried.
 */
public class ConnectivityRegainedException extends IOException {
    public ConnectivityRegainedException() {
        super("Connectivity regained");
    }
}
