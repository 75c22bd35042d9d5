package com.branovex.android.drm;

import com.branovex.android.player.exceptions.DownloadException;

/**
 * Callbacks for license load failures and for loaded or changed keys.
 */
public interface DrmEventListener {
    /**
     * Raises a load error event based on a DRM license exception.
     * @param token
     * @param domain
     * @param exception
     */
    void onLicenseLoadError(int token, int domain, DownloadException exception);

    void onLicenseKeysChanged();
    void onLicenseKeysLoaded();
}
