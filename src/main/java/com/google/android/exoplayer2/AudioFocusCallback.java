package com.google.android.exoplayer2;

/**
 * Told about the audio focus changes that affect the player (values of
 * {@link android.media.AudioManager} AUDIOFOCUS_*). Part of the player SDK's additions to ExoPlayer.
 */
public interface AudioFocusCallback {
    void onAudioFocusChange(int focusChange);
}
