/*
 * Lists the DRM systems a configuration can ask for, plus BestAvailable.
 */
package com.branovex.android.drm;

public enum Drm {
    Widevine,
    Oma,
    Playready,
    Clearkey,
    Wiseplay,
    BestAvailable
}
