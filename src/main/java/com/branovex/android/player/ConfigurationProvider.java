package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

/**
 * Gives up-to-date configurations for a content that is re-opened or whose DRM session is renewed
 * (e.g. a fresh DRM auth token).
 */
public interface ConfigurationProvider {
    /** @return the configuration to use instead of the given one, or null to keep it. */
    PlayerConfig getPlayerConfig(PlayerConfig config);

    /** @return the DRM configuration to use instead of the given one, or null to keep it. */
    DrmConfiguration getDrmConfiguration(DrmConfiguration drmConfiguration);
}
