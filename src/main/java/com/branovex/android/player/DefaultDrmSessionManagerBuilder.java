/*
 * Turns a DRM configuration into an ExoPlayer DefaultDrmSessionManager in one static call. build
 * resolves the DRM system to a scheme UUID, and createCallback picks the SDK callback from the
 * configuration type and that UUID. CallbackAdapter plugs the callback into ExoPlayer and converts
 * any exception into a MediaDrmCallbackException that carries the url. Network timeouts, the SSL
 * socket factory and the request and response modifiers are read from the controller at build
 * time.
 */
package com.branovex.android.player;

import android.net.Uri;

import com.branovex.android.SdkConsts;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.utils.SslUtils;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.Collections;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

/**
 * Builds ExoPlayer's DRM session manager for the content of a {@link DrmConfiguration}, whose licence
 * and provisioning requests go through the SDK's callbacks (DRMtoday for Widevine, PlayReady and
 * WisePlay, or the configuration's licence url), with the controller's request/response modifiers,
 * DRM timeouts and SSL socket factory.
 */
final class DefaultDrmSessionManagerBuilder {
    /**
     * Private constructor, since the class offers only static methods.
     */
    private DefaultDrmSessionManagerBuilder() {
    }

    static DrmSessionManager build(PlayerController controller, DrmConfiguration configuration) {
        Drm drm = configuration.resolvedDrm();
        // Playready and Wiseplay map to their own UUIDs; any other result, null included, falls
        // back to Widevine.
        UUID uuid = drm == Drm.Playready ? SdkConsts.PLAYREADY_UUID : drm == Drm.Wiseplay ? SdkConsts.WISEPLAY_UUID : SdkConsts.WIDEVINE_UUID;
        return new DefaultDrmSessionManager.Builder()
                .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
                .setMultiSession(controller.requiredConcurrentSessions() > 1)
                .setPlayClearSamplesWithoutKeys(configuration.playClearSamplesWithoutKeys)
                .build(new CallbackAdapter(createCallback(controller, configuration, uuid), configuration.url));
    }

    private static ExtendedMediaDrmCallback createCallback(PlayerController controller, DrmConfiguration configuration, UUID uuid) {
        NetworkConfiguration network = controller.getNetworkConfiguration();
        SSLSocketFactory sslSocketFactory = SslUtils.getSslSocketFactory(controller);
        // DRMtoday configurations pick their callback by UUID, with PlayReady as the remaining
        // case. Every other configuration uses the simple callback, whatever the UUID.
        if (configuration instanceof DrmTodayConfiguration) {
            DrmTodayConfiguration drmToday = (DrmTodayConfiguration) configuration;
            if (SdkConsts.WIDEVINE_UUID.equals(uuid)) {
                return new WidevineDrmTodayCallback(drmToday, controller.getRequestModifiers(), controller.getResponseModifiers(),
                        network.drmConnectionTimeoutMs, network.drmReadTimeoutMs, network.drmAcquisitionTimeoutMs, sslSocketFactory);
            } else if (SdkConsts.WISEPLAY_UUID.equals(uuid)) {
                return new WiseplayDrmTodayCallback(drmToday, controller.getRequestModifiers(), controller.getResponseModifiers(),
                        network.drmConnectionTimeoutMs, network.drmReadTimeoutMs, network.drmAcquisitionTimeoutMs, sslSocketFactory);
            } else {
                return new PlayreadyDrmTodayCallback(drmToday, controller.getRequestModifiers(), controller.getResponseModifiers(),
                        network.drmConnectionTimeoutMs, network.drmReadTimeoutMs, network.drmAcquisitionTimeoutMs, sslSocketFactory);
            }
        }
        return new SimpleMediaDrmCallback(configuration, controller.getRequestModifiers(), controller.getResponseModifiers(),
                network.drmConnectionTimeoutMs, network.drmReadTimeoutMs, network.drmAcquisitionTimeoutMs, sslSocketFactory);
    }

    /** The SDK's callback as ExoPlayer's {@link MediaDrmCallback}: its errors become MediaDrmCallbackExceptions. */
    private static final class CallbackAdapter implements MediaDrmCallback {
        private final ExtendedMediaDrmCallback callback;
        private final String licenseUrl;

        CallbackAdapter(ExtendedMediaDrmCallback callback, String licenseUrl) {
            this.callback = callback;
            // A null url is stored as empty, so this field never passes null to wrap.
            this.licenseUrl = licenseUrl != null ? licenseUrl : "";
        }

        @Override
        public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws MediaDrmCallbackException {
            try {
                // Catching Exception also catches runtime errors from the callback. Every failure
                // leaves as a MediaDrmCallbackException, the only checked exception type that
                // ExoPlayer's interface allows.
                return callback.executeProvisionRequest(uuid, request);
            } catch (Exception e) {
                throw wrap(request.getDefaultUrl(), e);
            }
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
            try {
                return callback.executeKeyRequest(uuid, request);
            } catch (Exception e) {
                // When the request carries an empty server url, the configured licence url is used
                // instead, so the error reports that url rather than an empty one.
                throw wrap(request.getLicenseServerUrl().isEmpty() ? licenseUrl : request.getLicenseServerUrl(), e);
            }
        }

        private static MediaDrmCallbackException wrap(String url, Exception e) {
            Uri uri = Uri.parse(url == null ? "" : url);
            // The exception records a data spec for the url, empty response headers and 0 bytes
            // loaded, with the original exception as its cause. A null url gives an empty Uri.
            return new MediaDrmCallbackException(new DataSpec(uri), uri, Collections.emptyMap(), 0, e);
        }
    }
}
