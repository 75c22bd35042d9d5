package com.branovex.android.utils;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.SecurityLevel;

public class SelectorUtils {

    private SelectorUtils() {
    }

    /**
     * Checks based on the given configuration flags and the given drm capabilities if hd playback
     * can be enabled.
     *
     * @param flags         The flags.
     * @param drmCapability The drm capabilities.
     * @return True if hd should be enabled, false otherwise.
     */
    public static boolean isHdPlaybackEnabled(final int flags, DrmConfiguration drmCapability) {
        // Bit 0x20 turns HD off regardless of DRM.
        if ((flags & 0x20) > 0) {
            return false;
        }

        final boolean isHdPlaybackEnabled;

        // Without DRM information, bit 2 decides. Otherwise each level has its own bit: software
        // 0x10, root of trust 8, secure media path 4; any other level turns HD off. For example,
        // flags 0x0C with ROOT_OF_TRUST gives true.
        if (drmCapability == null) {
            isHdPlaybackEnabled = (flags & 2) > 0;
        } else {
            final SecurityLevel level = drmCapability.getSecurityLevel();
            if (level == SecurityLevel.SOFTWARE) {
                isHdPlaybackEnabled = (flags & 0x10) > 0;
            } else if (level == SecurityLevel.ROOT_OF_TRUST) {
                isHdPlaybackEnabled = (flags & 8) > 0;
            } else if (level == SecurityLevel.SECURE_MEDIA_PATH) {
                isHdPlaybackEnabled = (flags & 4) > 0;
            } else {
                isHdPlaybackEnabled = false;
            }
        }
        return isHdPlaybackEnabled;
    }
}
