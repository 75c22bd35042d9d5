/*
 * Callback for HTTP redirects, receiving both codes and both URLs.
 */
package com.branovex.android.network;

import java.net.URL;

public interface HttpListener {
   void onRedirect(int responseCode, int statusCode, URL origUrl, URL followURL);
}
