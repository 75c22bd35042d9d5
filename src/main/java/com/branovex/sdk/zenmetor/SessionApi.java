/*
 * Wraps one SmartLib streaming session for a single content URL and acts as the player adapter
 * that SmartLib polls for position, duration and bitrate. The constructor creates the session,
 * applies custom parameters and typed options taken from the config's analytics metadata, and
 * attaches this object as the session's player. startSession asks the session for a URL, retrying
 * on null or empty results, then records the URL and its token; isStarted reports whether that URL
 * is set. The precaching flag is cleared, and precacheEnded sent, only once both activate and a
 * successful start have happened, in either order. stopStreamingSession ends a started session and
 * deactivates the adapter.
 */
package com.branovex.sdk.zenmetor;

import android.os.Bundle;

import com.branovex.android.player.PlayerConfig;
import com.branovex.logutils.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.zenmetor.smartlib.SmartLib;
import tv.zenmetor.smartlib.player.GenericPlayerApi;
import tv.zenmetor.smartlib.session.SessionReport;
import tv.zenmetor.smartlib.session.streaming.StreamingSession;
import tv.zenmetor.smartlib.session.streaming.StreamingSessionOptions;
import tv.zenmetor.smartlib.session.streaming.StreamingSessionResult;

/**
 * Handles the creation of a Zenmetor CDN session for one stream. Whenever the stream stops,
 * {@link #stopStreamingSession(Integer)} must be called to stop the session on the Zenmetor side.
 */
final class SessionApi extends GenericPlayerApi {

    private static final String TAG = "BpkSessionApi";

    private final StreamingSession session;

    private final PlayerConfig config;

    /**
     * Starts true and is set to false at most once under its own monitor, so precacheEnded reaches
     * the session a single time even if activate and startSession run on different threads.
     */
    private final AtomicBoolean precaching;
    private final PlayerInfoApi infoApi;

    /**
     * While false, the three player getters return 0 instead of forwarding to infoApi.
     */
    private boolean active;
    private String sessionUrl;
    /**
     * Extracted from sessionUrl by SessionManager.extractZenmetorToken; it stays null when the URL
     * has no token segment.
     */
    private String token;

    SessionApi(PlayerConfig config, PlayerInfoApi infoApi) {
        this.config = config;
        this.infoApi = infoApi;
        this.sessionUrl = null;
        this.token = null;
        // These options go to createStreamingSession, so they apply at creation; options from the
        // config metadata are applied afterwards with setOption.
        StreamingSessionOptions bpkOptions = StreamingSessionOptions.create();
        bpkOptions.option(1, true);
        bpkOptions.option(204, true);

        // Precaching lasts until the session is active and has a session URL.
        this.precaching = new AtomicBoolean(true);
        this.session = createSession(config, bpkOptions);
        // Registers this object as the session's player, which is why the position, duration and
        // bitrate getters are overridden here.
        session.attachPlayer(this);
    }

    @Override
    public long getCurrentPosition() {
        return active ? infoApi.getCurrentPosition() : 0;
    }

    @Override
    public long getTotalDuration() {
        return active ? infoApi.getTotalDuration() : 0;
    }

    @Override
    public int getCurrentBitrate() {
        return active ? infoApi.getCurrentBitrate() : 0;
    }

    public void activate() {
        if (!active) {
            Log.d(TAG, "Activating session: " + this);
            active = true;
            // Activation may be the second of the two conditions for ending precaching; if the URL
            // is not known yet, startSession repeats this check once it is.
            maybeStopPrecaching();
        }
    }

    private void maybeStopPrecaching() {
        synchronized (this.precaching) {
            // For example, activate before start finds sessionUrl null and does nothing; the later
            // call from startSession then sees both conditions and ends precaching.
            if (active && precaching.get() && sessionUrl != null && !sessionUrl.isEmpty()) {
                Log.d(TAG, "precacheEnded: " + this);
                this.precaching.set(false);
                this.session.precacheEnded();
            }
        }
    }

    public void deactivate() {
        if (active) {
            Log.d(TAG, "Deactivating session: " + this);
            // Deactivating only zeroes the getters; a precaching flag that was already cleared
            // stays cleared.
            active = false;
        }
    }

