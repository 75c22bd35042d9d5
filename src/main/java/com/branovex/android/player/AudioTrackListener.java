/*
 * Turns audio renderer callbacks into PlayerListeners calls. Errors are wrapped in a
 * BranovexPlayerException with a fixed pair of codes and a fixed message; all other events are
 * forwarded with their values unchanged. Track initialization and configuration errors share codes
 * 2 and 1 and one message. Write errors use 1 and 2, decoder initialization 2 and 2, and crypto
 * errors 2 and 4.
 */
package com.branovex.android.player;

import android.media.MediaCodec;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

public class AudioTrackListener implements AudioRendererEventListener, MediaTrackEventListener {

    static final String MSG_AUDIO_CRYPTO_ERROR = "Error decrypting audio data";
    static final String MSG_AUDIO_DECODER_INITIALIZATION = "Error while initializing the audio decoder";
    static final String MSG_AUDIO_TRACK_INITIALIZATION = "Error while initializing the audio track";
    static final String MSG_AUDIO_WRITE = "Error while writing data to the audio track";

    /**
     * Every callback delegates to this; it is never reassigned.
     */
    private final PlayerListeners playerListeners;

    public AudioTrackListener(PlayerListeners playerListeners) {
        this.playerListeners = playerListeners;
    }

    public void onAudioTrackInitializationError(AudioSink.InitializationException e) {
        BranovexPlayerException playerException = new BranovexPlayerException(2, 1, MSG_AUDIO_TRACK_INITIALIZATION, e);
        playerListeners.fireError(playerException);
    }

    /**
     * Reported exactly like a track initialization error, so listeners cannot tell the two apart.
     */
    public void onAudioTrackConfigurationError(AudioSink.ConfigurationException e) {
        BranovexPlayerException playerException = new BranovexPlayerException(2, 1, MSG_AUDIO_TRACK_INITIALIZATION, e);
        playerListeners.fireError(playerException);
    }

    public void onAudioTrackWriteError(AudioSink.WriteException e) {
        // The only error here whose first code is 1 rather than 2.
        BranovexPlayerException playerException = new BranovexPlayerException(1, 2, MSG_AUDIO_WRITE, e);
        playerListeners.fireError(playerException);
    }

    @Override
    public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        playerListeners.fireAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        playerListeners.fireAudioEnabled(counters);
    }

    public void onAudioSessionId(int audioSessionId) {
        playerListeners.fireAudioSessionId(audioSessionId);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        playerListeners.fireOnAudioInputFormatChanged(format);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        playerListeners.fireAudioDisabled(counters);
    }

    @Override
    public void onDecoderInitializationError(MediaCodecRenderer.DecoderInitializationException e) {
        BranovexPlayerException playerException = new BranovexPlayerException(2, 2, MSG_AUDIO_DECODER_INITIALIZATION, e);
        playerListeners.fireError(playerException);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        // The extra detail joins the message and the error code, so message "key missing" with
        // code 3 gives "key missing 3"; a null message leaves the detail null even though a code
        // exists.
        BranovexPlayerException playerException = new BranovexPlayerException(2, 4, MSG_AUDIO_CRYPTO_ERROR, e, e.getMessage() != null ? e.getMessage() + " " + e.getErrorCode() : null);
        playerListeners.fireError(playerException);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        playerListeners.fireAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }
}
