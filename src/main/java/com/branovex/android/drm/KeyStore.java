package com.branovex.android.drm;

/**
 * Storage of offline licences by offline id.
 */
public interface KeyStore {
    void add(String offlineId, DrmKeyStorage keyStorage);

    DrmKeyStorage get(String offlineId);

    void remove(String offlineId);
}
