package com.google.android.exoplayer2.upstream;

import java.net.URL;

/**
 * Told about every HTTP redirect an HTTP data source follows. Part of the player SDK's additions to ExoPlayer.
 */
public interface HttpRedirectListener {
    void onRedirect(int responseCode, URL previousUrl, URL newUrl);

    /** An HTTP data source that reports its redirects (the SDK's HttpDataSource had this setter). */
    interface Source {
        void setRedirectListener(HttpRedirectListener listener);
    }
}
