package com.branovex.android.drm;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

/**
 * The interface of the DRM license manager.
 */
public interface DrmLicenseManager<T extends ExoMediaCrypto> extends DrmSessionManager {

    /**
     * Called by the {@link DrmLicenseManagerComponent} on component errors
     *
     * @param component
     * @param exception
     */
    void onComponentError(DrmLicenseManagerComponent component, Exception exception);

    /**
     * Fetches/Renews a license.
     *
     * @param playbackLooper
     * @param format
     * @param drmConfiguration
     * @param keyRotation
     */
    void fetchLicence(Looper playbackLooper, Format format, DrmConfiguration drmConfiguration,
            boolean keyRotation);

    /**
     * Loads a licences from the offlineId
     *
     * @param aInitS3
     * @param aInitS1
     * @throws Exception
     */
    void load(DrmInitData aInitS3, DrmInitData aInitS1) throws Exception;

    /**
     * Removes the licence
     *
     * @throws Exception
     */
    void remove() throws Exception;

    /**
     * Declares no checked exception, unlike load() and remove(), so callers need no exception
     * handling.
     */
    void close();
}
