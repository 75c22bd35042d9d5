package com.branovex.android.drm;

/**
 * DRM security level of the device; a higher level is more secure.
 */
public enum SecurityLevel {
    SOFTWARE(1),
    ROOT_OF_TRUST(2),
    SECURE_MEDIA_PATH(3);

    public final int level;

    SecurityLevel(int level) {
        this.level = level;
    }
}
