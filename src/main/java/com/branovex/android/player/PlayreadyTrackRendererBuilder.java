/*
 * Claims audio and video tracks whose configuration resolves to Drm.Playready, but only when
 * DrmUtils reports that scheme as supported on the device. It builds the DRM session manager for
 * those tracks through BranovexDrmSessionManager. It refuses every CAS configuration and reports
 * itself as a default builder.
 */
package com.branovex.android.player;

import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

class PlayreadyTrackRendererBuilder extends MediaCodecTrackRendererBuilder {

    @Override
    public boolean isTypeSupported(Type type, DrmConfiguration configuration) {
        // Subtitles and any other type are refused before the configuration is even looked at.
        if (type != Type.Audio && type != Type.Video) {
            return false;
        }
        if (configuration == null) {
            return false;
        }
        if (!DrmUtils.isDrmSupported(Drm.Playready)) {
            return false;
        }
        // Audio is checked against resolvedAudioDrm and video against resolvedDrm, so each track
        // type is accepted on its own resolved scheme.
        if (type == Type.Audio) {
            return configuration.resolvedAudioDrm() == Drm.Playready;
        } else {
            return configuration.resolvedDrm() == Drm.Playready;
        }
    }

    @Override
    protected DrmSessionManager createSessionManager(PlayerController playerController, DrmConfiguration drmConfiguration,
                                                     Type type) throws BranovexPlayerException {
        checkApiLevel(18);
        try {
            return BranovexDrmSessionManager.newPlayreadyInstance(playerController, drmConfiguration, type);
        } catch (UnsupportedDrmException e) {
            // An UnsupportedDrmException is rethrown as BranovexPlayerException, with the original
            // kept as the cause.
            throw new BranovexPlayerException(2, 13, null, e);
        }
    }

    @Override
    public boolean isDefault() {
        return true;
    }

    @Override
    public boolean isTypeSupported(Type type, CasConfiguration casConfiguration) {
        return false;
    }

    @Override
    public TrackRendererContainer createRenderer(Type type, PlayerController playerController, CasConfiguration casConfiguration) throws BranovexPlayerException {
        return null;
    }
}
