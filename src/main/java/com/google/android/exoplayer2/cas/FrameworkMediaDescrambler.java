/*
 * Wraps a platform MediaDescrambler for one CA system id and forwards each ExoMediaDescrambler
 * call to it, with release closing it.
 */
package com.google.android.exoplayer2.cas;

import android.annotation.TargetApi;
import android.media.MediaCas;
import android.media.MediaCodec;
import android.media.MediaDescrambler;
import android.media.MediaCasException;

import java.nio.ByteBuffer;

/**
 * {@link ExoMediaDescrambler} on the platform's {@link MediaDescrambler} (API 26+).
 * Part of the player SDK's additions to ExoPlayer.
 */
@TargetApi(26)
public final class FrameworkMediaDescrambler implements ExoMediaDescrambler {
    private final MediaDescrambler descrambler;

    /**
     * Construction failures map to the same reasons as in FrameworkMediaCas.newInstance. No
     * isSystemIdSupported check comes first, so an unsupported id reaches the platform
     * constructor.
     */
    public FrameworkMediaDescrambler(int casSystemId) throws UnsupportedCasException {
        try {
            descrambler = new MediaDescrambler(casSystemId);
        } catch (MediaCasException.UnsupportedCasException e) {
            throw new UnsupportedCasException(UnsupportedCasException.REASON_UNSUPPORTED_CA_ID, e);
        } catch (Exception e) {
            throw new UnsupportedCasException(UnsupportedCasException.REASON_INSTANTIATION_ERROR, e);
        }
    }

    /**
     * Gives callers the platform object itself, which is the same instance that release closes.
     */
    public MediaDescrambler getWrappedDescrambler() {
        return descrambler;
    }

    @Override
    public boolean requiresSecureDecoderComponent(String mimeType) {
        return descrambler.requiresSecureDecoderComponent(mimeType);
    }

    @Override
    public void setMediaCasSession(MediaCas.Session session) {
        descrambler.setMediaCasSession(session);
    }

    @Override
    public int descramble(ByteBuffer src, ByteBuffer dst, MediaCodec.CryptoInfo cryptoInfo) {
        // Returns what the platform descramble returns for the subsamples in cryptoInfo.
        return descrambler.descramble(src, dst, cryptoInfo);
    }

    @Override
    public void release() {
        descrambler.close();
    }
}
