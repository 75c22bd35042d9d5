package com.branovex.android.drm;

import com.branovex.android.player.PlayerController;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;

/**
 * A plugin part of the DRM licence manager: it is told about the sessions it acquires, closes and releases.
 */
public interface DrmLicenseManagerComponent {
    void register();

    void init(DrmLicenseManager licenseManager, DrmConfiguration drmConfiguration, PlayerController playerController);

    void sessionAcquired(DrmInitData drmInitData);

    void sessionClosed();

    void sessionReleased(DrmSession drmSession);
}
