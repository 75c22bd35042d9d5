/*
 * Callback for track changes. Video, audio and subtitle changes pass the new track. A quality
 * change reports the previous quality and index, together with format, bitrate and duration in
 * microseconds.
 */
package com.branovex.android.player;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;

public interface TrackSelectionListener {
    void onVideoTrackChanged(VideoTrack newTrack);
    void onVideoQualitySelectionChanged(VideoTrackQuality previousQuality, int previousIndex, String format, long bitrate, long durationUs);
    void onAudioTrackChanged(AudioTrack newTrack);
    void onSubtitleTrackChanged(SubtitleTrack newTrack);
}
