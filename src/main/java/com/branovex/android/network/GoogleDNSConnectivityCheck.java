/*
 * Checks connectivity through the socket-based parent class, aimed at one fixed host and port,
 * with a default connect timeout of 5000.
 */
package com.branovex.android.network;

import android.content.Context;

public final class GoogleDNSConnectivityCheck extends SocketConnectivityCheck {
  public GoogleDNSConnectivityCheck(Context context) {
    this(context, 5 * 1000);
  }

  public GoogleDNSConnectivityCheck(Context context, int connectTimeout) {
    super(context, "8.8.8.8", 53, connectTimeout);
  }
}
