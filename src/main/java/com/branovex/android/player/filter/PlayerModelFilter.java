package com.branovex.android.player.filter;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;

import java.util.Collection;

/**
 * Sees (and may remove from) the tracks of the player model before they are offered.
 */
public interface PlayerModelFilter {
    void onVideoTracks(Collection<VideoTrack> videoTracks);

    void onAudioTracks(Collection<AudioTrack> audioTracks);

    void onSubtitleTracks(Collection<SubtitleTrack> subtitleTracks);
}
