/*
 * Holds a SessionApi together with a state of IDLE, STARTING or READY, and lets other threads
 * block until a given state is reached. startSession and renew move to STARTING and post the slow
 * work to a handler; the posted start sets READY when the session obtained a URL and IDLE
 * otherwise. Renewal stops the current session, replaces it with a new SessionApi built from the
 * same config and info source, and starts that one, so getToken and getSessionUrl then report the
 * new session. Event notifications are forwarded unchanged to the current SessionApi.
 */
package com.branovex.sdk.zenmetor;

import android.os.Handler;

import com.branovex.android.player.PlayerConfig;

import java.io.IOException;

/**
 * Encapsulates all {@link SessionApi} state and thread-safe accessors through waiting and
 * notifying its state when it gets updated.
 */
public class SessionWrapper implements ZenmetorEventApi {

    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_READY = 2;
    /**
     * Static, so every wrapper shares one monitor: each notifyAll wakes the waiters of all
     * sessions, and each waiter rechecks its own state in its loop.
     */
    private static final Object stateLock = new Object();

    private SessionApi sessionApi;
    private int state;

    SessionWrapper(SessionApi sessionApi) {
        // The wrapper owns the whole start; an already started SessionApi would make its
        // startSession throw.
        if (sessionApi.isStarted()) {
            throw new IllegalArgumentException("SessionApi can't already be started!");
        }
        synchronized (stateLock) {
            setState(STATE_IDLE);
        }
        this.sessionApi = sessionApi;
    }

    public int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    public void startSession(Handler handler) {
        synchronized (stateLock) {
            if (sessionApi != null) {
                setState(STATE_STARTING);
                // The state is STARTING before the task is queued, so a waitForState for READY
                // issued right after returns only once the task has finished.
                handler.post(() -> {
                    sessionApi.startSession();
                    if (sessionApi.isStarted()) {
                        setState(STATE_READY);
                    } else {
                        setState(STATE_IDLE);
                    }
                });
            }
        }
    }

    public void renew(Handler handler) {
        synchronized (stateLock) {
            if (state != STATE_READY) {
                throw new IllegalArgumentException("Can't renew while on state " + state);
            }
            setState(STATE_STARTING);
            handler.post(() -> {
                // The old session is stopped with code 200 before being replaced; the new
                // SessionApi is unstarted and startSession moves it through STARTING again.
                sessionApi.stopStreamingSession(200);
                sessionApi = new SessionApi(sessionApi.getConfig(), sessionApi.getInfoApi());
                // Uses the same handler, so the new start is queued behind any pending tasks
                // rather than run inline.
                startSession(handler);
            });
        }
    }

    public void stopStreamingSession(Integer errorCode) {
        sessionApi.stopStreamingSession(errorCode);
    }

    private void setState(int state) {
        synchronized (stateLock) {
            this.state = state;
            stateLock.notifyAll();
        }

    }
    public void waitForState(int state, int timeoutMs) throws ZenmetorSessionException, IOException {
        synchronized (stateLock) {
            // Returns at once when the state already matches.
            if (this.state != state) {
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (this.state != state && System.currentTimeMillis() < deadline) {
                    try {
                        // Bounded wait so the deadline is honoured even without a state change.
                        stateLock.wait(Math.max(1, deadline - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        throw new IOException("Interrupted Zenmetor session", new ZenmetorSessionException("Interrupted waiting for state " + state + " for session  " + sessionApi.getConfig().contentUrl, e));
                    }
                }
                // The loop can also end on the deadline; a state that still differs then becomes
                // ZenmetorSessionException.
                if (this.state != state) {
                    throw new ZenmetorSessionException("Couldn't get state " + state + " for session " + sessionApi + " in " + timeoutMs + "ms");
                }
            }
        }
    }

    public String getToken() {
        return sessionApi.getToken();
    }

    public String getSessionUrl() {
        return sessionApi.getSessionUrl();
    }

    public PlayerConfig getConfig() {
        return sessionApi.getConfig();
    }

    /**
     * Acts on whichever SessionApi is current; a SessionApi created by renew starts inactive until
     * setActive(true) is called again.
     */
    public void setActive(boolean active) {
        if (active) {
            sessionApi.activate();
        } else {
            sessionApi.deactivate();
        }
    }

    @Override
    public void notifyLayerSwitch(int newBitrate) {
        sessionApi.notifyLayerSwitch(newBitrate);
    }

    @Override
    public void notifyStallStart() {
        sessionApi.notifyStallStart();
    }

    @Override
    public void notifyFirstImage() {
        sessionApi.notifyFirstImage();
    }

    @Override
    public void notifyResume() {
        sessionApi.notifyResume();
    }

    @Override
    public void notifyPause() {
        sessionApi.notifyPause();
    }

    @Override
    public void notifySeek(long oldPosition, long newPosition) {
        sessionApi.notifySeek(oldPosition, newPosition);
    }

    @Override
    public void notifyStallEnd(boolean isSeeking) {
        sessionApi.notifyStallEnd(isSeeking);
    }
}
