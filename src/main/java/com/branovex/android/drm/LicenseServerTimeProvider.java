package com.branovex.android.drm;

/**
 * A licence callback that knows the licence server's time of its last request.
 */
public interface LicenseServerTimeProvider {
    /** @return the server's Date of the last licence request in ms since the epoch, or 0 if unknown. */
    long getServerDateForLastRequest();
}
