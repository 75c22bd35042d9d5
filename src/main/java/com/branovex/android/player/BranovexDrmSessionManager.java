/*
 * Manages the DRM sessions of one DRM scheme for the player's renderers. It turns DrmInitData into
 * scheme data for its UUID, opens MediaDrm sessions, and fetches, stores and restores licenses.
 * Sessions sit in a map keyed by init data and are reused by matching init data, key ids or crypto
 * period before a new one is opened. Key requests run on a private request thread, while
 * provisioning results and key responses are handled on the playback looper, which must stay the
 * same for every request. A key metadata store shared by all sessions tracks key status per key
 * id, and offline key set ids go into the SDK's key store.
 */
package com.branovex.android.player;

import android.media.MediaCodec;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmLicenseManagerComponent;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.drm.LicenseServerTimeProvider;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.drm.WidevineHeader;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RetryConfiguration;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.utils.SslUtils;
import com.branovex.logutils.Log;
import com.branovex.utils.TimeUtils;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.UnsupportedMediaCrypto;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;

/**
 * Several entry points synchronize on this instance. The session map is a ConcurrentHashMap, so
 * the many loops over its values can run while entries are added or removed.
 */
class BranovexDrmSessionManager implements DrmLicenseManager<FrameworkMediaCrypto> {
    public static final String PLAYREADY_CUSTOM_DATA_KEY = "PRCustomData";

    private static final String TAG = "DrmSessionManager";
    /**
     * These are the "what" codes for the handlers. MSG_KEYS goes to the request thread with a
     * RequestWrapper and comes back to PostResponseHandler carrying the response. MSG_PROVISION
     * and MSG_RETRY_PROVISION only go to PostResponseHandler.
     */
    private static final int MSG_PROVISION = 0;
    private static final int MSG_KEYS = 1;
    private static final int MSG_RETRY_PROVISION = 2;
    final UUID uuid;
    ExtendedMediaDrmCallback callback;
    MediaDrmHandler mediaDrmHandler;
    PostResponseHandler postResponseHandler;
    /**
     * Starts from the SDK switch and is turned off for Wiseplay and PlayReady callbacks set up
     * through DrmTodayConfiguration. When it is on, key status comes from the CDM key status
     * listener. When it is off, load and onKeyResponse feed the key ids reported by the callback
     * into the metadata store themselves.
     */
    private boolean CDM_KEY_STATUS_ENABLED = PlayerSDK.ENABLE_CDM_KEY_STATUS;
    /**
     * Holds one wrapper per DrmInitData that produced a session. Error sessions and the renewal
     * sessions created inside RenewableDrmSession are never put here, so provisioning and
     * key-request sweeps over this map do not see them.
     */
    private final ConcurrentHashMap<DrmInitData, DrmSessionWrapper> sessions;
    /**
     * Runs in single-session mode under the same condition (forced single session or renderer type
     * Other) that lets maybeReuseSession fall back to crypto-period matching.
     */
    private final KeyMetadataStore keyMetadataStore;
    private final HashMap<String, String> optionalKeyRequestParameters;
    private final RetryConfiguration retryConfiguration;
    private final RetryCounter retryCounter;
    private final RetryCounter provisioningRetryCounter;
    private final PlayerController playerController;
    private final TrackRendererPlugin.Type type;
    /**
     * Counts outstanding acquire calls across all wrappers. When it reaches zero, pendingRelease
     * is set instead of closing right away, so the next getSession can either cancel the release
     * or carry it out.
     */
    private int openCount;
    private boolean pendingRelease;
    private HandlerThread requestHandlerThread;
    private Handler postRequestHandler;
    /**
     * Used only for the log lines: openDrmSession increments it and closeDrmSession decrements it.
     */
    private int openSessionCounter = 0;
    /**
     * Set by the first session request and asserted in getSession; the two playback-side handlers
     * are bound to it.
     */
    private Looper playbackLooper;
    /**
     * Keeps a single provisioning request in flight. It is cleared when a request is sent and set
     * again only when ProvisioningManager reports an error.
     */
    private boolean allowProvisioning = true;
    /**
     * primarySessionId is the MediaDrm session opened when there was none or when the old one was
     * replaced. additionalSessionId is the latest secondary session that received keys. sessionId
     * is the one that queryKeyStatus, load and storeOfflineKey work on.
     */
    private byte[] primarySessionId;
    private byte[] additionalSessionId;
    private byte[] sessionId;
    private DrmTodayConfiguration drmTodayConfiguration;
    /**
     * Cached by acquirePlaceholderSession and dropped by closeDrmSession once its MediaDrm session
     * is closed.
     */
    private DrmSession placeholderSession;
    /**
     * Stays true from API 23 on. Below API 23 the constructor derives it, and when it is false
     * openInternal replaces the primary session instead of opening secondary ones.
     */
    private boolean keyRotationEnabled = true;
    private DrmConfiguration drmConfiguration;
    /**
     * Holds one error for the whole manager. Every DrmSessionWrapper reports it through getError;
     * a later error overwrites an earlier one, and closeInternal clears it.
     */
    private DrmSession.DrmSessionException lastException;
    private BranovexMediaDrm mediaDrm;
    /**
     * Holds the offline id whose stored keys were last restored. Later sessions for the same id
     * are marked as having keys without calling restoreKeys again.
     */
    private String restoredOfflineId;

