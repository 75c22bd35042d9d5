/*
 * Keeps the sessions of one player, indexed both by PlayerConfig and by content URL, and rewrites
 * outgoing stream requests to point at them. addSession registers a SessionWrapper under both keys
 * and starts it on a dedicated handler thread, so the SmartLib URL request runs off the caller's
 * thread. maybeUpdateUrl then blocks a request until its session is READY: a request for a content
 * URL is redirected to the session URL, while a request carrying a token listed as renewed has
 * that token swapped for the session's current one. renew records the old token before restarting
 * the session, and removeSession drops every index entry for a wrapper.
 */
package com.branovex.sdk.zenmetor;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.branovex.android.network.Request;
import com.branovex.android.player.PlayerConfig;
import com.google.android.exoplayer2.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Session registry that can be accessed from different stages of the Zenmetor implementation.
 * It starts sessions asynchronously and rewrites stream requests to the session URL, or to the
 * renewed token of a session.
 */
public class SessionManager {

    private final static String TAG = "ZenmetorSessionManager";
    /**
     * Upper bound for each wait on a session reaching READY, in renew and in maybeUpdateUrl; a
     * longer wait ends in ZenmetorSessionException.
     */
    private static final int MAX_STATE_UPDATE_TIMEOUT_MS = 10_000;
    /**
     * Captures the path segment after "bpk-token/" up to the next slash; for example
     * ".../bpk-token/abc/index.m3u8" yields "abc".
     */
    public static Pattern TOKEN_URL_PATTERN = Pattern.compile("bpk-token/([^/]+)/");

    /**
     * Runs on the thread started in the constructor; session starts and renewals are posted here,
     * so they run one at a time in the order posted.
     */
    private final Handler handler;
    private final PlayerInfoApi playerInfoApi;
    /** Sessions lock to keep the synchronization aligned between these 2 maps */
    private final Map<PlayerConfig, SessionWrapper> sessionsByConfig;
    private final Map<String, SessionWrapper> sessionsByUrl;
    /**
     * Guards sessionsByConfig and sessionsByUrl together; renewedTokens has its own monitor, which
     * clear takes while holding this one.
     */
    private final Object sessionsLock;
    /**
     * Maps a token replaced by a renewal to its wrapper, whose current token then replaces it in
     * later requests.
     */
    private final Map<String, SessionWrapper> renewedTokens;

    public SessionManager(PlayerInfoApi playerInfoApi) {
        this.sessionsByConfig = new HashMap<>();
        this.sessionsByUrl = new HashMap<>();
        this.sessionsLock = new Object();
        this.renewedTokens = new HashMap<>();
        this.playerInfoApi = playerInfoApi;
        HandlerThread handlerThread = new HandlerThread("BpkSessionsHandlerThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    public void removeSession(SessionWrapper sessionWrapper) {
        synchronized (sessionsLock) {
            sessionsByUrl.remove(sessionWrapper.getConfig().contentUrl);
            sessionsByConfig.remove(sessionWrapper.getConfig());
        }
        // Several old tokens can point at the same wrapper after repeated renewals, so every entry
        // matching by identity is removed.
        synchronized (renewedTokens) {
            Iterator<Map.Entry<String, SessionWrapper>> iterator = renewedTokens.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, SessionWrapper> entry = iterator.next();
                if (entry.getValue() == sessionWrapper) {
                    iterator.remove();
                }
            }
        }
    }

    public SessionWrapper getSessionByConfig(PlayerConfig config) {
        return sessionsByConfig.get(config);
    }

    public Collection<SessionWrapper> getSessions() {
        return sessionsByConfig.values();
    }

    public void clear() {
        synchronized (sessionsLock) {
            sessionsByConfig.clear();
            sessionsByUrl.clear();
            synchronized (renewedTokens) {
                renewedTokens.clear();
            }
        }
    }

    public int size() {
        return sessionsByConfig.size();
    }

    public boolean contains(PlayerConfig config) {
        return sessionsByConfig.containsKey(config);
    }

