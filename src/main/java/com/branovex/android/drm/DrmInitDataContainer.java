package com.branovex.android.drm;

import com.google.android.exoplayer2.drm.DrmInitData;

/**
 * The DRM init data of a content, per track type, loaded ahead of playback (licence prefetch, offline).
 */
public class DrmInitDataContainer {
    public final DrmInitData video;
    public final DrmInitData audio;

    public DrmInitDataContainer(DrmInitData video, DrmInitData audio) {
        this.video = video;
        this.audio = audio;
    }
}
