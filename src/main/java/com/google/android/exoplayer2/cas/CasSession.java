package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCasException;

/**
 * A session of a conditional access system for one program. Part of the player SDK's additions to ExoPlayer.
 *
 * @param <T> the descrambler type of the CA system
 */
public interface CasSession<T extends ExoMediaDescrambler> {
    int STATE_ERROR = 1;
    int STATE_OPENING = 2;
    int STATE_OPENED = 3;
    int STATE_RELEASED = 4;
    int STATE_OPENED_WITH_KEYS = 5;

    /** An error of the session. */
    class CasSessionException extends Exception {
        public CasSessionException(Throwable cause) {
            super(cause);
        }
    }

    void acquire(byte[] privateData);

    /** @return whether the session was released by this call */
    boolean release();

    boolean isProvisioned();

    void setPrivateData(byte[] privateData) throws MediaCasException;

    int getCaId();

    int getEcmDelayStart();

    MediaCas.Session openCasSession() throws MediaCasException;

    CasSessionException getError();

    int getState();
}
