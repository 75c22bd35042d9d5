/*
 * Wraps a single MediaCas.Session opened through ExoMediaCas, with sessionLock guarding the
 * session's creation, its closing and the session id. acquire opens the session at most once until
 * release closes it, and openCasSession returns whatever session is currently open. Other code
 * reports progress through setSessionId, setSessionReady and setCasReady, which update the stored
 * id or keyState and wake any thread waiting on the matching lock. getState exposes keyState.
 */
package com.google.android.exoplayer2.cas;

import android.media.MediaCas;
import android.media.MediaCasException;
import android.os.Looper;
import android.util.Log;

public class WvCasSession<T extends ExoMediaDescrambler> implements CasSession<T> {
    public interface ProvisioningManager<T extends ExoMediaDescrambler> {
        void onProvisionCompleted();

        void onProvisionError(Exception exception);

        void provisionRequired(WvCasSession<T> wvCasSession, byte[] data);
    }

    private static final String TAG = "WvCasSession";
    private MediaCasCallback callback;
    private int caId;
    /**
     * Monitor notified by setCasReady, kept separate from sessionLock so the two events can be
     * waited on independently.
     */
    private final Object casReadyLock;
    private int ecmDelayStart;
    private final ExoMediaCas<T> mediaCas;
    private MediaCas.Session mediaCasSession;
    private int mediaCasSessionID;
    private int keyState;
    private byte[] privateData;
    private boolean provisioned;
    private ProvisioningManager<T> provisioningManager;
    private final Object sessionLock;

    public WvCasSession(int caId, int ecmDelayStart, ExoMediaCas<T> mediaCas, MediaCasCallback callback, Looper eventLooper, ProvisioningManager<T> provisioningManager) {
        this.caId = caId;
        this.ecmDelayStart = ecmDelayStart;
        this.callback = callback;
        this.provisioningManager = provisioningManager;
        this.mediaCas = mediaCas;
        // -1 marks that no id has been delivered through setSessionId yet.
        this.mediaCasSessionID = -1;
        this.mediaCasSession = null;
        this.privateData = null;
        this.sessionLock = new Object();
        this.casReadyLock = new Object();
        keyState = 4;
    }

    @Override
    public void acquire(byte[] privateData) {
        // Stored outside the lock and not passed to openSession here; it reaches the session only
        // through setPrivateData.
        this.privateData = privateData;
        synchronized (this.sessionLock) {
            if (this.mediaCasSession == null) {
                try {
                    Log.d(TAG, "acquire");
                    this.mediaCasSession = this.mediaCas.openSession();
                } catch (Exception e) {
                    Log.e(TAG, "acquire: exception: " + e.toString());
                }
            }
        }
    }

    @Override
    public boolean release() {
        synchronized (this.sessionLock) {
            if (this.mediaCasSession != null) {
                this.mediaCasSession.close();
                this.mediaCasSession = null;
            }
        }
        return false;
    }

    @Override
    public boolean isProvisioned() {
        return false;
    }

    @Override
    public void setPrivateData(byte[] privateData) throws MediaCasException {
        this.privateData = privateData;
        // Needs a session opened by acquire; before that, or after release, mediaCasSession is
        // null.
        this.mediaCasSession.setPrivateData(privateData);
    }

    public void setSessionId(int id) {
        synchronized (this.sessionLock) {
            this.mediaCasSessionID = id;
            this.sessionLock.notifyAll();
        }
    }

    public void setCasReady() {
        synchronized (this.casReadyLock) {
            keyState = 5;
            this.casReadyLock.notifyAll();
        }
    }

    public void setSessionReady() {
        synchronized (this.sessionLock) {
            this.sessionLock.notifyAll();
            keyState = 3;
        }
    }

    @Override
    public int getCaId() {
        return this.caId;
    }

    @Override
    public int getEcmDelayStart() {
        return this.ecmDelayStart;
    }

    @Override
    public MediaCas.Session openCasSession() throws MediaCasException {
        // Returns the session opened in acquire rather than opening a new one, so it is null until
        // acquire succeeds.
        return this.mediaCasSession;
    }

    @Override
    public CasSession.CasSessionException getError() {
        return null;
    }

    @Override
    public int getState() {
        return this.keyState;
    }
}