    public void renew(SessionWrapper sessionWrapper) {
        // A wrapper no longer registered under a content URL is not renewed.
        if (!sessionsByUrl.containsValue(sessionWrapper)) {
            Log.d(TAG, "Not renewing removed session: " + sessionWrapper.getSessionUrl());
            return;
        }
        Log.d(TAG, "Renewing: " + sessionWrapper.getSessionUrl());
        String oldToken = sessionWrapper.getToken();
        synchronized (renewedTokens) {
            // Recorded before the restart so that requests still carrying the old token are held
            // in maybeUpdateUrl until the new token is ready.
            renewedTokens.put(oldToken, sessionWrapper);
        }
        try {
            // SessionWrapper.renew throws in any state but READY, so this waits first; any failure
            // here, including a timeout, is rethrown as a RuntimeException.
            sessionWrapper.waitForState(SessionWrapper.STATE_READY, MAX_STATE_UPDATE_TIMEOUT_MS);
        } catch (Exception e) {
            throw new RuntimeException("Interrupted while waiting for Session READY: " + sessionWrapper,
                    e);
        }
        sessionWrapper.renew(handler);
    }

    /**
     * Registers a new session for the config's content URL and starts it asynchronously.
     * @param config the relevant configuration for adding a new session
     * @return the new session, or null if a session already exists for the content URL
     */
    public SessionWrapper addSession(PlayerConfig config) {
        synchronized (sessionsLock) {
            // Uniqueness is by content URL, so a second config with the same URL gets null even
            // though it would be a distinct key in sessionsByConfig.
            if (sessionsByUrl.containsKey(config.contentUrl)) {
                return null;
            }
            SessionWrapper sessionWrapper = new SessionWrapper(new SessionApi(config, this.playerInfoApi));
            sessionsByUrl.put(config.contentUrl, sessionWrapper);
            sessionsByConfig.put(config, sessionWrapper);
            // Starting inside the lock means the wrapper is already STARTING by the time another
            // thread can look it up.
            sessionWrapper.startSession(handler);
            return sessionWrapper;
        }
    }

    public SessionWrapper maybeUpdateUrl(Request request) throws ZenmetorSessionException, IOException {
        String url = request.getUri().toString();
        String token = extractZenmetorToken(url);
        SessionWrapper sessionWrapper = null;
        // A URL without a token is treated as a content URL and looked up directly; an unknown URL
        // passes through unchanged and null is returned.
        if (token == null) {
            synchronized (sessionsLock) {
                sessionWrapper = sessionsByUrl.get(url);
            }
            if (sessionWrapper != null) {
                // Blocks the caller until the background start finishes, for at most 10 s; a
                // failed start leaves the wrapper IDLE, so this wait times out.
                sessionWrapper.waitForState(SessionWrapper.STATE_READY, MAX_STATE_UPDATE_TIMEOUT_MS);
                String newUrl = sessionWrapper.getSessionUrl();
                if (newUrl == null || newUrl.isEmpty()) {
                    throw new ZenmetorSessionException("Got null or empty session URL from Zenmetor for stream: " + url);
                }
                request.setUri(Uri.parse(newUrl));
            }
        } else {
            synchronized (renewedTokens) {
                sessionWrapper = renewedTokens.get(token);
            }
            if (sessionWrapper != null) {
                sessionWrapper.waitForState(SessionWrapper.STATE_READY, MAX_STATE_UPDATE_TIMEOUT_MS);
                String newToken = sessionWrapper.getToken();
                if (newToken == null) {
                    Log.w(TAG, "Got null token out of renewed session: " + sessionWrapper.getSessionUrl());
                } else {
                    // Every occurrence is replaced; for example, token "abc" renewed to "xyz"
                    // turns ".../bpk-token/abc/seg.ts" into ".../bpk-token/xyz/seg.ts".
                    String newUrl = url.replace(token, newToken);
                    Log.d(TAG, "Replaced new token with session url: " + newUrl);
                    request.setUri(Uri.parse(newUrl));
                }
            }
        }
        return sessionWrapper;
    }

    public void onCurrentSessionChanged(SessionWrapper sessionWrapper) {
        synchronized (sessionsLock) {
            // The given wrapper is activated and every other one deactivated; passing null or an
            // unregistered wrapper deactivates all sessions.
            for (Map.Entry<String, SessionWrapper> entry : sessionsByUrl.entrySet()) {
                SessionWrapper wrapper = entry.getValue();
                wrapper.setActive(wrapper == sessionWrapper);
            }
        }
    }

    public static String extractZenmetorToken(String url) {
        Matcher tokenMatcher = TOKEN_URL_PATTERN.matcher(url);
        // Only the first match counts; null is returned when the URL has no token segment.
        if (tokenMatcher.find()) {
            return tokenMatcher.group(1);
        }
        return null;
    }
}
