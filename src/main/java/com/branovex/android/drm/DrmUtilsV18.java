/*
 * Fills a map with the security level of Widevine and PlayReady as far as the device supports
 * them; a scheme that is unsupported or fails to open is left out of the map.
 */
package com.branovex.android.drm;

import android.media.MediaDrm;

import androidx.collection.SimpleArrayMap;

import com.branovex.android.SdkConsts;

import java.util.UUID;

/**
 * Reads the security level of each DRM system from the device's MediaDrm (API 18+).
 */
final class DrmUtilsV18 {
    private DrmUtilsV18() {
    }

    static void initSecurityLevelsV18(SimpleArrayMap<Drm, SecurityLevel> levels) {
        putLevel(levels, Drm.Widevine, SdkConsts.WIDEVINE_UUID);
        putLevel(levels, Drm.Playready, SdkConsts.PLAYREADY_UUID);
    }

    private static void putLevel(SimpleArrayMap<Drm, SecurityLevel> levels, Drm drm, UUID uuid) {
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            return;
        }
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(uuid);
            // Only Widevine's level is read from the device; PlayReady is always taken as L1.
            String level = drm == Drm.Widevine ? mediaDrm.getPropertyString("securityLevel") : "L1";
            if ("L1".equals(level)) {
                levels.put(drm, SecurityLevel.SECURE_MEDIA_PATH);
            } else if ("L2".equals(level)) {
                levels.put(drm, SecurityLevel.ROOT_OF_TRUST);
            } else {
                // Any other level, such as L3, counts as software.
                levels.put(drm, SecurityLevel.SOFTWARE);
            }
        } catch (Exception e) {
            // not usable on this device
        } finally {
            if (mediaDrm != null) {
                // Releases the native MediaDrm on every path, including after an exception.
                mediaDrm.release();
            }
        }
    }
}
