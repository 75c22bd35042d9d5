package com.branovex.android.player;

import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

/**
 * Told when the format played (downstream) of a track type changes.
 */
public interface FormatChangeListener {
    void onVideoFormatChange(Format format, int trackSelectionReason, long mediaTimeMs, VideoTrackQuality quality);

    void onAudioFormatChange(Format format, int trackSelectionReason, long mediaTimeMs);

    void onSubtitleFormatChange(Format format, int trackSelectionReason, long mediaTimeMs);
}
