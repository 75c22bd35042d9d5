package com.branovex.android.player;

import com.branovex.android.drm.LicenseServerTimeProvider;
import com.google.android.exoplayer2.drm.ExoMediaDrm;

import java.util.List;
import java.util.UUID;

/**
 * Executes the provisioning and licence requests of the SDK's DRM session manager. The SDK's licence
 * errors (e.g. {@link com.branovex.android.drm.DrmTodayException}) pass through unchanged.
 */
public interface ExtendedMediaDrmCallback extends LicenseServerTimeProvider {
    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;

    /** The key ids the licence server answered for in the last request, or null if it does not tell. */
    default List<UUID> getSupportedKeyIdsForLastRequest() {
        return null;
    }

    /** The server's Date of the last licence request (ms since the epoch), 0 if the server did not tell. */
    @Override
    default long getServerDateForLastRequest() {
        return 0;
    }

    /** Forgets the state of previous requests. */
    default void reset() {
    }
}
