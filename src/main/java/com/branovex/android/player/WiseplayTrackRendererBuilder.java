/*
 * Decides whether audio and video tracks can be handled by the Drm.Wiseplay path and supplies DRM
 * session managers for them, reusing one manager across tracks when a single session is chosen.
 * isTypeSupported is the gate; createSessionManager then chooses single or per-track sessions from
 * the configuration type, a global force flag and the controller's required concurrent sessions.
 * CAS configurations are never supported.
 */
package com.branovex.android.player;

import android.os.Build;

import com.branovex.android.PlayerSDK;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

class WiseplayTrackRendererBuilder extends MediaCodecTrackRendererBuilder {

    private static final String TAG = "WiseplayTrackBuilder";
    /**
     * Last manager created; it is reused only when a later call also resolves to a single session,
     * and every new manager overwrites it.
     */
    DrmSessionManager singleSessionManager;

    @Override
    public boolean isTypeSupported(TrackRendererPlugin.Type type, CasConfiguration config) {
        return false;
    }

    @Override
    public boolean isTypeSupported(TrackRendererPlugin.Type type, DrmConfiguration config) {
        // Accepts only audio and video tracks; a null configuration or a device without
        // Drm.Wiseplay support also leads to rejection.
        if (type != TrackRendererPlugin.Type.Audio && type != TrackRendererPlugin.Type.Video) {
            return false;
        }

        if (config == null) {
            return false;
        }

        if (!DrmUtils.isDrmSupported(Drm.Wiseplay)) {
            return false;
        }

        // Compares the configured audioDrm field for audio and the drm field for video with
        // Drm.Wiseplay.
        if (type == TrackRendererPlugin.Type.Audio) {
            return config.audioDrm == Drm.Wiseplay;
        } else {
            return config.drm == Drm.Wiseplay;
        }
    }

    @Override
    public TrackRendererPlugin.TrackRendererContainer createRenderer(
            TrackRendererPlugin.Type type, PlayerController controller, CasConfiguration casConfiguration)
            throws BranovexPlayerException {
        // Not supported
        return null;
    }

    @Override
    protected DrmSessionManager createSessionManager(PlayerController controller, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type)
            throws BranovexPlayerException {

        // Requires API level 18 (JELLY_BEAN_MR2) or later.
        checkApiLevel(Build.VERSION_CODES.JELLY_BEAN_MR2);
        try {

            final DrmTodayConfiguration drmTodayConfiguration;
            if (drmConfiguration != null && drmConfiguration instanceof DrmTodayConfiguration) {
                // Use DRMtoday session manager
                drmTodayConfiguration = (DrmTodayConfiguration) drmConfiguration;
            } else {
                drmTodayConfiguration = null;
            }

            // The flags apply in order and the last match wins: a DrmTodayConfiguration asks for
            // one session, the force flag asks for one, and more than one required concurrent
            // session asks for several. For example, with the force flag set and a controller
            // needing two sessions, per-track managers are created.
            boolean singleSession;
            if (drmTodayConfiguration != null) {
                singleSession = true;
            } else {
                singleSession = false;
            }

            if (PlayerSDK.FORCE_SINGLE_DRM_SESSION) {
                Log.i(TAG, "Forcing single DRM session");
                singleSession = true;
            }

            if (controller.requiredConcurrentSessions() > 1) {
                singleSession = false;
            }

            // Try to use a single DRM sessions manager for all the tracks if possible. If certain track
            // requires multiple sessions, we use one for each.
            if (singleSession && singleSessionManager != null) {
                return singleSessionManager;
            }

            // A shared manager is created with Type.Other, and a per-track one with the track's
            // own type.
            singleSessionManager = BranovexDrmSessionManager.newWiseplayInstance(controller, drmConfiguration, !singleSession ? type : TrackRendererPlugin.Type.Other);
            if (!singleSession) {
                Log.i(TAG, "Using multiple DRM Sessions. One for each track.");
            } else {
                Log.i(TAG, "Using a single DRM Sessions for all tracks.");
            }


            return singleSessionManager;
        } catch (UnsupportedDrmException e) {
            // An unsupported DRM becomes a player exception with codes 2 and 13.
            throw new BranovexPlayerException(2, 13, null, e);
        }
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
