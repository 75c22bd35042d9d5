package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Descrambles CA-scrambled samples of a {@link CasSession}. Part of the player SDK's additions to ExoPlayer.
 */
public interface ExoMediaDescrambler {
    /** Whether samples of this MIME type need a secure decoder. */
    boolean requiresSecureDecoderComponent(String mimeType);

    /** Binds the descrambler to a session of the CA system. */
    void setMediaCasSession(MediaCas.Session session);

    /** Descrambles the subsamples described by the crypto info from src into dst; returns the bytes written. */
    int descramble(ByteBuffer src, ByteBuffer dst, MediaCodec.CryptoInfo cryptoInfo);

    void release();
}