    /**
     * Chooses the license callback from the configuration type and scheme, checks the renewal
     * settings, creates the MediaDrm (optionally forcing Widevine L3) and applies its properties,
     * then installs listeners and initializes the SDK's license-manager components. Any failure
     * while creating or configuring the MediaDrm becomes UnsupportedDrmException with code 1 when
     * the scheme is unsupported and 2 otherwise; renewal misconfiguration also uses code 2.
     */
    public BranovexDrmSessionManager(UUID uuid, PlayerController playerController, DrmConfiguration drmConfig, HashMap<String, String> optionalKeyRequestParameters, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        this.uuid = uuid;
        this.playerController = playerController;
        this.drmConfiguration = drmConfig;
        this.type = type;
        sessions = new ConcurrentHashMap<>();
        // Single-session key tracking is chosen by the same condition that maybeReuseSession uses
        // for its crypto-period fallback.
        keyMetadataStore = new KeyMetadataStore(PlayerSDK.FORCE_SINGLE_DRM_SESSION || type == TrackRendererPlugin.Type.Other, playerController.getPlayerListeners());

        playerController.registerDrmSession(this);

        if (drmConfig != null) {
            // One socket factory from the controller is shared by whichever callback is built
            // below.
            final SSLSocketFactory sslSocketFactory = SslUtils.getSslSocketFactory(playerController);
            if (drmConfig instanceof DrmTodayConfiguration) {
                drmTodayConfiguration = (DrmTodayConfiguration) drmConfig;
                // We are using a DRM-Today here!
                if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
                    final NetworkConfiguration networkSettings = playerController.getNetworkConfiguration();
                    // All callbacks take the controller's request and response modifiers plus the
                    // three DRM timeouts from the network configuration, so changing those
                    // settings affects every scheme alike.
                    callback = new WidevineDrmTodayCallback((DrmTodayConfiguration) drmConfig, playerController.getRequestModifiers(), playerController.getResponseModifiers(), networkSettings.drmConnectionTimeoutMs, networkSettings.drmReadTimeoutMs, networkSettings.drmAcquisitionTimeoutMs, sslSocketFactory);
                } else if (SdkConsts.WISEPLAY_UUID.equals(uuid)) {
                    final NetworkConfiguration networkSettings = playerController.getNetworkConfiguration();
                    callback = new WiseplayDrmTodayCallback((DrmTodayConfiguration) drmConfig, playerController.getRequestModifiers(), playerController.getResponseModifiers(), networkSettings.drmConnectionTimeoutMs, networkSettings.drmReadTimeoutMs, networkSettings.drmAcquisitionTimeoutMs, sslSocketFactory);
                    // Wiseplay and PlayReady callbacks disable CDM key status, so their key ids
                    // come from the callback's supported-key list instead of the MediaDrm
                    // listener.
                    CDM_KEY_STATUS_ENABLED = false;
                } else {
                    final NetworkConfiguration networkSettings = playerController.getNetworkConfiguration();
                    callback = new PlayreadyDrmTodayCallback((DrmTodayConfiguration) drmConfig, playerController.getRequestModifiers(), playerController.getResponseModifiers(), networkSettings.drmConnectionTimeoutMs, networkSettings.drmReadTimeoutMs, networkSettings.drmAcquisitionTimeoutMs, sslSocketFactory);
                    CDM_KEY_STATUS_ENABLED = false;
                }
                // A renewal threshold turns every non-placeholder session into a
                // RenewableDrmSession, so the settings it needs are checked up front. These are an
                // offline id, and, when an auth token is set, a configuration provider on the
                // controller, which renewals ask for a fresh configuration.
                if (drmTodayConfiguration.renewalThresholdMs != C.TIME_UNSET) {
                    if (drmTodayConfiguration.authToken != null && !drmTodayConfiguration.authToken.isEmpty() && !playerController.hasConfigurationProvider()) {
                        throw new UnsupportedDrmException(2, new Exception("DRM configuration provider is missing and shall be installed via PlayerController.setDrmConfigurationProvider"));
                    }
                    if (drmTodayConfiguration.offlineId == null || drmTodayConfiguration.offlineId.isEmpty()) {
                        throw new UnsupportedDrmException(2, new Exception("DRM renewal is configured but offlineId can not be null or empty"));
                    }
                }
            } else {
                final NetworkConfiguration networkSettings = playerController.getNetworkConfiguration();
                // Configurations that are not DrmTodayConfiguration use the generic callback with
                // the same modifiers, timeouts and socket factory.
                this.callback = new SimpleMediaDrmCallback(drmConfig, playerController.getRequestModifiers(), playerController.getResponseModifiers(), networkSettings.drmConnectionTimeoutMs, networkSettings.drmReadTimeoutMs, networkSettings.drmAcquisitionTimeoutMs, sslSocketFactory);
            }
        } else {
            // With no callback, both load methods log and return early, and PostKeyRequestHandler
            // drops every message.
            callback = null;
        }

        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        retryConfiguration = playerController.getNetworkConfiguration().drmRetryConfiguration;
        // This counter is shared by all key requests of this manager and is reset after each
        // successful request. A run of failures therefore spans sessions until one request
        // succeeds.
        retryCounter = retryConfiguration.toCounter();
        provisioningRetryCounter = playerController.getNetworkConfiguration().provisioningRetryConfiguration.toCounter();
        try {
            mediaDrm = DrmUtils.createMediaDrm(uuid, drmConfig != null && drmConfig.forceWidevineL3);
            if (Build.VERSION.SDK_INT < 23) {
                // Below API 23, several sessions are only used when key rotation is configured or
                // placeholder sessions are enabled; in that case MediaDrm session sharing is
                // switched on. Otherwise keyRotationEnabled is false and openInternal keeps a
                // single primary session.
                keyRotationEnabled = this.drmConfiguration.keyRotation || PlayerSDK.ENABLE_DRM_PLACEHOLDER_SESSION;
                if (keyRotationEnabled) {
                    mediaDrm.setPropertyString("sessionSharing", "enable");
                    Log.i(TAG, "Enabled Key-Rotation via session sharing");
                } else {
                    Log.i(TAG, "Key-Rotation support not enabled");
                }
            }
            // Configured properties are applied after the session-sharing property, so a bundle
            // entry with the same key replaces it.
            setMediaDrmProperties();
        } catch (Exception e) {
            // The code tells apart an unsupported scheme (1) from any other setup failure (2) for
            // the caller.
            int errorCode = DrmUtils.isUnsupportedSchemeException(e) ? 1 : 2;
            throw new UnsupportedDrmException(errorCode, e);
        }
        // Listeners are added only after creation and setup succeeded. The key status listener
        // exists only when CDM key status is in use.
        mediaDrm.setOnEventListener(new MediaDrmEventListener());
        if (CDM_KEY_STATUS_ENABLED) {
            mediaDrm.setOnKeyStatusChangeListener(new MediaDrmKeyStatusListener());
        }
        // Every registered component gets this manager, the configuration and the controller
        // before the constructor returns; later it is told about session acquire, release and
        // close.
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            component.init(this, this.drmConfiguration, playerController);
        }

        Log.i(TAG, "DRM Session Manager created");
    }

    /** Replaces the created media DRM and callback with the given ones */
    BranovexDrmSessionManager(UUID uuid, PlayerController playerController, DrmConfiguration drmConfig, HashMap<String, String> optionalKeyRequestParameters, TrackRendererPlugin.Type type, BranovexMediaDrm mediaDrm, ExtendedMediaDrmCallback callback) throws UnsupportedDrmException {
        // The full constructor runs first, so its own MediaDrm and callback are built and then
        // replaced here. The given MediaDrm gets fresh listeners, but the properties and
        // session-sharing setup of the constructor are not applied to it.
        this(uuid, playerController, drmConfig, optionalKeyRequestParameters, type);
        this.mediaDrm = mediaDrm;
        this.callback = callback;
        this.mediaDrm.setOnEventListener(new MediaDrmEventListener());
        if (CDM_KEY_STATUS_ENABLED) {
            this.mediaDrm.setOnKeyStatusChangeListener(new MediaDrmKeyStatusListener());
        }
    }

    /**
     * Copies the String and byte[] entries of the configuration bundle into MediaDrm properties.
     * Values of any other type are skipped, and a missing configuration or bundle leaves the
     * MediaDrm unchanged.
     */
    private void setMediaDrmProperties() {
        Bundle bundle = drmConfiguration != null ? drmConfiguration.mediaDrmProperties : null;
        if (bundle == null)
            return;

        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                mediaDrm.setPropertyString(key, (String) value);
            } else if (value instanceof byte[]) {
                mediaDrm.setPropertyByteArray(key, (byte[]) value);
            }
        }
    }

    void addGroupWithKeys(String group, UUID... uuids) {
        keyMetadataStore.onGroupCreatedWithKeys(group, uuids);
    }

    /**
     * Reads under the same lock that onError writes under, so callers on other threads see the
     * latest error.
     */
    public DrmSession.DrmSessionException getError() {
        synchronized (this) {
            return lastException;
        }
    }

    /**
     * Returns null instead of throwing when the CDM does not offer the property. Callers such as
     * getState(byte[]) treat null as a reported level.
     */
    public String getHdcpLevel() {
        try {
            return mediaDrm.getPropertyString("hdcpLevel");
        } catch (Exception e) {
            Log.w(TAG, "Unknown HDCP level");
            return null;
        }
    }

    /**
     * Reports the key status of the current sessionId, the primary or the additional session,
     * rather than of a particular wrapper. It throws IllegalStateException before any session has
     * been opened.
     */
    public Map<String, String> queryKeyStatus() {
        if (sessionId == null)
            throw new IllegalStateException();
        return mediaDrm.queryKeyStatus(sessionId);
    }

    /**
     * Finds the wrapper whose session id has the same bytes as the current sessionId and asks it.
     * If there is no current session or no matching wrapper, the result is C.TIME_UNSET.
     */
    public long getRemainingDurationSec() {
        if (sessionId != null) {
            for (DrmSessionWrapper session : sessions.values()) {
                DrmData data = session.drmData;
                if (Arrays.equals(sessionId, data.sessionId)) {
                    return session.getRemainingDurationSec();
                }
            }
        }
        return C.TIME_UNSET;
    }

    /**
     * Looks up the key set id stored under the configured offline id. It returns null when there
     * is no key store, no offline id or no stored entry.
     */
    private byte[] getOfflineLicenseKeySetId() {
        KeyStore keyStore = getKeyStore();
        if (keyStore != null && drmConfiguration.offlineId != null) {
            DrmKeyStorage keyStorage = keyStore.get(drmConfiguration.offlineId);
            if (keyStorage != null) {
                return keyStorage.keySetId;
            }
        }
        return null;
    }

    /**
     * The placeholder is created lazily with empty init data and no origin, and only when
     * placeholder sessions are enabled and the device does not need keys to configure its codec.
     * Otherwise the cached value, possibly null, is returned.
     */
    public DrmSession acquirePlaceholderSession(Looper playbackLooper, int trackType, String id) {
        if (PlayerSDK.ENABLE_DRM_PLACEHOLDER_SESSION && !FrameworkMediaCrypto.WORKAROUND_DEVICE_NEEDS_KEYS_TO_CONFIGURE_CODEC) {
            if (placeholderSession == null)
                placeholderSession = getSession(playbackLooper, new DrmInitData(), false, true, trackType, id, null);
            return placeholderSession;
        }
        return placeholderSession;
    }

    /**
     * Answers from the init data alone, without opening anything. Data for another scheme counts
     * as usable when prepareSchemeDatas can convert it. For example, init data holding only one
     * common PSSH entry returns true even though no scheme data could be prepared. Pattern and CBC
     * scheme types need API 24.
     */
    public synchronized boolean canAcquireSession(DrmInitData drmInitData) {
        DrmInitData.SchemeData schemeData = getSchemeData(drmInitData, uuid);
        if (schemeData == null) {
            // The data doesn't contain data for the correct DRM scheme, but it may still be possible
            // to create a session based on CENC init data or on data of another DRM scheme
            List<DrmInitData.SchemeData> schemeDatas = prepareSchemeDatas(drmInitData);
            if (schemeDatas.isEmpty()) {
                if (drmInitData.schemeDataCount == 1 && drmInitData.get(0).matches(SdkConsts.COMMON_PSSH_UUID)) {
                    Log.w(TAG, "CENC init data is present only, assume supported");
                    return true;
                }
                return false;
            }
        }
        String schemeType = drmInitData.schemeType;
        if (schemeType == null || "cenc".equals(schemeType)) {
            // If there is no scheme information, assume patternless AES-CTR.
            return true;
        } else if ("cbc1".equals(schemeType) || "cbcs".equals(schemeType) || "cens".equals(schemeType)) {
            // Nougat is the first version to support AES-CBC and pattern encryption.
            return Util.SDK_INT >= 24;
        }
        return true;
    }

    @Override
    public void fetchLicence(Looper looper, Format format, DrmConfiguration drmConfiguration, boolean async) {
        if (drmConfiguration != null)
            updateConfig(drmConfiguration);
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        getSession(looper, format.drmInitData, true, false, trackType, format.id, async, null);
    }

    @Override
    public DrmSession acquireSession(Looper playbackLooper, @Nullable DrmSessionEventListener.EventDispatcher eventDispatcher, Format format) {
        if (format.drmInitData == null) {
            // clear content: ExoPlayer 2.14 asks for a (placeholder) session only when the manager offers one
            return null;
        }
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        // 2.14 loads the init data of the media segments into the sample queues
        DrmSession session = getSession(playbackLooper, format.drmInitData, false, false, trackType, format.id, Origin.MediaSegment);
        if (session != null)
            session.acquire(eventDispatcher);
        return session;
    }

    @Override
    @Nullable
    public Class<? extends ExoMediaCrypto> getExoMediaCryptoType(Format format) {
        if (format.drmInitData == null) {
            return null;
        }
        return canAcquireSession(format.drmInitData) ? FrameworkMediaCrypto.class : UnsupportedMediaCrypto.class;
    }

    /** Where DRM init data was found. */
    enum Origin {
        Manifest,
        MediaSegment
    }

    /** The scheme data of the given DRM system, or null. */
    @Nullable
    private static DrmInitData.SchemeData getSchemeData(DrmInitData drmInitData, UUID uuid) {
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (schemeData.matches(uuid)) {
                return schemeData;
            }
        }
        return null;
    }

    /** Whether both init data hold the same scheme datas (in any order, whatever their scheme type). */
    private static boolean hasEqualSchemeDatas(DrmInitData a, DrmInitData b) {
        if (a.schemeDataCount != b.schemeDataCount) {
            return false;
        }
        for (int i = 0; i < a.schemeDataCount; i++) {
            boolean found = false;
            for (int j = 0; j < b.schemeDataCount && !found; j++) {
                found = a.get(i).equals(b.get(j));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * The key ids a scheme data names: those of a version 1 PSSH box, or the key id of a Widevine PSSH header.
     *
     * @return the key ids, or null if the data names none
     */
    @Nullable
    static UUID[] keyIds(DrmInitData.SchemeData schemeData) {
        byte[] data = schemeData.data;
        if (data == null) {
            return null;
        }
        java.nio.ByteBuffer box = java.nio.ByteBuffer.wrap(data);
        // Needs at least 32 bytes to hold the count, the "pssh" type at offset 4 and version byte
        // 1 at offset 8.
        if (data.length >= 32 && box.getInt(4) == 0x70737368 /* pssh */ && (box.get(8) & 0xFF) == 1) {
            int count = box.getInt(28);
            // The size check uses a long so a huge count cannot overflow. For example, count 2
            // needs at least 32 + 32 = 64 bytes and reads ids at offsets 32 and 48; a zero or too
            // large count falls through.
            if (count > 0 && 32 + 16L * count <= data.length) {
                UUID[] ids = new UUID[count];
                for (int i = 0; i < count; i++) {
                    ids[i] = new UUID(box.getLong(32 + 16 * i), box.getLong(40 + 16 * i));
                }
                return ids;
            }
        }
        if (schemeData.matches(SdkConsts.WIDEVINE_UUID)) {
            UUID kid = DrmUtils.getKIDFromWidevineSchemeData(schemeData);
            if (kid != null) {
                return new UUID[]{kid};
            }
        }
        return null;
    }

    /**
     * Synchronous variant: pending releases can be carried out here.
     */
    private synchronized DrmSession getSession(Looper playbackLooper, DrmInitData drmInitData, boolean prefetch, boolean placeholder, int trackType, String id, Origin origin) {
        return getSession(playbackLooper, drmInitData, prefetch, placeholder, trackType, id, false, origin);
    }

    /**
     * Resolves a session in three steps. It first tries to reuse one. If that fails, it drops
     * released sessions, and then either sets up the first session (handlers, request thread,
     * primary MediaDrm session) when nothing is acquired, or opens an additional session next to
     * the existing ones. It returns an error session when no scheme data can be prepared.
     */
    private synchronized DrmSession getSession(Looper playbackLooper, DrmInitData drmInitData, boolean prefetch, boolean placeholder, int trackType, String id, boolean async, Origin origin) {
        Log.d(TAG, "Session request: " + (prefetch ? "prefetch" : "acquire") + ", placeholder is " + placeholder + ", origin is " + origin + ", track is " + Util.getTrackTypeString(trackType));
        // All sessions must come from one playback looper, because the response and event handlers
        // are bound to the first one; a different looper fails the check.
        Assertions.checkState(this.playbackLooper == null || this.playbackLooper == playbackLooper);
        DrmSession session = maybeReuseSession(drmInitData, prefetch, origin, trackType, id);
        if (session != null) {
            // Reusing a session means the playback side still needs DRM, so a release queued when
            // openCount hit zero is dropped.
            if (pendingRelease) {
                Log.d(TAG, "Cancel pending release");
                pendingRelease = false;
            }
            return session;
        }
        // Released sessions are closed before new ones are added, so the MediaDrm does not
        // accumulate sessions that nobody holds.
        closeUnusedSessions();
        Log.d(TAG, "Adding session, current open count is " + openCount);
        // no acquired session yet, set up the handlers and the first session
        if (openCount == 0) {
            // The queued release tears down all sessions before a new first session is set up. A
            // placeholder request only clears the flag, and async prefetches leave it in place.
            if (pendingRelease && !async) {
                pendingRelease = false;
                Log.d(TAG, "Processing pending release");
                if (!placeholder) {
                    closeInternal();
                }
            }

            // Handlers are bound once; closeInternal only clears their messages, so they are
            // reused after a release.
            if (this.playbackLooper == null) {
                this.playbackLooper = playbackLooper;
                this.mediaDrmHandler = new MediaDrmHandler(playbackLooper);
                this.postResponseHandler = new PostResponseHandler(playbackLooper);
            }

            // closeInternal quits the request thread and nulls its handler, so a new thread is
            // started here when needed.
            if (postRequestHandler == null) {
                requestHandlerThread = new HandlerThread("DrmRequestHandler");
                requestHandlerThread.start();
                postRequestHandler = new PostKeyRequestHandler(requestHandlerThread.getLooper());
            }
            List<DrmInitData.SchemeData> schemeDatas = prepareSchemeDatas(drmInitData);
            // Without usable scheme data, an error session is returned. It is not put in the map
            // and opens no MediaDrm session.
            if (schemeDatas.isEmpty() && !placeholder) {
                Exception exception = new IllegalStateException("Error finding scheme data for uuid: " + uuid);
                Log.e(TAG, "Error adding session, open count is " + openCount);
                return createDrmSession(exception);
            }
            UUID[] uuids = prepareDefaultKeyIds(drmInitData);
            DrmSessionWrapper newSession = createDrmSession(new DrmData(schemeDatas, prefetch, trackType, id), uuids, placeholder);
            Log.d(TAG, "Created session, default key ids count is " + (uuids != null ? uuids.length : 0));
            // The wrapper is stored before openInternal, so that a provisioning round started from
            // there can find it through postKeyRequest() and open or request it afterwards.
            sessions.put(drmInitData, newSession);
            // Only the first session of a round may start provisioning; sessions added through
            // maybeAddSession pass false.
            openInternal(true, newSession);
            sessionAcquired(drmInitData);
            return newSession;
        }
        // otherwise add a new session next to the existing ones
        DrmSession drmSession = maybeAddSession(drmInitData, prefetch, placeholder, trackType, id);
        if (drmSession instanceof ErrorStateDrmSessionWrapper) {
            Log.e(TAG, "Error adding session, open count is " + openCount);
        }
        return drmSession;
    }

    @Override
    public synchronized void close() {
        if (openCount > 0 || pendingRelease) {
            openCount = 0;
            pendingRelease = false;
            closeInternal();
        }

        if (mediaDrm != null) {
            mediaDrm.releaseAsync();
            mediaDrm = null;
        }
        sessionClosed();
    }

    /**
     * Every component is notified, and an exception from one is logged so the rest are still
     * called.
     */
    private void sessionAcquired(DrmInitData drmInitData) {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionAcquired(drmInitData);
            } catch (Exception e) {
                Log.w(TAG, "sessionAcquired exception for " + component.getClass().getName() + ": " + e);
            }
        }
    }

    private void sessionClosed() {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionClosed();
            } catch (Exception e) {
                Log.w(TAG, "sessionClosed exception for " + component.getClass().getName() + ": " + e);
            }
        }
    }

    private void sessionReleased(DrmSession drmSession) {
        for (DrmLicenseManagerComponent component : PlayerSDK.getDrmLicenseManagerComponents()) {
            try {
                component.sessionReleased(drmSession);
            } catch (Exception e) {
                Log.w(TAG, "sessionReleased exception for " + component.getClass().getName() + ": " + e);
            }
        }
    }

    @Override
    public synchronized void onComponentError(DrmLicenseManagerComponent component, Exception exception) {
        for (DrmSessionWrapper drmSession : sessions.values()) {
            drmSession.setState(DrmSession.STATE_ERROR);
        }
        onError(exception);
    }

    /**
     * Adds a session while others are acquired. Provisioning is not allowed here, so a
     * NotProvisionedException puts this session in error. Missing scheme data yields an unstored
     * error session.
     */
    private DrmSession maybeAddSession(DrmInitData drmInitData, boolean prefetch, boolean placeholder, int trackType, String trackId) {
        List<DrmInitData.SchemeData> schemeDatas = prepareSchemeDatas(drmInitData);
        DrmSession newSession;
        if (schemeDatas.isEmpty() && !placeholder) {
            newSession = createDrmSession(new IllegalStateException("Media does not support uuid: " + uuid));
        } else {
            UUID[] uuids = prepareDefaultKeyIds(drmInitData);
            DrmSessionWrapper session = createDrmSession(new DrmData(schemeDatas, prefetch, trackType, trackId), uuids, placeholder);
            sessions.put(drmInitData, session);
            openInternal(false, session);
            newSession = session;
        }
        return newSession;
    }

    /**
     * Check if this drm init data set contains Widevine data in which case we check if the crypto
     * period is contained within.
     */
    private int getWidevineCryptoPeriodIndex(DrmInitData drmInitData) {
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            int index = getWidevineCryptoPeriodIndex(drmInitData.get(i));
            if (index != -1) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Check if this drm init data set contains Widevine data in which case we check if the crypto
     * period is contained within.
     */
    private int getWidevineCryptoPeriodIndex(List<DrmInitData.SchemeData> schemeDatas) {
        for (DrmInitData.SchemeData schemeData : schemeDatas) {
            int index = getWidevineCryptoPeriodIndex(schemeData);
            if (index != -1) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Parses the Widevine PSSH payload as a WidevineCencHeader. Non-Widevine data, data that is
     * not a Widevine PSSH and unparsable headers all give -1.
     */
    private int getWidevineCryptoPeriodIndex(DrmInitData.SchemeData schemeData) {
        if (SdkConsts.WIDEVINE_UUID.equals(schemeData.uuid)) {
            final byte[] cencHeaderData = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, SdkConsts.WIDEVINE_UUID);
            if (cencHeaderData != null) {
                try {
                    final WidevineHeader.WidevineCencHeader h = WidevineHeader.WidevineCencHeader.parseFrom(cencHeaderData);
                    return h.cryptoPeriodIndex != 0 ? h.cryptoPeriodIndex : -1;
                } catch (InvalidProtocolBufferNanoException e) {
                    Log.e(TAG, "Unable to parse Widevine header from given data!");
                }
            }
        }
        return -1;
    }

    public TrackRendererPlugin.Type getTrackType() {
        return type;
    }


    /**
     * Tries candidates in order: equal or overlapping init data, then key ids known to the
     * metadata store, then key ids a session already supports. Key-id matches are refused when the
     * crypto period differs, or for media-segment data of the same track type and id. A
     * crypto-period match is the last resort in single-session mode. Only sessions in a state
     * other than 0 are returned.
     */
    private DrmSession maybeReuseSession(DrmInitData drmInitData, boolean prefetch, Origin origin, int trackType, String trackId) {
        DrmSessionWrapper result = findDrmSessionByDrmInitData(drmInitData);

        if (result == null) {
            // check crypto period index against existing sessions
            int cryptoPeriodIndex = getWidevineCryptoPeriodIndex(drmInitData);

            // check KIDs already in KeyStore
            result = findDrmSessionInStoreByKeyId(drmInitData);

            // check KIDs in any data matching session
            if (result == null) {
                result = findDrmSessionInExtraDataByKeyId(drmInitData);
            }

            if (result != null) {
                // Check to see if the crypto period is the same for existing session
                int foundCryptoPeriodIndex = getWidevineCryptoPeriodIndex(result.drmData.schemeDatas);
                Log.d(TAG, "Requested crypto period index = " + cryptoPeriodIndex + ", found session with crypto period index = " + foundCryptoPeriodIndex);
                // Key ids can stay the same across crypto periods. For example, requested period 5
                // against a session of period 4 returns null, so a new session is opened for the
                // new period.
                if (cryptoPeriodIndex != foundCryptoPeriodIndex) {
                    Log.d(TAG, "No session to reuse, different crypto period");
                    return null;
                } else {
                    Log.d(TAG, "DRM init data origin is " + origin);
                    // Media-segment init data of the same track type and id as the found session
                    // is not matched by key id, so a new session is created for it.
                    if (origin == Origin.MediaSegment) {
                        Log.d(TAG, "Requested track type = " + trackType + ", found session with track type = " + result.drmData.trackType);
                        Log.d(TAG, "Requested id = " + trackId + ", found session with id = " + result.drmData.trackId);
                        if (trackType == result.drmData.trackType && Util.areEqual(trackId, result.drmData.trackId)) {
                            Log.d(TAG, "No session to reuse, the same track type and id");
                            return null;
                        }
                    }
                }
            }


            // As last resort check if any session with the same crypto period is available in
            // case the content is encrypted only with one DRM system
            if (result == null) {
                // With a single DRM session, media-segment data may reuse any session of the same
                // crypto period even without shared key ids.
                if ((PlayerSDK.FORCE_SINGLE_DRM_SESSION || type == TrackRendererPlugin.Type.Other) && origin == Origin.MediaSegment) {
                    result = findDrmSessionByCryptoPeriodIndex(cryptoPeriodIndex);
                }
            }
        }

        // State 0 marks a session that was closed through setState(0), which must not be handed
        // out again.
        if (result != null && result.drmData.state != 0) {
            Log.d(TAG, "Reuse existing session with id " + DrmUtils.bytesToString(result.drmData.sessionId) + ", state is " + result.drmData.state);
            // A prefetch that finds a live session returns it unchanged, leaving its primary or
            // secondary role as it is.
            if (prefetch) {
                // we already have a session, ignore when prefetching
                Log.d(TAG, "Ignoring requested prefetch as session exists and is valid");
            } else if (result.drmData.sessionId != null && Build.VERSION.SDK_INT < 23 && !keyRotationEnabled && primarySessionId != null && !Arrays.equals(result.drmData.sessionId, primarySessionId)) {
                // close the primary session and make the found session the primary one
                // this is only used below API-23 without session sharing
                for (DrmSessionWrapper sessionWrapper : sessions.values()) {
                    if (Arrays.equals(sessionWrapper.drmData.sessionId, primarySessionId)) {
                        sessionWrapper.setState(0);
                        sessions.values().remove(sessionWrapper);
                        break;
                    }
                }
                keyMetadataStore.onSessionClosed(primarySessionId);
                closeDrmSession(primarySessionId, true);
                primarySessionId = result.drmData.sessionId;
                sessionId = primarySessionId;
                if (Arrays.equals(result.drmData.sessionId, additionalSessionId))
                    additionalSessionId = null;
                result.drmData.isSecondary = false;
            }
            return result;
        } else {
            Log.d(TAG, "No session to reuse");
            return null;
        }
    }

    /**
     * A direct map lookup uses DrmInitData equality. The scan then accepts the same scheme datas
     * regardless of scheme type, or a session whose prepared scheme data has the UUID of the first
     * scheme data the two init data share.
     */
    private DrmSessionWrapper findDrmSessionByDrmInitData(DrmInitData drmInitData) {
        DrmSessionWrapper result;
        result = sessions.get(drmInitData);
        if (result != null) {
            Log.d(TAG, "Found existing session, equal DRM init data");
            return result;
        } else {
            // find session with matching DrmInitData
            for (Map.Entry<DrmInitData, DrmSessionWrapper> entry : sessions.entrySet()) {
                if (hasEqualSchemeDatas(entry.getKey(), drmInitData)) {
                    Log.d(TAG, "Found existing session, matching DRM init data");
                    return entry.getValue();
                }
                // Prepared scheme data only carries this manager's UUID (or entries that match any
                // UUID). So sharing, say, only a PlayReady entry does not match a Widevine session
                // whose data was converted.
                UUID commonSchemeDataUUID = getMatchingSchemeDataUUID(entry.getKey(), drmInitData);
                if (commonSchemeDataUUID != null) {
                    DrmSessionWrapper session = entry.getValue();
                    for (int i = 0; i < session.drmData.schemeDatas.size(); i++) {
                        if (session.drmData.schemeDatas.get(i).uuid.equals(commonSchemeDataUUID)) {
                            Log.d(TAG, "Found existing session, matching DRM init data");
                            return session;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Needs a real period index. A session qualifies only when its own Widevine data names the
     * same index.
     */
    private DrmSessionWrapper findDrmSessionByCryptoPeriodIndex(int cryptoPeriodIndex) {
        if (cryptoPeriodIndex != -1) {
            for (DrmSessionWrapper session : sessions.values()) {
                int foundCryptoPeriodIndex = getWidevineCryptoPeriodIndex(session.drmData.schemeDatas);
                if (foundCryptoPeriodIndex != -1 && cryptoPeriodIndex == foundCryptoPeriodIndex) {
                    Log.d(TAG, "Found existing session, matching crypto period");
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Tries every key id of every scheme data in order and returns the first session found. The
     * same key id in several entries is simply looked up again.
     */
    private DrmSessionWrapper findDrmSessionInStoreByKeyId(DrmInitData drmInitData) {
        DrmInitData.SchemeData schemeData;
        DrmSessionWrapper session;
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            schemeData = drmInitData.get(i);
            if (keyIds(schemeData) != null) {
                for (UUID keyId : keyIds(schemeData)) {
                    session = findDrmSessionInStoreByKeyId(keyId);
                    if (session != null)
                        return session;
                }
            }
        }
        return null;
    }

    /**
     * The metadata store maps a key id to the session id that holds it. Only a session in a state
     * other than 0, not a placeholder, with those exact session-id bytes is accepted.
     */
    private DrmSessionWrapper findDrmSessionInStoreByKeyId(UUID keyId) {
        byte[] sessionId = keyMetadataStore.getSessionId(keyId);
        if (sessionId != null) {
            for (DrmSessionWrapper session : sessions.values()) {
                if (session.drmData.state != 0 && !session.placeholder && Arrays.equals(session.drmData.sessionId, sessionId)) {
                    Log.d(TAG, "Found existing session, key id is ready");
                    return session;
                }
            }
        }
        return null;
    }

    /**
     * Falls back to sessions whose license response or scheme data covers the requested key id.
     * Sessions that are closed, errored or placeholders are skipped.
     */
    private DrmSessionWrapper findDrmSessionInExtraDataByKeyId(DrmInitData drmInitData) {
        for (DrmSessionWrapper session : sessions.values()) {
            if (session.drmData.state != 0 && session.drmData.state != DrmSession.STATE_ERROR && !session.placeholder && session.drmData.supports(drmInitData)) {
                Log.d(TAG, "Found existing session, matching response data");
                return session;
            }
        }
        return null;
    }

    /**
     * Returns the UUID of the first pair of equal scheme datas, taken from the first init data, or
     * null when they share none.
     */
    private UUID getMatchingSchemeDataUUID(DrmInitData drmInitData, DrmInitData otherDrmInitData) {
        DrmInitData.SchemeData schemeData;
        DrmInitData.SchemeData otherSchemeData;
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            schemeData = drmInitData.get(i);
            for (int j = 0; j < otherDrmInitData.schemeDataCount; j++) {
                otherSchemeData = otherDrmInitData.get(j);
                if (schemeData.equals(otherSchemeData)) {
                    return drmInitData.get(i).uuid;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized void load(DrmInitData videoDrmInitData, DrmInitData audioDrmInitData) throws Exception {
        if (callback == null) {
            Log.e(TAG, "Unable to store offline key: no loader callback specified!");
            return;
        }

        // Ensure we have a sessionID to work with
        if (sessionId == null) {
            try {
                sessionId = openDrmSession();
            } catch (Exception e) {
                if (DrmUtils.isUnsupportedSchemeException(e)) {
                    throw e;
                }

                // provisioning is done synchronously here
                try {
                    ExoMediaDrm.ProvisionRequest req = mediaDrm.getProvisionRequest();
                    byte[] response = callback.executeProvisionRequest(uuid, req);
                    mediaDrm.provideProvisionResponse(response);
                    sessionId = openDrmSession();
                } catch (Exception eProvisioning) {
                    throw new ProvisioningManager.ProvisionException(eProvisioning);
                }
            }
        }

        // load the requested license
        int keyType = isOfflineSupported() ? MediaDrm.KEY_TYPE_OFFLINE : MediaDrm.KEY_TYPE_STREAMING;
        Log.d(TAG, "License request key type: " + (keyType == MediaDrm.KEY_TYPE_OFFLINE ? "offline" : "streaming"));
        boolean success = false;

        // first try to load license based on init data of video
        if (videoDrmInitData != null && (type == null || type != TrackRendererPlugin.Type.Audio)) {
            Log.i(TAG, "Load license with video init data");
            success = load(videoDrmInitData, keyType);
        }

        // now trigger a license request based on audio init data
        if (audioDrmInitData != null && (type == null || type == TrackRendererPlugin.Type.Audio)) {
            Log.i(TAG, "Load license with audio init data");
            success |= load(audioDrmInitData, keyType);
        }

        // "fall-back" to audio init data when no video init data is there
        if (!success && (videoDrmInitData == null && audioDrmInitData != null)) {
            Log.i(TAG, "Load license with audio-only init data");
            success = load(audioDrmInitData, keyType);
        }

        if (success) {
            Log.i(TAG, "License data loaded");
        }
    }

    @Override
    public synchronized void remove() throws Exception {
        if (drmConfiguration == null || drmConfiguration.offlineId == null) {
            throw new IllegalStateException("DrmConfiguration must be set"
                    + " and contain a non-null offline id in order to remove a license.");
        }

        DrmKeyStorage keyStorage = getFromKeyStore();
        if (keyStorage == null || keyStorage.keySetId == null) {
            throw new IllegalStateException("Cannot find the key for offlineId "
                    + drmConfiguration.offlineId + " in the KeyStore");
        }
        ExoMediaDrm.KeyRequest request = mediaDrm.getKeyRequest(keyStorage.keySetId, null, MediaDrm.KEY_TYPE_RELEASE, optionalKeyRequestParameters);

        byte[] data = callback.executeKeyRequest(uuid, request);
        byte[] response = mediaDrm.provideKeyResponse(keyStorage.keySetId, data);
        if (response.length == 0) {
            keyMetadataStore.removeKeys(keyStorage.keySetId);
            PlayerSDK.DEFAULT_KEY_STORE.delete(drmConfiguration.offlineId);
        }
    }

    /**
     * Builds the store entry with timing info when the callback can give the server date of its
     * last request. The offset is local minus server time: local 1,005,000 ms against server
     * 1,000,000 ms gives 5,000. Expiry is the server date plus the remaining license duration. For
     * example, 3,600 s gives 1,000,000 + 3,600,000 = 4,600,000 ms. Without a server date or a
     * parsable duration, the entry has no timing info.
     */
    private DrmKeyStorage getKeyStorage(byte[] keySetId) {
        if (callback instanceof LicenseServerTimeProvider) {
            LicenseServerTimeProvider timeProvider = (LicenseServerTimeProvider) this.callback;
            long serverDate = timeProvider.getServerDateForLastRequest();
            if (serverDate > 0) {
                long localTime = System.currentTimeMillis();
                long localTimeRealtime = SystemClock.elapsedRealtime();
                long serverToLocalOffset = localTime - serverDate;
                Log.i(TAG, "serverToLocalOffset: " + serverToLocalOffset);
                Map<String, String> keyStatus = queryKeyStatus();
                String v = keyStatus.get("LicenseDurationRemaining");
                if (v != null) {
                    try {
                        long durationSec = Long.parseLong(v);
                        durationSec = maybeUpdateLicenseDurationRemaining(durationSec, keyStatus);
                        long absoluteExpiryMs = Long.MAX_VALUE;
                        // An unlimited duration (Long.MAX_VALUE from the offline override) fails
                        // this check, so the expiry stays Long.MAX_VALUE rather than overflowing.
                        if (durationSec < Long.MAX_VALUE / 1000 + serverDate)
                            absoluteExpiryMs = serverDate + (durationSec * 1000);
                        return new DrmKeyStorage(keySetId, serverToLocalOffset, absoluteExpiryMs, localTime, localTimeRealtime);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Could not parse LicenseDurationRemaining, " + e);
                    }
                }
            } else {
                Log.i(TAG, "Can't save key timing info, server date: " + serverDate);
            }
        }
        return DrmKeyStorage.createWithoutTimingInfo(keySetId);
    }

    /**
     * Only a reported duration of 0 is changed. For an offline license that allows playback it
     * becomes Long.MAX_VALUE, which callers treat as unlimited; every other value, including
     * C.TIME_UNSET, is returned as is.
     */
    private long maybeUpdateLicenseDurationRemaining(long durationSec, Map<String, String> keyStatus) {
        // override if we have persistent license
        if (durationSec == 0) {
            String v = keyStatus.get("LicenseType");
            if ("Offline".equals(v)) {
                String d = keyStatus.get("PlayAllowed");
                if (d != null && Boolean.parseBoolean(d)) {
                    Log.w(TAG, "Updated license duration remaining to " + Long.MAX_VALUE);
                    durationSec = Long.MAX_VALUE;
                }
            }
        }
        return durationSec;
    }

    /**
     * Runs one license round on sessionId. Key ids are recorded as created before the request and
     * as requested after it, and as answered once the response is provided, when CDM key status is
     * off. It returns false only without a callback or usable scheme data. A failed offline store
     * is only logged, so the result stays true.
     */
    private boolean load(DrmInitData drmInitData, int keyType) throws Exception {
        if (callback == null) {
            Log.e(TAG, "Unable to store offline key: no loader callback specified!");
            return false;
        }

        List<DrmInitData.SchemeData> schemeDatas = prepareSchemeDatas(drmInitData);
        if (schemeDatas.isEmpty()) {
            Log.e(TAG, "Unable to store offline key: no init data found!");
            return false;
        }
        UUID[] defaultKeyIds = prepareDefaultKeyIds(drmInitData);

        // The request is built for the current sessionId, which the public load ensures is set.
        ExoMediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(sessionId, schemeDatas, keyType, optionalKeyRequestParameters);
        if (defaultKeyIds != null) {
            keyMetadataStore.onSessionCreatedWithKeys(sessionId, defaultKeyIds);
        }
        final byte[] licenseServerResponse = callback.executeKeyRequest(uuid, keyRequest);
        if (defaultKeyIds != null) {
            keyMetadataStore.onKeyRequestWithKeys(sessionId, defaultKeyIds);
        }
        byte[] keySetId = mediaDrm.provideKeyResponse(sessionId, licenseServerResponse);
        // Listeners hear of loaded keys before the key ids are mapped and the key set is stored.
        playerController.getPlayerListeners().fireLicenseKeysLoaded();

        // identify key-ids from response
        if (!CDM_KEY_STATUS_ENABLED) {
            if (callback instanceof ExtendedMediaDrmCallback) {
                List<UUID> keyIds = ((ExtendedMediaDrmCallback) callback).getSupportedKeyIdsForLastRequest();
                keyMetadataStore.onKeyResponseWithKeys(sessionId, keyIds);
            } else {
                keyMetadataStore.onKeyResponseWithNoInfo(sessionId);
            }
        }
        if (!this.storeOfflineKey(keySetId)) {
            Log.e(TAG, "Failed to store license");
        }
        return true;
    }

    // Internal methods

    private UUID[] prepareDefaultKeyIds(DrmInitData drmInitData) {
        UUID[] defaultKeyIds = null;
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            // DrmInitData.SchemeData may contain the key id in common PSSH, Widevine, PlayReady or Cenc Version-1 format
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (keyIds(schemeData) != null) {
                defaultKeyIds = keyIds(schemeData);
                break;
            }
        }
        return defaultKeyIds;
    }

    /**
     * Prefers the key ids found at creation. Otherwise it extracts them from the prepared Widevine
     * or PlayReady data, and returns null when none can be found.
     */
    private UUID[] getKeyIds(DrmSessionWrapper drmSessionWrapper) {
        if (drmSessionWrapper.defaultKeyIds != null) {
            return drmSessionWrapper.defaultKeyIds;
        } else if (!drmSessionWrapper.drmData.schemeDatas.isEmpty()) {
            ArrayList<UUID> result = extractKeyIds(drmSessionWrapper.drmData.schemeDatas);
            if (!result.isEmpty()) {
                return result.toArray(new UUID[result.size()]);
            }
        }
        return null;
    }

    /**
     * Only Widevine and PlayReady payloads are parsed. Other schemes are logged and add nothing,
     * and entries whose key id cannot be read are skipped.
     */
    private ArrayList<UUID> extractKeyIds(List<DrmInitData.SchemeData> schemeDatas) {
        ArrayList<UUID> result = new ArrayList<>();
        for (DrmInitData.SchemeData schemeData : schemeDatas) {
            if (SdkConsts.WIDEVINE_UUID.equals(schemeData.uuid)) {
                UUID keyId = DrmUtils.getKIDFromWidevineSchemeData(schemeData);
                if (keyId != null) {
                    result.add(keyId);
                }
            } else if (SdkConsts.PLAYREADY_UUID.equals(schemeData.uuid)) {
                UUID keyId = DrmUtils.getKIDFromPlayreadySchemeData(schemeData);
                if (keyId != null) {
                    result.add(keyId);
                }
            } else {
                Log.w(TAG, "Parsing UUID = " + schemeData.uuid + " is not supported");
            }
        }
        return result;
    }

    /**
     * Builds the scheme data handed to the MediaDrm for this UUID. It takes the matching entries,
     * or converts another scheme's data when there are none: PlayReady to Widevine, and Widevine
     * to PlayReady or Wiseplay. It then rebuilds payload-less Widevine entries and strips PSSH
     * boxes where the platform needs bare payloads. It returns an empty list when nothing usable
     * remains.
     */
    private List<DrmInitData.SchemeData> prepareSchemeDatas(DrmInitData drmInitData) {
        ArrayList<DrmInitData.SchemeData> result = new ArrayList<>();

        DrmInitData.SchemeData schemeData;
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            schemeData = drmInitData.get(i);
            if (schemeData.matches(uuid)) {
                result.add(schemeData);
            }
        }

        if (result.isEmpty()) {
            // use the Playready data for the Widevine implementation
            if (uuid.equals(SdkConsts.WIDEVINE_UUID)) {
                for (int i = 0; i < drmInitData.schemeDataCount; i++) {
                    schemeData = drmInitData.get(i);
                    // Each PlayReady entry with a readable key id yields one Widevine PSSH for
                    // that key id. Entries without a key id add nothing.
                    if (schemeData.matches(SdkConsts.PLAYREADY_UUID) && schemeData.data != null) {
                        UUID keyId = DrmUtils.getKIDFromPlayreadySchemeData(schemeData);
                        Log.i(TAG, "Using PlayReady data to generate Widevine Header for key id: " + keyId);
                        if (keyId != null) {
                            // Create header, must use the same KID as we have parsed...
                            byte[] contentKey = new byte[0];
                            byte[] wvData;
                            if (drmTodayConfiguration != null) {
                                // With DrmTodayConfiguration, the header carries the key id bytes
                                // and the merchant, with "default" as the last argument. Otherwise
                                // it gets an empty key and empty strings.
                                wvData = DrmUtils.generateWidvineCencHeader(keyId, DrmUtils.getBytes(keyId), drmTodayConfiguration.merchant, "default");
                            } else {
                                wvData = DrmUtils.generateWidvineCencHeader(keyId, contentKey, "", "");
                            }
                            byte[] pssh = PsshAtomUtil.buildPsshAtom(SdkConsts.WIDEVINE_UUID, wvData);
                            result.add(new DrmInitData.SchemeData(uuid, schemeData.mimeType, pssh));
                        }
                    }
                }
            }

            // use the Widevine data for the Playready implementation
            if (uuid.equals(SdkConsts.PLAYREADY_UUID)) {
                for (int i = 0; i < drmInitData.schemeDataCount; i++) {
                    schemeData = drmInitData.get(i);
                    if (schemeData.matches(SdkConsts.WIDEVINE_UUID) && schemeData.data != null) {
                        Log.i(TAG, "Using Widevine data to generate Playready header");
                        // parseSchemeSpecificData returns null when the data is not a Widevine
                        // PSSH box. In that case the raw data is treated as the header payload.
                        byte[] cencData = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, SdkConsts.WIDEVINE_UUID);
                        if (cencData == null) {
                            cencData = schemeData.data;
                        }

                        // The configured license URL is passed to the header builder. A null
                        // result skips the entry with a warning.
                        byte[] prHeader = DrmUtils.generatePlayreadyHeader(cencData, drmConfiguration.url);

                        if (prHeader == null) {
                            Log.w(TAG, "Unable to create Playready header from Widevine data!");
                        } else {
                            byte[] pssh = PsshAtomUtil.buildPsshAtom(SdkConsts.PLAYREADY_UUID, prHeader);
                            result.add(new DrmInitData.SchemeData(uuid, schemeData.mimeType, pssh));
                        }
                    }
                }
            }

            // use the Widevine data for the Wiseplay implementation
            if (uuid.equals(SdkConsts.WISEPLAY_UUID)) {
                for (int i = 0; i < drmInitData.schemeDataCount; i++) {
                    schemeData = drmInitData.get(i);
                    if (schemeData.matches(SdkConsts.WIDEVINE_UUID) && schemeData.data != null) {
                        Log.i(TAG, "Using Widevine data to generate Wiseplay header");
                        byte[] cencData = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, SdkConsts.WIDEVINE_UUID);
                        if (cencData == null) {
                            cencData = schemeData.data;
                        }

                        byte[] wiseplayData = DrmUtils.generateWiseplayHeader(cencData, drmConfiguration.url);

                        if (wiseplayData == null) {
                            Log.w(TAG, "Unable to create Wiseplay header from Widevine data!");
                        } else {
                            byte[] pssh = PsshAtomUtil.buildPsshAtom(SdkConsts.WISEPLAY_UUID, wiseplayData);
                            result.add(new DrmInitData.SchemeData(uuid, schemeData.mimeType, pssh));
                        }
                    }
                }
            }
        }

        if (result.isEmpty()) {
            Log.d(TAG, "Unable to prepare scheme init data as it is empty");
            return result;
        }

        // generate header from MP4 Protection Specific information entry
        if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
            // Entries without payload data are taken out and only put back when a Widevine PSSH
            // was built for them. ListIterator.add inserts before the cursor, so the loop does not
            // visit the inserted entry again.
            for (ListIterator<DrmInitData.SchemeData> li = result.listIterator(); li.hasNext(); ) {
                schemeData = li.next();
                if (schemeData.data == null) {
                    li.remove();
                    if (keyIds(schemeData) != null && keyIds(schemeData).length != 0) {
                        Log.i(TAG, "Generating Widevine Header for KID: " + keyIds(schemeData)[0]);
                        byte[] contentKey = new byte[0];
                        byte[] wvData;
                        if (drmTodayConfiguration != null) {
                            wvData = DrmUtils.generateWidvineCencHeader(keyIds(schemeData)[0], DrmUtils.getBytes(keyIds(schemeData)[0]), drmTodayConfiguration.merchant, "default");
                        } else {
                            wvData = DrmUtils.generateWidvineCencHeader(keyIds(schemeData)[0], contentKey, "", "");
                        }
                        byte[] pssh = PsshAtomUtil.buildPsshAtom(SdkConsts.WIDEVINE_UUID, wvData);
                        schemeData = new DrmInitData.SchemeData(uuid, null, MimeTypes.VIDEO_MP4, pssh);
                    }
                    if (schemeData.data != null) {
                        li.add(schemeData);
                    }
                }
            }

            // Removing payload-less entries can empty the list, which callers treat as missing
            // scheme data.
            if (result.isEmpty()) {
                Log.d(TAG, "Unable to prepare scheme init data as it is empty");
                return result;
            }
        }

        // Android versions before API-21 get pure Widevine data without atom boxes
        if (Util.SDK_INT < 21) {
            if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
                // Replaces each Widevine PSSH box with its bare payload. Entries that are not
                // valid boxes are kept as they are.
                for (ListIterator<DrmInitData.SchemeData> li = result.listIterator(); li.hasNext(); ) {
                    schemeData = li.next();
                    byte[] data_ = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, SdkConsts.WIDEVINE_UUID);
                    if (data_ != null) {
                        li.remove();
                        li.add(new DrmInitData.SchemeData(uuid, schemeData.mimeType, data_));
                    }
                }
            }
        }

        // Amazon Fire TV devices get the Playready header without atom box
        if (SdkConsts.PLAYREADY_UUID.equals(uuid)) {
            // On devices whose manufacturer and model match this check, PlayReady PSSH boxes are
            // replaced by their bare payload in the same way.
            if (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.startsWith("AFT")) {
                for (ListIterator<DrmInitData.SchemeData> li = result.listIterator(); li.hasNext(); ) {
                    schemeData = li.next();
                    byte[] sd = PsshAtomUtil.parseSchemeSpecificData(schemeData.data, SdkConsts.PLAYREADY_UUID);
                    if (sd != null) {
                        li.remove();
                        li.add(new DrmInitData.SchemeData(uuid, schemeData.mimeType, sd));
                    }
                }
            }
        }

        // Extract KIDs from Widevine data
        if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
            // This loop only logs; it does not filter entries whose key id cannot be read.
            for (DrmInitData.SchemeData sd : result) {
                if (sd.data != null) {
                    UUID keyId = DrmUtils.getKIDFromWidevineSchemeData(sd);
                    if (keyId == null) {
                        Log.w(TAG, "Unable to extract KID from Widevine header!");
                    } else {
                        Log.i(TAG, "Widevine KID: " + keyId);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Opens a MediaDrm session for the wrapper, as a secondary one or as a new primary that
     * replaces the old primary. It then creates the media crypto, marks the session opened,
     * records its key ids and posts the first key request. A NotProvisionedException with
     * provisioning allowed leaves the session opening and starts provisioning, after which
     * postKeyRequest() opens or requests it again. Every other failure puts the session in error.
     */
    private void openInternal(boolean allowProvisioning, DrmSessionWrapper drmSessionWrapper) {
        Log.d(TAG, "Opening session, allow provisioning is " + allowProvisioning);
        try {
            Log.d(TAG, "Primary session id is " + (primarySessionId != null ? DrmUtils.bytesToString(primarySessionId) : "not yet created"));
            // A secondary session is opened when a primary exists and key rotation is on, the
            // session is a prefetch, or renewal is enabled. For example, from API 23 every session
            // after the first gets its own MediaDrm session.
            if (primarySessionId != null && (keyRotationEnabled || drmSessionWrapper.drmData.prefetching.get() || drmConfiguration.renewalEnabled())) {
                // already have primary sessionId, open another session
                drmSessionWrapper.drmData.sessionId = openDrmSession();
                // mark it as secondary
                drmSessionWrapper.drmData.isSecondary = true;
            } else {
                // close existing session if any.
                if (primarySessionId != null) {
                    // The old primary's wrapper is set to state 0 and removed before its MediaDrm
                    // session is closed synchronously, so maybeReuseSession cannot hand it out
                    // again.
                    Log.d(TAG, "Closing primary session as not using key rotation");
                    for (DrmSessionWrapper sessionWrapper : sessions.values()) {
                        if (Arrays.equals(sessionWrapper.drmData.sessionId, primarySessionId)) {
                            sessionWrapper.setState(0);
                            sessions.values().remove(sessionWrapper);
                            break;
                        }
                    }
                    keyMetadataStore.onSessionClosed(primarySessionId);
                    closeDrmSession(primarySessionId, true);
                }
                sessionId = openDrmSession();
                primarySessionId = sessionId;
                drmSessionWrapper.drmData.sessionId = sessionId;
            }
            // The media crypto is bound to this wrapper's own session id, primary or secondary.
            drmSessionWrapper.mediaCrypto = mediaDrm.createMediaCrypto(drmSessionWrapper.drmData.sessionId);
            drmSessionWrapper.setState(DrmSession.STATE_OPENED);
            if (drmSessionWrapper.drmData.sessionId != null) {
                UUID[] keyIds = getKeyIds(drmSessionWrapper);
                // Key ids are registered as soon as the session exists, so getDrmKeyStatus can
                // report them before any key response.
                if (keyIds != null) {
                    keyMetadataStore.onSessionCreatedWithKeys(drmSessionWrapper.drmData.sessionId, keyIds);
                }
            }
            // execute first key request
            postKeyRequest(drmSessionWrapper, optionalKeyRequestParameters, drmSessionWrapper.disableRestoringOfflineKey);
        } catch (Exception e) {
            if (DrmUtils.isNotProvisionedException(e)) {
                if (allowProvisioning) {
                    drmSessionWrapper.setState(DrmSession.STATE_OPENING);
                    postProvisionRequest();
                } else {
                    drmSessionWrapper.setState(DrmSession.STATE_ERROR);
                    onError(e);
                }
            } else {
                drmSessionWrapper.setState(DrmSession.STATE_ERROR);
                onError(e);
            }
        }
    }

    /**
     * NotProvisionedException passes through unchanged, so callers can tell when provisioning is
     * needed. Any other open failure is wrapped in BranovexMediaDrmException with code 0.
     */
    private byte[] openDrmSession() throws NotProvisionedException, BranovexMediaDrm.BranovexMediaDrmException {
        openSessionCounter++;
        byte[] currSessionId;
        try {
            currSessionId = mediaDrm.openSession();
        } catch (Exception e) {
            if (e instanceof NotProvisionedException) {
                throw (NotProvisionedException) e;
            } else {
                throw new BranovexMediaDrm.BranovexMediaDrmException(0, e);
            }
        }
        Log.d(TAG, "Opened DRM session " + DrmUtils.bytesToString(currSessionId) + " Open sessions: " + openSessionCounter);
        return currSessionId;
    }

    /**
     * Drops the cached placeholder when it owns this session id, so acquirePlaceholderSession
     * builds a new one. sync waits for the MediaDrm close; the other path does not.
     */
    private void closeDrmSession(byte[] sessionId, boolean sync) {
        openSessionCounter--;
        if (placeholderSession instanceof DrmSessionWrapper && Arrays.equals(sessionId, ((DrmSessionWrapper) placeholderSession).drmData.sessionId)) {
            Log.d(TAG, "Release placeholder session");
            placeholderSession = null;
        }
        if (sync) {
            mediaDrm.closeSessionSync(sessionId);
            Log.d(TAG, "Closed (sync) DRM session " + DrmUtils.bytesToString(sessionId) + " Open sessions: " + openSessionCounter);
        } else {
            mediaDrm.closeSession(sessionId);
            Log.d(TAG, "Closing (Async) DRM session " + DrmUtils.bytesToString(sessionId) + " Open sessions: " + openSessionCounter);
        }
    }

    /**
     * Only lowers the manager-wide count. Reaching zero sets pendingRelease; the sessions
     * themselves are closed later by closeUnusedSessions or by getSession and close. Components
     * are told about every release, even one at count zero.
     */
    private void releaseSession(DrmSession session) {
        if (openCount > 0) {
            openCount--;
            Log.d(TAG, "Release session ref count is " + openCount);
            if (openCount == 0) {
                pendingRelease = true;
            }
        }
        sessionReleased(session);
    }

    /**
     * Called from every wrapper's acquire, so openCount is the total of all wrappers' ref counts.
     */
    private void acquireSession(DrmSession session) {
        openCount++;
    }

    /**
     * Removes queued work on both playback handlers, stops the request thread, and closes all
     * stored sessions except the primary and additional ones. It then clears the key metadata, the
     * session map and the shared error, closes the additional and primary sessions, and resets the
     * callback and the restored offline id. Every close here is asynchronous.
     */
    private void closeInternal() {
        Log.d(TAG, "Close DRM session manager");
        // cancel outstanding requests on main thread
        if (mediaDrmHandler != null) {
            mediaDrmHandler.removeCallbacksAndMessages(null);
        }
        // cancel outstanding post responses
        if (postResponseHandler != null) {
            postResponseHandler.removeCallbacksAndMessages(null);
        }

        // stop and release provisioning / request handler thread
        if (postRequestHandler != null) {
            postRequestHandler.removeCallbacksAndMessages(null);
            postRequestHandler = null;
        }
        if (requestHandlerThread != null) {
            requestHandlerThread.quit();
            requestHandlerThread = null;
        }

        // close all remaining drm sessions except for primary, secondary, closed and error state
        for (Map.Entry<DrmInitData, DrmSessionWrapper> e : sessions.entrySet()) {
            DrmData drmData = e.getValue().drmData;
            byte[] sessionId = drmData.sessionId;
            // the reference check is on purpose
            //noinspection ArrayEquality
            if (sessionId != null && sessionId != additionalSessionId //
                    && sessionId != primarySessionId && drmData.state != 0 && drmData.state != DrmSession.STATE_ERROR) {
                Log.d(TAG, "Closing additional session " + DrmUtils.bytesToString(sessionId));
                keyMetadataStore.onSessionClosed(sessionId);
                closeDrmSession(sessionId, false);
            }
        }
        keyMetadataStore.clear();
        sessions.clear();
        lastException = null;

        // close secondary session
        if (additionalSessionId != null) {
            Log.d(TAG, "Closing secondary session " + DrmUtils.bytesToString(additionalSessionId));
            keyMetadataStore.onSessionClosed(additionalSessionId);
            closeDrmSession(additionalSessionId, false);
            additionalSessionId = null;
        }

        // close primary session
        if (primarySessionId != null) {
            Log.d(TAG, "Closing Primary session " + DrmUtils.bytesToString(primarySessionId));
            keyMetadataStore.onSessionClosed(primarySessionId);
            closeDrmSession(primarySessionId, false);
            primarySessionId = null;
        }

        if (callback instanceof ExtendedMediaDrmCallback) {
            ((ExtendedMediaDrmCallback) callback).reset();
        }

        restoredOfflineId = null;
    }

    /**
     * Returns at once while another provisioning request is in flight. Results arrive through
     * ProvisionedCallback and are posted to the playback looper as MSG_PROVISION. Failed requests
     * are retried with the provisioning counter's delays via MSG_RETRY_PROVISION, which calls this
     * method again.
     */
    private void postProvisionRequest() {
        if (!allowProvisioning) {
            return;
        }
        allowProvisioning = false;
        ProvisioningManager.sendProvisionRequest(uuid, mediaDrm, callback, new ProvisioningManager.ProvisionedCallback() {
            @Override
            public void onError(ProvisioningManager.ProvisionException e) {
                // Provisioning is allowed again before any retry is scheduled, so the delayed
                // MSG_RETRY_PROVISION passes the guard above.
                allowProvisioning = true;
                DrmTodayException drmTodayException = e != null ? Validate.instanceOf(e.getCause(), DrmTodayException.class) : null;
                // A DrmTodayException with error code 8 is not retried; the failure goes straight
                // to the playback looper.
                if (drmTodayException != null && drmTodayException.getErrorCode() == 8) {
                    if (playbackLooper.getThread().isAlive()) {
                        postResponseHandler.obtainMessage(MSG_PROVISION, e).sendToTarget();
                    }
                } else {
                    // attempt() returns the delay before the next try, or -1 once the configured
                    // attempts are used up; then the failure is delivered as the final result.
                    long waitMs = provisioningRetryCounter.attempt();
                    if (waitMs != -1L) {
                        Message msg = postResponseHandler.obtainMessage(MSG_RETRY_PROVISION);
                        postResponseHandler.sendMessageDelayed(msg, waitMs);
                    } else {
                        if (playbackLooper.getThread().isAlive()) {
                            postResponseHandler.obtainMessage(MSG_PROVISION, e).sendToTarget();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                // Results are dropped when the playback thread has ended, because its handler
                // could no longer run them.
                if (playbackLooper.getThread().isAlive()) {
                    postResponseHandler.obtainMessage(MSG_PROVISION, response).sendToTarget();
                }
            }
        });
    }

    /**
     * A null response means there is nothing to hand to the MediaDrm, so key requests continue. An
     * exception or a rejected response puts every stored session in error. A server denial is
     * wrapped in ProvisionException before it becomes the shared error.
     */
    private void onProvisionResponse(Object response) {
        if (response == null) {
            // nothing to provide, just continue
            postKeyRequest();
            return;
        }
        if (response instanceof Exception) {
            for (DrmSessionWrapper drmSession : sessions.values()) {
                drmSession.setState(DrmSession.STATE_ERROR);
            }
            onError((Exception) response);
            return;
        }
        try {
            mediaDrm.provideProvisionResponse((byte[]) response);
            postKeyRequest();
        } catch (Exception e) {
            if (DrmUtils.isDeniedByServerException(e)) {
                for (DrmSessionWrapper drmSession : sessions.values()) {
                    drmSession.setState(DrmSession.STATE_ERROR);
                }
                onError(new ProvisioningManager.ProvisionException(e));
            } else {
                for (DrmSessionWrapper drmSession : sessions.values()) {
                    drmSession.setState(DrmSession.STATE_ERROR);
                }
                onError(e);
            }
        }
    }

    /**
     * Placeholder sessions never request keys. Otherwise stored offline keys are restored when
     * allowed, and a new request is built on this thread and sent to the request thread only when
     * restoring fails. The key ids are then marked as requested in the metadata store.
     */
    private void postKeyRequest(DrmSessionWrapper drmSessionWrapper, HashMap<String, String> optionalKeyRequestParameters, boolean disableRestoringOfflineKey) {
        if (drmSessionWrapper.isPlaceholder())
            return;
        try {
            if (disableRestoringOfflineKey || !maybeRestoreOfflineKey(drmSessionWrapper)) {
                int keyType = isOfflineSupported() ? MediaDrm.KEY_TYPE_OFFLINE : MediaDrm.KEY_TYPE_STREAMING;
                RequestWrapper requestWrapper = RequestWrapper.createKeyRequest(mediaDrm, drmSessionWrapper, keyType, optionalKeyRequestParameters);
                postRequestHandler.obtainMessage(MSG_KEYS, requestWrapper).sendToTarget();
                if (drmSessionWrapper.drmData.sessionId != null) {
                    UUID[] keyIds = getKeyIds(drmSessionWrapper);
                    if (keyIds != null) {
                        keyMetadataStore.onKeyRequestWithKeys(drmSessionWrapper.drmData.sessionId, keyIds);
                    }
                }
            }
        } catch (Exception e) {
            // Building the request can fail for lack of provisioning; onKeysError then sets the
            // session opening and starts provisioning.
            if (DrmUtils.isNotProvisionedException(e)) {
                onKeysError(e, drmSessionWrapper);
            } else {
                drmSessionWrapper.setState(DrmSession.STATE_ERROR);
                onError(e);
            }
        }
    }

    /**
     * Runs after provisioning or a key-required event. Opening sessions are requested, or reopened
     * when they have no session id yet. Sessions that already have keys get a fresh request, which
     * is the renewal path. Sessions in any other state are left alone.
     */
    private void postKeyRequest() {
        for (final DrmSessionWrapper drmSessionWrapper : sessions.values()) {
            if (drmSessionWrapper.drmData.state == DrmSession.STATE_OPENING) {
                if (drmSessionWrapper.drmData.sessionId != null) {
                    postKeyRequest(drmSessionWrapper, optionalKeyRequestParameters, drmSessionWrapper.disableRestoringOfflineKey);
                } else {
                    openInternal(false, drmSessionWrapper);
                }
            } else if (drmSessionWrapper.drmData.state == DrmSession.STATE_OPENED_WITH_KEYS) {
                Log.i(TAG, "Requesting license after license renewal");
                // Server-reported key ids from the old license are dropped, so DrmData.supports
                // matches only what the new response reports.
                if (drmSessionWrapper.drmData.supportedKids != null) {
                    Log.d(TAG, "Clear supported KIDs for existing session");
                    drmSessionWrapper.drmData.supportedKids.clear();
                }
                if (drmSessionWrapper.drmData.sessionId != null) {
                    postKeyRequest(drmSessionWrapper, optionalKeyRequestParameters, drmSessionWrapper.disableRestoringOfflineKey);
                } else {
                    openInternal(false, drmSessionWrapper);
                }
            }
        }
    }

    // Offline License load

    private boolean maybeRestoreOfflineKey(DrmSessionWrapper drmSessionWrapper) {
        if (isOfflineSupported()) {
            if (restoredOfflineId != null && restoredOfflineId.equals(drmConfiguration.offlineId)) {
                drmSessionWrapper.setState(DrmSession.STATE_OPENED_WITH_KEYS);
                if (drmSessionWrapper.drmData.isSecondary) {
                    // close secondary session if re-used
                    keyMetadataStore.onSessionClosed(drmSessionWrapper.drmData.sessionId);
                    // The session is marked as having keys, and its secondary MediaDrm session is
                    // closed asynchronously.
                    closeDrmSession(drmSessionWrapper.drmData.sessionId, false);
                }
                return true;
            }
            // Check local key store
            DrmKeyStorage keyStorage = getKeyStore().get(drmConfiguration.offlineId);
            if (keyStorage == null) {
                return false;
            }
            final byte[] sessionId = drmSessionWrapper.drmData.sessionId;
            if (sessionId == null) {
                return false;
            }
            try {
                // The HDCP level is reported before restoring, so the controller has it even when
                // the restore fails.
                playerController.updateHdcpLevel(getHdcpLevel());
                mediaDrm.restoreKeys(sessionId, keyStorage.keySetId);
                drmSessionWrapper.setState(DrmSession.STATE_OPENED_WITH_KEYS);
                keyMetadataStore.onKeyRestored(sessionId, keyStorage.keySetId);
                restoredOfflineId = drmConfiguration.offlineId;
                Log.d(TAG, "Restored keys for " + drmConfiguration.offlineId);
                Map<String, String> keyStatus = queryKeyStatus();
                for (Map.Entry<String, String> entry : keyStatus.entrySet()) {
                    Log.i(TAG, "License Key Status for restored Offline License: " + entry.getKey() + " -> " + entry.getValue());
                }
                playerController.getPlayerListeners().fireLicenseKeysLoaded();
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Error while restoring Keys. Trying to send a new key request!", e);
                return false;
            }
        }
        return false;
    }

    // Offline License store

    private boolean isOfflineSupported() {
        // Offline handling needs a configuration, a non-empty offline id and a key store. When it
        // holds, getKeyStore can be used without a null check.
        return drmConfiguration != null && (drmConfiguration.offlineId != null && !drmConfiguration.offlineId.isEmpty()) && getKeyStore() != null;
    }

    /**
     * Handles a finished key request on the playback looper. Late responses after close are
     * ignored. A successful response moves the session to having keys, which for a
     * RenewableDrmSession also starts its duration tracking and rotation. It may then store the
     * license offline, switch the current session, log key status and update the key metadata. Any
     * failure goes through onKeysError.
     */
    private synchronized void onKeyResponse(RequestWrapper requestWrapper) {
        if (mediaDrm == null) return;
        if (requestWrapper.responseData instanceof Exception) {
            onKeysError((Exception) requestWrapper.responseData, requestWrapper.drmSessionWrapper);
        } else {
            try {
                final byte[] response = (byte[]) requestWrapper.responseData;
                // For offline key types, the return value is the key set id that storeOfflineKey
                // saves.
                byte[] keyStoreData = mediaDrm.provideKeyResponse(requestWrapper.drmSessionWrapper.drmData.sessionId, response);
                requestWrapper.drmSessionWrapper.setState(DrmSession.STATE_OPENED_WITH_KEYS);
                Log.d(TAG, "Received Key-Response for session " + DrmUtils.bytesToString(requestWrapper.drmSessionWrapper.drmData.sessionId));
                playerController.updateHdcpLevel(getHdcpLevel());
                if (isOfflineSupported()) {
                    Log.i(TAG, "Offline storage requested. Trying to store license.");
                    if (!this.storeOfflineKey(keyStoreData)) {
                        Log.e(TAG, "Failed to store license");
                    }
                }

                // A secondary session always becomes the additional one, but only a non-prefetched
                // session also becomes current. For example, a prefetched secondary gets keys
                // while the primary stays in use for queryKeyStatus.
                if (requestWrapper.drmSessionWrapper.drmData.isSecondary) {
                    // clear flag
                    boolean wasPrefetching = requestWrapper.drmSessionWrapper.drmData.prefetching.getAndSet(false);
                    additionalSessionId = requestWrapper.drmSessionWrapper.drmData.sessionId;
                    // only switch to the additional session when it was not prefetched
                    if (!wasPrefetching)
                        sessionId = additionalSessionId;
                }

                // check successful license load
                Map<String, String> keyStatus = queryKeyStatus();
                for (Map.Entry<String, String> entry : keyStatus.entrySet()) {
                    Log.i(TAG, "License Key Status: " + entry.getKey() + " -> " + entry.getValue());
                }
                playerController.getPlayerListeners().fireLicenseKeysLoaded();

                // Without CDM key status, the key ids the callback reported for this request are
                // mapped to the session. An empty or missing list only tells the store that keys
                // arrived without details.
                if (!CDM_KEY_STATUS_ENABLED && requestWrapper.drmSessionWrapper.drmData.sessionId != null) {
                    if (requestWrapper.drmSessionWrapper.drmData.supportedKids != null) {
                        if (!requestWrapper.drmSessionWrapper.drmData.supportedKids.isEmpty()) {
                            // map keys to sessionId
                            keyMetadataStore.onKeyResponseWithKeys(requestWrapper.drmSessionWrapper.drmData.sessionId, requestWrapper.drmSessionWrapper.drmData.supportedKids);
                        } else {
                            keyMetadataStore.onKeyResponseWithNoInfo(requestWrapper.drmSessionWrapper.drmData.sessionId);
                        }
                    } else {
                        keyMetadataStore.onKeyResponseWithNoInfo(requestWrapper.drmSessionWrapper.drmData.sessionId);
                    }
                }
            } catch (Exception e) {
                onKeysError(e, requestWrapper.drmSessionWrapper);
            }
        }
    }

    /**
     * Closes sessions that nobody holds (ref count 0), that are not being prefetched and are not
     * already in state 0. The primary and additional sessions are compared by content and always
     * kept. Each one is set to state 0 and removed before its MediaDrm session is closed
     * asynchronously.
     */
    private void closeUnusedSessions() {
        for (Iterator<Map.Entry<DrmInitData, DrmSessionWrapper>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry<DrmInitData, DrmSessionWrapper> entry = it.next();
            final DrmSessionWrapper value = entry.getValue();
            // never close primary or additional session here
            if (!Arrays.equals(value.drmData.sessionId, primarySessionId) && !Arrays.equals(value.drmData.sessionId, additionalSessionId)) {
                // A prefetched session stays until a key response clears its prefetching flag,
                // which happens only for secondary sessions, so it can still be acquired after its
                // license arrived.
                if (value.getState() != 0 && value.released() && !value.drmData.prefetching.get()) {
                    Log.d(TAG, "Remove session =  " + DrmUtils.bytesToString(value.drmData.sessionId) + ", state = " + value.getState());
                    value.setState(0);
                    keyMetadataStore.onSessionClosed(value.drmData.sessionId);
                    it.remove();
                    closeDrmSession(value.drmData.sessionId, false);
                }
            }
        }
    }

    /**
     * Stores the key set id under the offline id, with timing info when available. It returns
     * false for a null key set id, when offline storage is not possible, or when a Widevine
     * license reports PersistAllowed as anything other than "True". A missing PersistAllowed entry
     * allows storing.
     */
    private boolean storeOfflineKey(byte[] response) {
        if (response == null) {
            Log.e(TAG, "Unable to store offline key: no keySetID");
            return false;
        }

        if (!isOfflineSupported()) {
            final String offlineId = drmConfiguration != null && drmConfiguration.offlineId != null ? drmConfiguration.offlineId : "<not-specified>";
            KeyStore store = getKeyStore();
            Log.e(TAG, "Unable to store offline key: no offline storage supported! " + "Offline ID: " + offlineId + " KeyStore: " + (store != null ? "yes" : "no"));
            return false;
        }

        if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
            // Check if Widevine is allowed to store the license offline
            Map<String, String> keyStatus = mediaDrm.queryKeyStatus(sessionId);
            if (keyStatus.containsKey("PersistAllowed")) {
                if (keyStatus.get("PersistAllowed").equalsIgnoreCase("True") == false) {
                    Log.e(TAG, "Unable to store offline key: Widevine license does not permit storage!");
                    return false;
                }
            }
        }

        // Retrieve timing info and add them to the store
        addToKeyStore(getKeyStorage(response));

        // Print the current Status of this key
        Map<String, String> keyStatus = queryKeyStatus();
        for (Map.Entry<String, String> entry : keyStatus.entrySet()) {
            Log.i(TAG, "License Key Status for stored License: " + entry.getKey() + " -> " + entry.getValue());
        }

        return true;
    }

    /**
     * This is the SDK-wide default store, which may be null. isOfflineSupported checks for that
     * before offline paths use it.
     */
    private KeyStore getKeyStore() {
        return PlayerSDK.DEFAULT_KEY_STORE;
    }

    private void addToKeyStore(DrmKeyStorage keyStorage) {
        Log.d(TAG, "Storing key set Id for " + drmConfiguration.offlineId);
        getKeyStore().add(drmConfiguration.offlineId, keyStorage);
    }

    private DrmKeyStorage getFromKeyStore() {
        return getKeyStore().get(drmConfiguration.offlineId);
    }

    /**
     * Only NotProvisionedException leads to provisioning; the session then waits in the opening
     * state. Any other failure is stored as the shared error.
     */
    private void onKeysError(final Exception e, final DrmSessionWrapper session) {
        if (e instanceof NotProvisionedException) {
            session.setState(DrmSession.STATE_OPENING);
            postProvisionRequest();
        } else {
            session.setState(DrmSession.STATE_ERROR);
            onError(e);
        }
    }

    /**
     * Every error is wrapped in DrmSessionException and overwrites the last one, so only the
     * latest is reported.
     */
    private void onError(final Exception e) {
        onError(new DrmSession.DrmSessionException(e));
    }

    private void onError(final DrmSession.DrmSessionException exception) {
        synchronized (this) {
            lastException = exception;
        }
    }

    /**
     * Replaces the configuration that offline ids, header URLs and renewal settings are read from.
     * A callback that listens for configuration changes is told, so later requests use the new
     * settings.
     */
    void updateConfig(DrmConfiguration drmConfig) {
        this.drmConfiguration = drmConfig;
        if (callback instanceof DrmConfigurationListener) {
            ((DrmConfigurationListener) callback).onDrmConfigurationChanged(drmConfig);
        }
    }

    /**
     * Return the current DRM status of the given quality without doing a network request. The status
     * will be reported based on the key metadata and in case they indicate problems may report the
     * following:
     * {@link KeyStatus#OutputNotAllowed}
     * {@link KeyStatus#Invalid}
     * {@link KeyStatus#Waiting}
     *
     * @param videoTrackQuality the {@link VideoTrackQuality} to check
     * @return current {@link KeyStatus}
     */
    KeyStatus getDrmKeyStatus(VideoTrackQuality videoTrackQuality) {
        return getDrmKeyStatus(videoTrackQuality.getDrmInitData());
    }

    /**
     * Return the current DRM status of the given quality without doing a network request. The status
     * will be reported based on the key metadata and in case they indicate problems may report the
     * following:
     * <ul>
     * <li>{@link KeyStatus#OutputNotAllowed}</li>
     * <li>{@link KeyStatus#Invalid}</li>
     * <li>{@link KeyStatus#Waiting}</li>
     * </ul>
     *
     * @param format the {@link Format} to check
     * @return current {@link KeyStatus}
     */
    KeyStatus getDrmKeyStatus(Format format) {
        return getDrmKeyStatus(format.drmInitData);
    }

    /**
     * Works from local metadata only. The key id is the first one in a common PSSH entry, or else
     * one read from this scheme's own data with the other scheme's data as fallback (Widevine and
     * PlayReady managers only). Without init data or a readable key id, the status is Unknown.
     */
    private KeyStatus getDrmKeyStatus(DrmInitData drmInitData) {
        if (drmInitData == null) {
            return KeyStatus.Unknown;
        }
        UUID keyId = null;
        DrmInitData.SchemeData sd;
        // Try common PSSH first
        sd = getSchemeData(drmInitData, SdkConsts.COMMON_PSSH_UUID);
        if (sd != null && keyIds(sd) != null && keyIds(sd).length > 0) {
            keyId = keyIds(sd)[0];
        }
        if (keyId == null) {
            // note that CDM_KEY_STATUS_ENABLED is not used here so we can also get a status when
            // that feature is not otherwise required on the player
            if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
                sd = getSchemeData(drmInitData, SdkConsts.WIDEVINE_UUID);
                if (sd != null) {
                    keyId = DrmUtils.getKIDFromWidevineSchemeData(sd);
                } else {
                    sd = getSchemeData(drmInitData, SdkConsts.PLAYREADY_UUID);
                    if (sd != null)
                        keyId = DrmUtils.getKIDFromPlayreadySchemeData(sd);
                }
            } else if (SdkConsts.PLAYREADY_UUID.equals(uuid)) {
                sd = getSchemeData(drmInitData, SdkConsts.PLAYREADY_UUID);
                if (sd != null) {
                    keyId = DrmUtils.getKIDFromPlayreadySchemeData(sd);
                } else {
                    sd = getSchemeData(drmInitData, SdkConsts.WIDEVINE_UUID);
                    if (sd != null)
                        keyId = DrmUtils.getKIDFromWidevineSchemeData(sd);
                }
            }
        }
        if (keyId != null) {
            return keyMetadataStore.getKeyStatus(keyId);
        }
        return KeyStatus.Unknown;
    }

    /**
     * Single DRM session manager for widevine
     *
     * @param playerController the player controller
     * @param drmConfiguration the DRM configuration
     * @param type the renderer type
     * @throws UnsupportedDrmException when Widevine DRM is not supported
     */
    public static BranovexDrmSessionManager newWidevineInstance(PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        // Factory managers pass no optional key request parameters, so key requests carry none.
        return new BranovexDrmSessionManager(SdkConsts.WIDEVINE_UUID, playerController, drmConfiguration, null, type);
    }

    /**
     * Single DRM session manager for wiseplay
     *
     * @param playerController the player controller
     * @param drmConfiguration the DRM configuration
     * @param type the renderer type
     * @throws UnsupportedDrmException when Wiseplay DRM is not supported
     */
    public static BranovexDrmSessionManager newWiseplayInstance(PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        return new BranovexDrmSessionManager(SdkConsts.WISEPLAY_UUID, playerController, drmConfiguration, null, type);
    }

    /**
     * Single DRM session manager for playready
     *
     * @param playerController the player controller
     * @param drmConfiguration the DRM configuration
     * @param type the renderer type
     * @throws UnsupportedDrmException when Playready DRM is not supported
     */
    public static BranovexDrmSessionManager newPlayreadyInstance(PlayerController playerController, DrmConfiguration drmConfiguration, TrackRendererPlugin.Type type) throws UnsupportedDrmException {
        return new BranovexDrmSessionManager(SdkConsts.PLAYREADY_UUID, playerController, drmConfiguration, null, type);
    }

    /**
     * Sessions can be renewed only when a renewal threshold is set. Placeholders are never
     * renewable because they request no keys.
     */
    private DrmSessionWrapper createDrmSession(DrmData drmData, UUID[] defaultKeyIds, boolean placeholder) {
        // renewable sessions are only used when a renewal threshold is configured
        if (drmConfiguration != null && drmConfiguration.renewalThresholdMs != C.TIME_UNSET && !placeholder) {
            return new RenewableDrmSession(drmData, defaultKeyIds);
        }
        return new DrmSessionWrapper(drmData, defaultKeyIds, placeholder);
    }

    /**
     * Error sessions are neither stored nor backed by a MediaDrm session.
     */
    private ErrorStateDrmSessionWrapper createDrmSession(Exception exception) {
        return new ErrorStateDrmSessionWrapper(exception);
    }

    /**
     * Returns the smaller of the license and playback durations the CDM reports, in seconds. For
     * example, license 3,600 and playback 600 give 600. If only one is known it is returned, and
     * C.TIME_UNSET when neither can be parsed. An offline license reporting 0 counts as unlimited,
     * so the playback duration decides.
     */
    private long getRemainingDurationSec(byte[] sessionId) {
        Map<String, String> keyStatus = mediaDrm.queryKeyStatus(sessionId);
        long licenseDurationSec = C.TIME_UNSET;
        String v = keyStatus.get("LicenseDurationRemaining");
        if (v != null) {
            try {
                licenseDurationSec = Long.parseLong(v);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Could not parse LicenseDurationRemaining, " + e);
            }
        }
        licenseDurationSec = maybeUpdateLicenseDurationRemaining(licenseDurationSec, keyStatus);
        long playbackDurationSec = C.TIME_UNSET;
        String p = keyStatus.get("PlaybackDurationRemaining");
        if (p != null) {
            try {
                playbackDurationSec = Long.parseLong(p);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Could not parse PlaybackDurationRemaining, " + e);
            }
        }
        // use the smaller of both known durations
        if (licenseDurationSec != C.TIME_UNSET && playbackDurationSec != C.TIME_UNSET) {
            return Math.min(licenseDurationSec, playbackDurationSec);
        } else if (licenseDurationSec != C.TIME_UNSET) {
            return licenseDurationSec;
        }
        return playbackDurationSec;
    }

    /**
     * There is nothing to set up here; handlers, threads and sessions are created lazily by
     * getSession.
     */
    @Override
    public void prepare() {
    }

    /**
     * Teardown is done by close and the pending-release logic, not here.
     */
    @Override
    public void release() {
    }

    /**
     * Reports keyRotationEnabled, which is true from API 23 and otherwise follows the
     * constructor's session-sharing decision.
     */
    public boolean sessionSharingEnabled() {
        return keyRotationEnabled;
    }

    /**
     * Carries one key request to the request thread and its result back to the playback looper.
     * responseData is set on the request thread to either the response bytes or the exception, and
     * onKeyResponse tells them apart by type.
     */
    private static class RequestWrapper {
        final ExoMediaDrm.KeyRequest keyRequest;
        final DrmSessionWrapper drmSessionWrapper;
        final HashMap<String, String> optionalKeyRequestParameters;
        final int keyType;
        Object responseData;

        private RequestWrapper(ExoMediaDrm.KeyRequest keyRequest, DrmSessionWrapper drmSessionWrapper, HashMap<String, String> optionalKeyRequestParameters, int keyType) {
            this.keyRequest = keyRequest;
            this.drmSessionWrapper = drmSessionWrapper;
            this.optionalKeyRequestParameters = optionalKeyRequestParameters;
            this.keyType = keyType;
        }

        /**
         * The request is built on the calling thread, so NotProvisionedException reaches
         * postKeyRequest rather than the request thread.
         */
        static RequestWrapper createKeyRequest(BranovexMediaDrm mediaDrm, DrmSessionWrapper drmSessionWrapper, int keyType, HashMap<String, String> optionalKeyRequestParameters) throws NotProvisionedException {
            ExoMediaDrm.KeyRequest keyRequest = mediaDrm.getKeyRequest(drmSessionWrapper.drmData.sessionId, drmSessionWrapper.drmData.schemeDatas, keyType, optionalKeyRequestParameters);
            return new RequestWrapper(keyRequest, drmSessionWrapper, optionalKeyRequestParameters, keyType);
        }
    }

    /**
     * Lets a RenewableDrmSession follow the state of its pending renewal session, which is not
     * stored in the session map.
     */
    interface DrmSessionStateListener {
        void onStateChanged(int currentState);
    }

    /**
     * Holds the mutable state of one session. Every DrmData starts in the opening state.
     * prefetching is atomic so onKeyResponse can read and clear it in one step.
     */
    class DrmData {
        boolean isSecondary;
        byte[] sessionId;
        final List<DrmInitData.SchemeData> schemeDatas;
        int state;
        final AtomicBoolean prefetching;
        final int trackType;
        final String trackId;
        /**
         * Set from the callback after each key request on the request thread and cleared before a
         * renewal request; null until the first request completes.
         */
        List<UUID> supportedKids;

        DrmData(List<DrmInitData.SchemeData> schemeDatas, boolean prefetching, int trackType, String trackId) {
            this.schemeDatas = schemeDatas;
            this.state = DrmSession.STATE_OPENING;
            this.prefetching = new AtomicBoolean(prefetching);
            this.trackType = trackType;
            this.trackId = trackId;
        }

        /**
         * Check if this drm data can be used with the given KID.
         *
         * @param kid the key id to check
         * @return true if kid is valid 'key id' for this DRM handling
         */
        public boolean supports(UUID kid) {
            if (kid == null)
                return false;
            // Try known key ids reported by license server
            if (supportedKids != null) {
                for (UUID myKid : supportedKids) {
                    if (kid.equals(myKid))
                        return true;
                }
            }

            // if there are common key-id, we already know that this is supported.
            for (DrmInitData.SchemeData sd : schemeDatas) {
                if (keyIds(sd) != null) {
                    for (UUID id : keyIds(sd)) {
                        if (kid.equals(id)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Uses the entry for this manager's UUID; init data without one yields false from
         * supports(SchemeData).
         */
        public boolean supports(DrmInitData drmInitData) {
            DrmInitData.SchemeData sd = getSchemeData(drmInitData, uuid);
            return supports(sd);
        }

        /**
         * Reads the key id from the given scheme data's Widevine or PlayReady PSSH payload,
         * depending on the manager's UUID, and checks it with supports(UUID). The loop over this
         * session's own scheme data only decides whether any key ids are known. For a Wiseplay
         * manager no key id is read, so the result is false.
         */
        public boolean supports(DrmInitData.SchemeData sd) {
            UUID kid = null;
            for (DrmInitData.SchemeData schemeData : schemeDatas) {
                if (sd == null)
                    continue;
                if (supportedKids != null || keyIds(schemeData) != null) {
                    if (uuid.equals(SdkConsts.WIDEVINE_UUID)) {
                        final byte[] widevineData = DrmUtils.extractPsshData(SdkConsts.WIDEVINE_UUID, sd.data);
                        if (widevineData != null) {
                            kid = DrmUtils.getKIDFromWidevineHeader(widevineData);
                        }
                    } else if (uuid.equals(SdkConsts.PLAYREADY_UUID)) {
                        final byte[] playreadyData = DrmUtils.extractPsshData(SdkConsts.PLAYREADY_UUID, sd.data);
                        if (playreadyData != null) {
                            kid = DrmUtils.getKIDFromPlayreadySchemeData(playreadyData);
                        }
                    }
                    if (supports(kid)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Session that always reports the error it was created with
     */
    final class ErrorStateDrmSessionWrapper implements DrmSession {
        final DrmSession.DrmSessionException error;

        ErrorStateDrmSessionWrapper(Exception exception) {
            this.error = new DrmSession.DrmSessionException(exception);
        }

        @Override
        public int getState() {
            return STATE_ERROR;
        }

        @Override
        public DrmSession.DrmSessionException getError() {
            return error;
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return null;
        }

        @Override
        public Map<String, String> queryKeyStatus() {
            return null;
        }

        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return null;
        }

        @Override
        public void acquire(@Nullable DrmSessionEventListener.EventDispatcher eventDispatcher) {
        }

        @Override
        public void release(@Nullable DrmSessionEventListener.EventDispatcher eventDispatcher) {
        }

        @Override
        public UUID getSchemeUuid() {
            return uuid;
        }

        @Override
        public boolean playClearSamplesWithoutKeys() {
            return false;
        }

        /**
         * Key-specific state is the same error state for every key.
         */
        public int getState(byte[] keyId) {
            return getState();
        }

        public boolean canHandleCryptoException(MediaCodec.CryptoException e, byte[] keyId) {
            return false;
        }
    }

    /**
     * Wraps one stored session. It counts its own acquires and forwards them to the manager's
     * openCount. Its state lives in DrmData, errors and key status come from the manager, and
     * getState(byte[]) maps per-key metadata to player states.
     */
    class DrmSessionWrapper implements DrmSession {
        final UUID[] defaultKeyIds;
        final DrmData drmData;
        final boolean placeholder;
        FrameworkMediaCrypto mediaCrypto;
        boolean disableRestoringOfflineKey;
        boolean disableSchemeDataSupport;
        int refCount;
        /**
         * The time when OutputNotAllowed was first seen for this session; 0 means no HDCP timeout
         * is running.
         */
        long outputNotAllowedTimestampMs;
        DrmSessionStateListener drmSessionStateListener;

        /*package*/ DrmSessionWrapper(DrmData drmData, UUID[] defaultKeyIds, boolean placeholder) {
            this(drmData, defaultKeyIds, null, placeholder);
        }

        /*package*/ DrmSessionWrapper(DrmData drmData, UUID[] defaultKeyIds, DrmSessionStateListener drmSessionStateListener, boolean placeholder) {
            this.drmData = drmData;
            this.drmSessionStateListener = drmSessionStateListener;
            this.defaultKeyIds = defaultKeyIds;
            this.placeholder = placeholder;
        }

        public String getId() {
            return DrmUtils.bytesToString(drmData.sessionId);
        }

        /**
         * Acts only on a real change. State 0 forces the session's keys to Unknown in the metadata
         * store, and the optional listener lets a renewing owner react to the change.
         */
        void setState(int state) {
            if (this.drmData.state != state) {
                this.drmData.state = state;
                if (state == DrmSession.STATE_ERROR) {
                    Log.e(TAG, "Session state is set to " + state);
                } else if (state == 0) {
                    keyMetadataStore.onForceKeyStatus(drmData.sessionId, KeyStatus.Unknown);
                }
                DrmSessionStateListener listener = this.drmSessionStateListener;
                if (listener != null)
                    listener.onStateChanged(state);
            }
        }

        /**
         * Turns key expiry into the manager-wide KeysExpiredException; RenewableDrmSession
         * overrides this.
         */
        void onKeyExpired() {
            BranovexDrmSessionManager.this.onError(new KeysExpiredException());
        }

        /**
         * Only acts while no error is stored. It finds the session holding this key and marks the
         * key invalid and expired when at most one second remains. For example, 1 s remaining
         * expires the key, while 2 s does nothing. The explicit TIME_UNSET check matters because
         * that constant is negative and would otherwise pass the comparison.
         */
        void maybeSetKeyExpiredException(byte[] keyId) {
            // we don't care in case we already got an exception
            if (getError() == null) {
                UUID keyUuid = DrmUtils.createUuid(keyId);
                byte[] sessionId = keyMetadataStore.getSessionId(keyUuid);
                if (sessionId != null) {
                    final long seconds = BranovexDrmSessionManager.this.getRemainingDurationSec(sessionId);
                    if (seconds != C.TIME_UNSET && seconds <= 1) {
                        Log.d(TAG, "Remaining duration is " + seconds + " sec, setting key expired");
                        keyMetadataStore.onForceKeyStatus(sessionId, keyId, KeyStatus.Invalid);
                        onKeyExpired();
                    }
                }
            }
        }

        /**
         * Applies to video or untyped renderers with an open session. An output-protection failure
         * marks the key OutputNotAllowed and is handled, but only with CDM key status on and no
         * forced HDCP reporting. A missing key is handled as NotFound unless the expiry check
         * marked it invalid. Every unhandled case runs the expiry check and returns false.
         */
        public boolean canHandleCryptoException(MediaCodec.CryptoException e, byte[] keyId) {
            if ((type == TrackRendererPlugin.Type.Other || type == TrackRendererPlugin.Type.Video) && drmData.sessionId != null) {
                Log.d(TAG, "Crypto exception error code " + e.getErrorCode() + " for key " + DrmUtils.createUuid(keyId));
                if (e.getErrorCode() == MediaCodec.CryptoException.ERROR_INSUFFICIENT_OUTPUT_PROTECTION) {
                    // only mark the key when HDCP problems are not forced to be reported
                    if (!PlayerSDK.FORCE_HDCP_EXCEPTION && !PlayerSDK.FORCE_REOPEN_ON_HDCP_STATE_CHANGE && CDM_KEY_STATUS_ENABLED) {
                        keyMetadataStore.onForceKeyStatus(drmData.sessionId, keyId, KeyStatus.OutputNotAllowed);
                        return true;
                    }
                } else if (e.getErrorCode() == MediaCodec.CryptoException.ERROR_NO_KEY) {
                    // We also check if the license already expired
                    maybeSetKeyExpiredException(keyId);
                    if (keyMetadataStore.getKeyStatus(keyId) == KeyStatus.Invalid) {
                        return false;
                    }
                    keyMetadataStore.onForceKeyStatus(drmData.sessionId, keyId, KeyStatus.NotFound);
                    return true;
                }
            }
            maybeSetKeyExpiredException(keyId);
            return false;
        }

        @Override
        public int getState() {
            return drmData.state;
        }

        @Override
        public boolean playClearSamplesWithoutKeys() {
            // Only a placeholder session lets clear samples play before keys are present.
            return isPlaceholder();
        }

        /**
         * True when every scheme data of the other wrapper is supported here, which includes
         * another wrapper with no scheme data; any other kind of session gives false.
         */
        public boolean supports(DrmSession other) {
            if (!(other instanceof DrmSessionWrapper)) {
                return false;
            }
            for (DrmInitData.SchemeData sd : ((DrmSessionWrapper) other).drmData.schemeDatas) {
                if (!drmData.supports(sd)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Maps the status of the given key to a session state.
         *
         * @param keyId the key id of the key to check
         * @return the state derived from the key status, else the regular {@link #getState()}
         */
        public synchronized int getState(byte[] keyId) {
            final int state = getState();
            if (keyId == null || state == DrmSession.STATE_ERROR)
                return state;

            KeyStatus keyStatus = keyMetadataStore.getKeyStatus(keyId);
            switch (keyStatus) {
                case NotFound:
                    return 5;
                case Waiting:
                    return DrmSession.STATE_OPENED;
                case Invalid:
                    return 6;
                case OutputNotAllowed:
                    if (PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS > 0) {
                        if (outputNotAllowedTimestampMs == 0) {
                            outputNotAllowedTimestampMs = System.currentTimeMillis();
                            Log.d(TAG, "Key status OutputNotAllowed, starting timeout");
                            return DrmSession.STATE_OPENED;
                        } else {
                            long outputNotAllowedTimeout = System.currentTimeMillis() - outputNotAllowedTimestampMs;
                            if (outputNotAllowedTimeout <= PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS) {
                                return DrmSession.STATE_OPENED;
                            } else {
                                Log.w(TAG, "Key status OutputNotAllowed not changed within " + PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS + " ms");
                                outputNotAllowedTimestampMs = 0;
                            }
                        }
                    }
                    return 7;
                case Usable:
                    // keep waiting while HDCP is not reported and the timeout is not reached
                    if (outputNotAllowedTimestampMs != 0) {
                        // Once the timer runs, Usable keys report opened until the CDM reports an
                        // HDCP level (null also counts) or the timeout has passed. Then the timer
                        // is reset, the level goes to the controller, and the session reports
                        // keys.
                        String hdlcp = getHdcpLevel();
                        if (hdlcp == null || hdlcp.toUpperCase().contains("HDCP") || System.currentTimeMillis() - outputNotAllowedTimestampMs > PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS) {
                            outputNotAllowedTimestampMs = 0;
                            playerController.updateHdcpLevel(hdlcp);
                            return DrmSession.STATE_OPENED_WITH_KEYS;
                        } else {
                            return DrmSession.STATE_OPENED;
                        }
                    } else {
                        return DrmSession.STATE_OPENED_WITH_KEYS;
                    }
                case Unknown:
                default:
                    return state;
            }
        }

        @Override
        public DrmSession.DrmSessionException getError() {
            // All wrappers share the manager's last error, so one session's failure is visible
            // through every session.
            return BranovexDrmSessionManager.this.getError();
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return mediaCrypto;
        }

        @Override
        public Map<String, String> queryKeyStatus() {
            return BranovexDrmSessionManager.this.queryKeyStatus();
        }

        @Override
        public byte[] getOfflineLicenseKeySetId() {
            return BranovexDrmSessionManager.this.getOfflineLicenseKeySetId();
        }

        @Override
        public UUID getSchemeUuid() {
            return uuid;
        }

        /** Tells the controller's listeners that the keys of this session were renewed. */
        void fireOnRenewed() throws DrmSession.DrmSessionException {
            DrmSession.DrmSessionException error = getError();
            if (error != null) {
                throw error;
            }
            playerController.getPlayerListeners().fireLicenseKeysChanged();
        }

        @Override
        public synchronized void acquire(@Nullable DrmSessionEventListener.EventDispatcher eventDispatcher) {
            refCount++;
            BranovexDrmSessionManager.this.acquireSession(this);
            Log.d(TAG, "Session acquired, ref count is " + refCount);
        }

        @Override
        public synchronized void release(@Nullable DrmSessionEventListener.EventDispatcher eventDispatcher) {
            if (refCount > 0) {
                refCount--;
                BranovexDrmSessionManager.this.releaseSession(this);
            } else {
                Log.i(TAG, "Releasing session " + DrmUtils.bytesToString(drmData.sessionId) + " with ref count 0. Ignoring.");
            }
        }

        long getRemainingDurationSec() {
            if (drmData.sessionId != null)
                return BranovexDrmSessionManager.this.getRemainingDurationSec(drmData.sessionId);
            else
                return C.TIME_UNSET;
        }

        boolean isPlaceholder() {
            return placeholder;
        }

        public boolean released() {
            return refCount == 0;
        }
    }

    /**
     * Renews its license before it runs out. Once the elapsed time reaches the remaining duration
     * minus the configured threshold, it opens a pending session with the same scheme data. When
     * that session gets keys it becomes the secondary one whose media crypto and state are served,
     * and the previous secondary is closed.
     */
    class RenewableDrmSession extends DrmSessionWrapper {
        private static final long SESSION_VALIDITY_THRESHOLD_SEC = 5;
        private DrmSessionWrapper pendingSession;
        private long initialRemainingDurationMs = C.TIME_UNSET;
        private long initialSystemTimeMs = C.TIME_UNSET;
        private DrmSessionWrapper secondarySession;

        /*package*/ RenewableDrmSession(DrmData drmData, UUID[] defaultKeyIds) {
            super(drmData, defaultKeyIds, false);
        }

        /**
         * Promotes the pending session once it has keys. The old secondary is closed synchronously
         * first, then listeners are told of the renewal; a stored error is recorded instead of
         * thrown.
         */
        private void maybeRotateSessions() {
            if (pendingSession != null && pendingSession.drmData.state == STATE_OPENED_WITH_KEYS) {
                // secondary session scenario
                if (secondarySession != null) {
                    keyMetadataStore.onSessionClosed(secondarySession.drmData.sessionId);
                    closeDrmSession(secondarySession.drmData.sessionId, true);
                    secondarySession = null;
                }
                secondarySession = pendingSession;
                pendingSession = null;
                Log.d(TAG, "Renewed secondary is changed to " + DrmUtils.bytesToString(secondarySession.getMediaCrypto().sessionId));
                try {
                    fireOnRenewed();
                } catch (DrmSession.DrmSessionException e) {
                    BranovexDrmSessionManager.this.onError(e);
                }
            }
        }

        @Override
        synchronized void setState(int state) {
            super.setState(state);
            handleStateChanged(state);
        }

        @Override
        synchronized void onKeyExpired() {
            // ignoring onKeyExpired, for Renewable DRM it is possible that keys are replaced
            Log.d(TAG, "Ignoring EVENT_KEY_EXPIRED sessionId = " + DrmUtils.bytesToString(drmData.sessionId));
        }

        /**
         * After a renewal, decoders get the media crypto of the renewed secondary session instead
         * of the original one.
         */
        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            if (secondarySession != null) {
                return secondarySession.getMediaCrypto();
            } else {
                return super.getMediaCrypto();
            }
        }

        @Override
        public synchronized int getState() {
            return getStateInternal();
        }

        /**
         * Polling the state drives renewal, and the key id is not used: per-key statuses are not
         * mapped for renewable sessions.
         */
        public synchronized int getState(byte[] keyId) {
            // look if license shall be renewed
            maybeStartSessionRenewal();
            return getStateInternal();
        }

        /**
         * Runs for both this session and its pending one. When keys arrive, it records the
         * remaining duration of the newest session and the elapsedRealtime start, then tries to
         * rotate. For example, 600 s remaining is stored as 600,000 ms.
         */
        private void handleStateChanged(int currentState) {
            if (currentState == STATE_OPENED_WITH_KEYS) {
                // resolve initial remaining duration
                long newDuration = pendingSession == null ? getRemainingDurationSec() : pendingSession.getRemainingDurationSec();
                initialRemainingDurationMs = (newDuration != C.TIME_UNSET) ? TimeUtils.s2ms(newDuration) : C.TIME_UNSET;
                initialSystemTimeMs = SystemClock.elapsedRealtime();
                Log.d(TAG, "Setup initial remaining duration of session with id " + (pendingSession != null ? DrmUtils.bytesToString(pendingSession.drmData.sessionId) : DrmUtils.bytesToString(drmData.sessionId)) + " to : " + initialRemainingDurationMs + " ms");
                maybeRotateSessions();
            }
        }

        /**
         * Reports the pending session once the current license is about to run out, else the
         * renewed secondary, else this session's own state.
         */
        private int getStateInternal() {
            // check if pending session shall be state to be returned
            if (pendingSession != null && SystemClock.elapsedRealtime() - initialSystemTimeMs >= initialRemainingDurationMs - SESSION_VALIDITY_THRESHOLD_SEC) {
                return pendingSession.getState();
            } else if (secondarySession != null) {
                return secondarySession.getState();
            } else {
                return super.getState();
            }
        }

        /**
         * Asks the controller's provider for a current configuration based on the present one. A
         * null answer keeps the present configuration.
         */
        private void maybeUpdateDrmConfiguration() {
            ConfigurationProvider provider = playerController.getConfigurationProvider();
            if (provider != null) {
                final DrmConfiguration current = provider.getDrmConfiguration(drmConfiguration);
                if (current != null) {
                    updateConfig(current);
                }
            }
        }

        /**
         * Starts at most one renewal at a time, and only after the remaining duration is known.
         * For example, 600,000 ms remaining with a 60,000 ms threshold starts renewal after
         * 540,000 ms have elapsed since the keys arrived.
         */
        private void maybeStartSessionRenewal() {
            if (pendingSession != null) {
                return;
            }
            if (initialRemainingDurationMs != C.TIME_UNSET) {
                long elapsedTimeMs = SystemClock.elapsedRealtime() - initialSystemTimeMs;
                if (elapsedTimeMs >= initialRemainingDurationMs - drmConfiguration.renewalThresholdMs) {
                    // create new pending session to switch later
                    DrmSessionStateListener externalStateListener = new DrmSessionStateListener() {
                        @Override
                        public void onStateChanged(int currentState) {
                            handleStateChanged(currentState);
                        }
                    };
                    Log.d(TAG, "Start session renewal");
                    // The pending session shares this session's scheme data but gets fresh
                    // DrmData, which is not prefetching, and a listener feeding its state changes
                    // back here.
                    pendingSession = new DrmSessionWrapper(new DrmData(drmData.schemeDatas, false, drmData.trackType, drmData.trackId), defaultKeyIds, externalStateListener, false);
                    // Restoring offline keys would only return the old license, so the renewal
                    // always sends a network request.
                    pendingSession.disableRestoringOfflineKey = true;
                    pendingSession.disableSchemeDataSupport = true;
                    maybeUpdateDrmConfiguration();
                    // The configuration may be refreshed first, so the new request uses updated
                    // settings. Provisioning is not allowed, so an unprovisioned device puts the
                    // renewal into error.
                    openInternal(false, pendingSession);
                }
            }
        }
    }

    /**
     * Key expiry is handled at once, on the listener's thread, by each wrapper whose session id
     * matches. Other events are passed to the playback handler as their event code, and only while
     * the playback thread is alive; otherwise they are logged and dropped.
     */
    private class MediaDrmEventListener implements ExoMediaDrm.OnEventListener {
        @Override
        public void onEvent(ExoMediaDrm md, byte[] sessionId, int event, int extra, byte[] key) {
            if (event == ExoMediaDrm.EVENT_KEY_EXPIRED) {
                for (DrmSessionWrapper session : sessions.values()) {
                    if (Arrays.equals(sessionId, session.drmData.sessionId)) {
                        session.onKeyExpired();
                    }
                }
            } else if (playbackLooper != null && mediaDrmHandler != null && playbackLooper.getThread().isAlive()) {
                mediaDrmHandler.sendEmptyMessage(event);
            } else {
                if (event == ExoMediaDrm.EVENT_PROVISION_REQUIRED) {
                    Log.i(TAG, "Ignoring EVENT_PROVISION_REQUIRED event in MediaDrmEventListener");
                } else {
                    Log.w(TAG, "Unexpected event in MediaDrmEventListener: " + event);
                }
            }
        }
    }

    /**
     * Updates key status under the manager lock, so it does not interleave with session changes
     * made in synchronized methods.
     */
    private class MediaDrmKeyStatusListener implements ExoMediaDrm.OnKeyStatusChangeListener {

        @Override
        public void onKeyStatusChange(ExoMediaDrm md, byte[] sessionId, List<ExoMediaDrm.KeyStatus> keyStatusList, boolean hasNewUsableKey) {
            synchronized (BranovexDrmSessionManager.this) {
                keyMetadataStore.onKeyResponseWithKeyInfo(sessionId, keyStatusList);
            }
        }
    }

    /**
     * Runs MediaDrm events on the playback looper and ignores them while no session is acquired.
     * Provisioning requests start provisioning, and key-required events refresh every session's
     * license. Expiry events set the shared error.
     */
    private class MediaDrmHandler extends Handler {
        public MediaDrmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (openCount == 0) {
                return;
            }
            switch (msg.what) {
                case ExoMediaDrm.EVENT_PROVISION_REQUIRED:
                    postProvisionRequest();
                    break;
                case ExoMediaDrm.EVENT_KEY_REQUIRED:
                    // no renewal for Wiseplay licenses that do not allow it
                    if (!SdkConsts.WISEPLAY_UUID.equals(uuid) || !"False".equals(queryKeyStatus().get("RenewAllowed"))) {
                        postKeyRequest();
                    }
                    break;
                case ExoMediaDrm.EVENT_KEY_EXPIRED:
                    onError(new KeysExpiredException());
                    break;
            }
        }
    }

    /**
     * Runs on the request thread, so license network calls do not block playback. A success resets
     * the shared retry counter. A failure is reported to listeners and, when the retry
     * configuration allows it, the same request is posted again after the counter's delay. Only
     * the final result goes back to the playback looper.
     */
    private class PostKeyRequestHandler extends Handler {
        public PostKeyRequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (callback == null)
                return;
            Object response;
            RequestWrapper requestWrapper = (RequestWrapper) msg.obj;
            try {
                switch (msg.what) {
                    case MSG_KEYS: {
                        response = callback.executeKeyRequest(uuid, requestWrapper.keyRequest);
                        retryCounter.reset();
                        break;
                    }
                    default:
                        // Any other message code is turned into a failure and goes through the
                        // error path below.
                        throw new RuntimeException();
                }
            } catch (Exception e) {
                // send error to main handling thread
                response = e;
                // Listeners are told of every failed attempt, including those that are retried,
                // with the current attempt number and the maximum.
                playerController.getPlayerListeners().fireLicenseLoadError(retryCounter.getCurrentAttempt(), retryCounter.maxAttempts, DownloadException.create(e));
                // check if retry is possible
                if (attemptRetry(e)) {
                    long waitTime = retryCounter.attempt();
                    if (waitTime != -1L) {
                        Log.d(TAG, "Next attempt in " + waitTime + " ms");
                        final Message msgRetry = this.obtainMessage(MSG_KEYS, requestWrapper);
                        this.sendMessageDelayed(msgRetry, waitTime);
                        return;
                    }
                }
            }

            // Results are dropped when the playback thread has ended; otherwise the response and
            // the key ids are attached to the wrapper before it is handed back.
            if (playbackLooper.getThread().isAlive()) {
                requestWrapper.responseData = response;
                if (callback instanceof ExtendedMediaDrmCallback) {
                    // The key ids are read right after this request, before the single request
                    // thread can run another one that would change them.
                    requestWrapper.drmSessionWrapper.drmData.supportedKids = ((ExtendedMediaDrmCallback) callback).getSupportedKeyIdsForLastRequest();
                }
                postResponseHandler.obtainMessage(msg.what, requestWrapper).sendToTarget();
            }
        }

        /**
         * A DrmTodayException is retried when its error code is configured for retry. Otherwise
         * the exception itself must match the retry configuration.
         */
        private boolean attemptRetry(Exception e) {
            // check if we have drm today exception and use code to detect retry
            final DrmTodayException dte = Validate.instanceOf(e, DrmTodayException.class);
            if (dte != null && retryConfiguration.retryCode(dte.getErrorCode())) {
                Log.d(TAG, "Retry matched by error code");
                return true;
            } else if (retryConfiguration.retryException(e)) {
                Log.d(TAG, "Retry matched by Exception");
                return true;
            }
            return false;
        }
    }

    /**
     * Dispatches provisioning results, key responses and provisioning retries on the playback
     * looper, so session state changes happen on that thread.
     */
    private class PostResponseHandler extends Handler {
        public PostResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROVISION:
                    onProvisionResponse(msg.obj);
                    break;
                case MSG_KEYS:
                    onKeyResponse((RequestWrapper) msg.obj);
                    break;
                case MSG_RETRY_PROVISION:
                    postProvisionRequest();
                    break;
            }
        }
    }
}
