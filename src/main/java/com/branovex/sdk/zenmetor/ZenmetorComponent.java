/*
 * Ties one player controller to a SessionManager. The constructor registers the component as
 * request modifier and player listener, and onDestroy removes both, stops every session and clears
 * the manager. Each opened config with a content URL becomes the current session, taken from
 * getSessionByConfig when addSession returns null. Every outgoing request passes through
 * maybeUpdateUrl, and a session or I/O failure leaves it as it was. The listener turns state
 * changes, seeks and fatal errors into notifications on the current session, and the PlayerInfoApi
 * getters divide the controller's values by 1000.
 */
package com.branovex.sdk.zenmetor;

import android.os.Bundle;

import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;

import java.io.IOException;

/**
 * Joins a player controller to Zenmetor: opens a session for each stream the controller opens,
 * sends the stream requests to the session URL, and reports the playback events to the session.
 */
class ZenmetorComponent implements PlayerControllerPlugin.Component, PlayerInfoApi, RequestModifier {

    private static final String TAG = "ZenmetorComponent";

    private final PlayerController controller;
    private final SessionManager sessionManager;
    private SessionWrapper current;
    /**
     * The state before the latest change, null until the first change after a stream opens; the
     * transitions below are judged against it.
     */
    private PlayerController.State lastState;
    /**
     * Last reported position in milliseconds, kept so that a seek can report where it started.
     */
    private long lastPositionMs;

    private final AbstractPlayerListener playerListener = new AbstractPlayerListener() {
        @Override
        public void onStateChanged(PlayerController.State state) {
            // Read once, so the null check and every call below use the same session.
            SessionWrapper session = current;
            if (session == null) {
                return;
            }
            PlayerController.State previous = lastState;
            lastState = state;
            // Leaving Buffering ends a stall whatever the new state is, and this notice comes
            // before any start or resume notice for the new state.
            if (previous == PlayerController.State.Buffering && state != PlayerController.State.Buffering) {
                session.notifyStallEnd(false);
            }
            // Buffering right after Preparing counts as loading, not a stall. Trace:
            // Playing→Buffering sends notifyStallStart; Buffering→Playing then sends
            // notifyStallEnd(false) and notifyResume; Preparing→Playing, or Playing as the first
            // state seen, sends notifyFirstImage.
            if (state == PlayerController.State.Buffering && previous != PlayerController.State.Preparing) {
                session.notifyStallStart();
            } else if (state == PlayerController.State.Playing) {
                if (previous == PlayerController.State.Preparing || previous == null) {
                    session.notifyFirstImage();
                } else {
                    session.notifyResume();
                }
            } else if (state == PlayerController.State.Pausing) {
                session.notifyPause();
            }
        }

        @Override
        public void onPlaybackPositionChanged(long positionUs) {
            // Integer division truncates, e.g. 90,500,999 µs becomes 90,500 ms.
            lastPositionMs = positionUs / 1000;
        }

        @Override
        public void onSeekTo(long positionUs) {
            SessionWrapper session = current;
            if (session != null) {
                // Reports the seek from the last known position to the target, both in
                // milliseconds.
                session.notifySeek(lastPositionMs, positionUs / 1000);
            }
        }

        @Override
        public void onFatalErrorOccurred(BranovexPlayerException e) {
            SessionWrapper session = current;
            if (session != null) {
                // Only the current session is stopped here; any other sessions stay open until
                // onDestroy.
                session.stopStreamingSession(3001);
            }
        }
    };

    ZenmetorComponent(PlayerController controller) {
        this.controller = controller;
        this.sessionManager = new SessionManager(this);
        controller.addRequestModifier(this);
        controller.addPlayerListener(playerListener);
    }

    @Override
    public Class id() {
        return ZenmetorComponent.class;
    }

    @Override
    public void onOpenBundle(PlayerController playerController, Bundle bundle) {
    }

    @Override
    public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {
        if (playerConfig == null || playerConfig.contentUrl == null) {
            return;
        }
        SessionWrapper session = sessionManager.addSession(playerConfig);
        if (session == null) {
            session = sessionManager.getSessionByConfig(playerConfig);
        }
        current = session;
        // Cleared so the new stream's first Playing state counts as its first image rather than as
        // a resume of the old stream.
        lastState = null;
        sessionManager.onCurrentSessionChanged(session);
    }

    @Override
    public void onDestroy(PlayerController playerController) {
        controller.removeRequestModifier(this);
        controller.removePlayerListener(playerListener);
        for (SessionWrapper session : sessionManager.getSessions()) {
            // Every session is stopped with null here, unlike the fatal-error path, which passes
            // 3001.
            session.stopStreamingSession(null);
        }
        sessionManager.clear();
        current = null;
    }

    @Override
    public Request onRequest(Request request) {
        try {
            // Any change must be made on this same object, because it is returned either way.
            sessionManager.maybeUpdateUrl(request);
        } catch (ZenmetorSessionException | IOException e) {
            Log.w(TAG, "Request kept unchanged: " + e.getMessage());
        }
        return request;
    }

    @Override
    public long getCurrentPosition() {
        return controller.getPosition() / 1000;
    }

    @Override
    public long getTotalDuration() {
        return controller.getDuration() / 1000;
    }

    @Override
    public int getCurrentBitrate() {
        VideoTrackQuality quality = controller.getVideoQuality();
        // 0 when the controller reports no video quality.
        return quality != null ? quality.getBitrate() : 0;
    }
}
