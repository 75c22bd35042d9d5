package com.branovex.android.drm;

import com.branovex.android.player.DrmKeyStorage;

/**
 * Storage of offline licences by offline id.
 */
public interface KeyStore {
    void add(String offlineId, DrmKeyStorage keyStorage);

    DrmKeyStorage get(String offlineId);

    void delete(String offlineId);
}
