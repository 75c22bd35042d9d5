package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

/**
 * Told when the DRM configuration of a session changes (e.g. a renewed auth token).
 */
public interface DrmConfigurationListener {
    void onDrmConfigurationChanged(DrmConfiguration configuration);
}
