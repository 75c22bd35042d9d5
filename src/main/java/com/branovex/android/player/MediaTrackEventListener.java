package com.branovex.android.player;

import android.media.MediaCodec;

import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;

/**
 * Errors of a MediaCodec based renderer of a track.
 */
public interface MediaTrackEventListener {
    void onDecoderInitializationError(MediaCodecRenderer.DecoderInitializationException e);

    void onCryptoError(MediaCodec.CryptoException e);
}
