/*
 * Keeps one process-wide AudioCapabilitiesReceiver registered on the application context. It
 * caches the latest audio capabilities, first from register and then from each change callback.
 */
package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.PlayerSDK;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;

public class AudioCapabilitiesManager implements AudioCapabilitiesReceiver.Listener {

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private AudioCapabilities audioCapabilities;

    private static AudioCapabilitiesManager instance;

    /**
     * Lazy and unsynchronized; only the first caller's context is used and later contexts are
     * ignored.
     */
    public static AudioCapabilitiesManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioCapabilitiesManager(context);
        }
        return instance;
    }

    private AudioCapabilitiesManager(Context context) {
        // A null context falls back to the SDK's stored context.
        Context appContext = context != null ? context : PlayerSDK.getContext();

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(appContext.getApplicationContext(), this);
        // Register the listener and check whether the current route supports audio passthrough.
        audioCapabilities = audioCapabilitiesReceiver.register();

    }

    public AudioCapabilities getAudioCapabilities() {
        return audioCapabilities;
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Replaces the cached value that getAudioCapabilities returns.
        this.audioCapabilities = audioCapabilities;
    }
}