    /**
     * Gets the URL of the session with the token coming from Zenmetor.
     * @return URL
     */
    public synchronized StreamingSessionResult startSession() {
        // A session is started once; a second call throws rather than requesting another URL.
        if (isStarted()) {
            throw new IllegalStateException("Cannot start already started session: " + sessionUrl);
        }
        StreamingSessionResult sessionResult = null;
        int count = 0;
        // Makes up to SESSION_START_RETRIES + 1 attempts; with the value of 3 that ZenmetorPlugin
        // initialises, that is four calls to getURL.
        while (sessionResult == null && count < ZenmetorPlugin.SESSION_START_RETRIES + 1) {
            count++;
            Log.i(TAG, "Opening session, attempt: " + count + " session creation for: " + getConfig().contentUrl);
            sessionResult = session.getURL(config.contentUrl);
            if (sessionResult == null || sessionResult.getURL() == null || sessionResult.getURL().isEmpty()) {
                // A failed attempt is stopped with code 3005 and its result reset to null, so the
                // loop tries again and a result without a usable URL is never returned.
                session.stopStreamingSession(3005);
                sessionResult = null;
            }
        }
        // If every attempt failed, sessionUrl stays null, isStarted stays false, and the caller
        // gets null.
        if (sessionResult != null) {
            this.sessionUrl = sessionResult.getURL();
            this.token = SessionManager.extractZenmetorToken(this.sessionUrl);
            maybeStopPrecaching();
        }
        return sessionResult;
    }

    /**
     * Stops the Zenmetor session and prevents any more Zenmetor requests.
     * This must be called for each session that was opened to free up resources.
     * @return SessionReport for the current session
     */
    public synchronized SessionReport stopStreamingSession(Integer errorCode) {
        Log.d(TAG, "Stopping session: " + this);
        // Only a started session is stopped; otherwise no stop call is made and null is returned.
        // A null errorCode selects the stop call without a code.
        SessionReport report = isStarted() ? (errorCode == null ? session.stopStreamingSession() : session.stopStreamingSession(errorCode)) : null;
        // Deactivation happens whether or not the session was started.
        deactivate();
        return report;
    }

    private static StreamingSession createSession(PlayerConfig config, StreamingSessionOptions options) {
        Log.d(TAG, "Creating session for " + config.contentUrl);
        // The session comes from the SmartLib singleton that ZenmetorPlugin.init initialises.
        StreamingSession session = SmartLib.getInstance().createStreamingSession(options);
        if (config.analyticsMetaData != null) {
            Bundle bpkParams = config.analyticsMetaData.extra.getBundle(ZenmetorPlugin.EXTRA_ZENMETOR_CUSTOM_PARAMETERS);
            if (bpkParams != null) {
                // Values are read with Bundle.getString, so a parameter stored as another type is
                // passed on as null.
                for (String key : bpkParams.keySet()) {
                    session.setCustomParameter(key, bpkParams.getString(key));
                }
            }
            Serializable optionsObject = config.analyticsMetaData.extra.getSerializable(ZenmetorPlugin.EXTRA_ZENMETOR_OPTIONS);
            // Options arrive as the HashMap that ZenmetorPlugin.createMetadata builds from a
            // SparseArray; any other serializable object is ignored.
            if (optionsObject instanceof HashMap) {
                HashMap<Integer, Object> extraOptions = (HashMap<Integer, Object>) optionsObject;
                for (Map.Entry<Integer, Object> entry : extraOptions.entrySet()) {
                    Integer key = entry.getKey();
                    Object value = entry.getValue();
                    // Only Integer, Boolean and String values have a matching setOption overload;
                    // values of any other type are logged and skipped.
                    if (value instanceof Integer) {
                        session.setOption(key, (int) value);
                    } else if (value instanceof Boolean) {
                        session.setOption(key, (boolean) value);
                    } else if (value instanceof String) {
                        session.setOption(key, (String) value);
                    } else {
                        Log.w(TAG, "Can't set option " + key + " with value " + value);
                    }
                }
            }
        }
        return session;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public PlayerInfoApi getInfoApi() {
        return infoApi;
    }

    @Override
    public String getPlayerName() {
        return "BranovexPlayer";
    }

    public String getSessionUrl() {
        return sessionUrl;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String getVersion() {
        return "4.2.79";
    }

    /**
     * Started means a session URL was obtained; stopping does not clear it, so a stopped session
     * still reports started.
     */
    public boolean isStarted() {
        return sessionUrl != null;
    }
}
