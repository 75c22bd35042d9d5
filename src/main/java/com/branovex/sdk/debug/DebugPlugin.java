/*
 * Configures and drives debug logging for the player. A Builder collects flags, request and
 * response type filters, overlay placement and an optional bandwidth limit, and get() turns them
 * into a plugin. register() installs a player-controller plugin and, if the overlay is enabled, an
 * overlay plugin and an overlay-controller plugin. It then logs supported DRM systems when asked
 * and applies the rate-limiter setting. The runtime setters for renderer, decoder, transfer,
 * period and load-control logging forward to the component that the player-controller plugin
 * creates; the other flags are only stored and read back through getters.
 */
package com.branovex.sdk.debug;

import android.os.Bundle;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmUtils;
import com.branovex.logutils.Log;
import com.branovex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug Plugin that allows for easier debug of the player event
 */
public class DebugPlugin extends Plugin {
    public static final int DEBUG_OVERLAY_ID = R.id.presto_debug_overlay_view;
    /**
     * Package-private so that DebugRequestResponseModifier and logBundleData log under the same
     * tag.
     */
    static final String TAG = "DebugPlugin";
    /**
     * Created in register(). Every setter that forwards to the controller component dereferences
     * it, so those setters need register() to have run first.
     */
    private DebugPlayerControllerPlugin debugPlayerControllerPlugin;
    /**
     * Both overlay plugins stay null unless enableDebugOverlay was set when register() ran; the
     * overlay methods test for null and only log a warning in that case.
     */
    private DebugOverlayControllerPlugin debugOverlayControllerPlugin;
    private DebugOverlayPlugin debugOverlayPlugin;
    /**
     * These are the Builder's own list instances, not copies. A request or response is logged only
     * if its type value is in the matching list (0 manifest, 1 segment, 3 DRM provision, 4 DRM
     * license, as labelled by DebugRequestResponseModifier).
     */
    public final List<Integer> logRequestTypes;
    public final List<Integer> logResponseTypes;
    private boolean logOpenBundle;
    private boolean logTransferInfo;
    private boolean logDownloadStarted;
    private boolean logDownloadCompleted;
    private boolean logDownloadCanceled;
    private boolean logDownloadError;
    private boolean logDownloadUpstreamDiscarded;
    private boolean rateLimiterEnabled;
    private boolean logLoadControl;
    private boolean logVideoRendererEvents;
    private boolean logDecoderCounters;
    private boolean logSupportedDrm;
    private boolean logPeriodInfo;
    /**
     * Non-null only while the limiter is on. It holds the wrapper installed as
     * PlayerSDK.HTTP_DATASOURCE_BUILDER, so that disabling can put its delegate back.
     */
    private RateLimitingHttpDataSourceBuilder rateLimiter;
    public final boolean enableDebugOverlay;
    /**
     * Handed to a new wrapper each time the limiter is enabled; it is 0 when the Builder's
     * enableRateLimiter was never called.
     */
    public final long initialRateLimitBps;
    private DebugOverlayPosition debugOverlayPosition;

    /**
     * Copies the Builder settings. The type lists are shared by reference, so logRequestType or
     * logResponseType calls on that Builder after get() still change what this plugin logs.
     */
    private DebugPlugin(Builder b) {
        logOpenBundle = b.logOpenBundle;
        logDownloadStarted = b.logDownloadStarted;
        logDownloadCompleted = b.logDownloadCompleted;
        logDownloadCanceled = b.logDownloadCanceled;
        logDownloadUpstreamDiscarded = b.logDownloadUpstreamDiscarded;
        enableDebugOverlay = b.enableDebugOverlay;
        logDownloadError = b.logDownloadError;
        logRequestTypes = b.logRequestTypes;
        logResponseTypes = b.logResponseTypes;
        debugOverlayPosition = b.debugOverlayPosition;
        logVideoRendererEvents = b.logVideoRendererEvents;
        logDecoderCounters = b.logDecoderCounters;
        rateLimiterEnabled = b.rateLimiterEnabled;
        logTransferInfo = b.logTransferInfo;
        logPeriodInfo = b.logPeriodInfo;
        initialRateLimitBps = b.initialLimitBps;
        logSupportedDrm = b.logSupportedDrm;
        logLoadControl = b.logLoadControl;
    }

    /**
     * Stores the flag and switches the matching logging on the live controller component at once.
     * getComponent() returns the component only after the player controller has called create(),
     * so this needs both register() and component creation first. The four setters below follow
     * the same pattern.
     */
    public void setLogVideoRendererEvents(boolean logVideoRendererEvents) {
        this.logVideoRendererEvents = logVideoRendererEvents;
        if (logVideoRendererEvents) {
            debugPlayerControllerPlugin.getComponent().enableLogVideoRendererEvents();
        } else {
            debugPlayerControllerPlugin.getComponent().disableLogVideoRendererEvents();
        }
    }

    public void setLogDecoderCounters(boolean logDecoderCounters) {
        this.logDecoderCounters = logDecoderCounters;
        if (logDecoderCounters) {
            debugPlayerControllerPlugin.getComponent().enableLogDecoderCounters();
        } else {
            debugPlayerControllerPlugin.getComponent().disableLogDecoderCounters();
        }
    }

    public void setLogTransferInfo(boolean logTransferInfo) {
        this.logTransferInfo = logTransferInfo;
        if (logTransferInfo) {
            debugPlayerControllerPlugin.getComponent().enableLogTransferInfo();
        } else {
            debugPlayerControllerPlugin.getComponent().disableLogTransferInfo();
        }
    }

    public void setLogPeriodInfo(boolean logPeriodInfo) {
        this.logPeriodInfo = logPeriodInfo;
        if (logPeriodInfo) {
            debugPlayerControllerPlugin.getComponent().enableLogPeriodInfo();
        } else {
            debugPlayerControllerPlugin.getComponent().disableLogPeriodInfo();
        }
    }

    public void setLogLoadControl(boolean enabled) {
        this.logLoadControl = enabled;
        if (enabled) {
            debugPlayerControllerPlugin.getComponent().enableLogLoadControl();
        } else {
            debugPlayerControllerPlugin.getComponent().disableLogLoadControl();
        }
    }

    /**
     * Enables or disables the rate limiter that throttles the bandwidth
     *
     * @param enabled    whether rate limiting is enabled
     */
    public void setRateLimiterEnabled(boolean enabled) {
        // Enabling wraps whatever builder PlayerSDK.HTTP_DATASOURCE_BUILDER currently holds in a
        // RateLimitingHttpDataSourceBuilder set to initialRateLimitBps. The wrapper is installed
        // globally, so data sources built afterwards go through it.
        this.rateLimiterEnabled = enabled;
        if (enabled) {
            Log.i(TAG, "Rate limiter enabled with initial limit set to " + StringUtils.stringForBitrate(initialRateLimitBps));
            PlayerSDK.HTTP_DATASOURCE_BUILDER = rateLimiter = new RateLimitingHttpDataSourceBuilder(PlayerSDK.HTTP_DATASOURCE_BUILDER, initialRateLimitBps);
        } else {
            Log.i(TAG, "Rate limiter disabled");
            // Disabling restores the builder that the last wrapper delegated to. When no wrapper
            // exists, for example on register() with the limiter off, only the log line is
            // written.
            if (rateLimiter != null) {
                PlayerSDK.HTTP_DATASOURCE_BUILDER = rateLimiter.getDelegate();
                rateLimiter = null;
            }
        }
    }

    public void setDebugOverlayPosition(DebugOverlayPosition position) {
        // The new position is stored only when the overlay exists; otherwise the old value stays
        // and getDebugOverlayPosition() keeps returning it.
        if (debugOverlayControllerPlugin != null) {
            this.debugOverlayPosition = position;
            debugOverlayControllerPlugin.setDebugOverlayPosition(position);
        } else {
            Log.w(TAG, "Debug overlay is not enabled!");
        }
    }

    public void showDebugOverlay() {
        // Testing debugOverlayPlugin also covers debugOverlayControllerPlugin, because register()
        // creates both together.
        if (debugOverlayPlugin != null) {
            debugOverlayPlugin.showComponent();
            debugOverlayControllerPlugin.enableDebugOverlay();
        } else {
            Log.w(TAG, "Debug overlay is not enabled!");
        }
    }

    public void hideDebugOverlay() {
        if (debugOverlayPlugin != null) {
            debugOverlayPlugin.hideComponent();
            debugOverlayControllerPlugin.disableDebugOverlay();
        } else {
            Log.w(TAG, "Debug overlay is not enabled!");
        }
    }

    @Override
    protected void register() {
        // The controller plugin is registered first so that the forwarding setters have a target;
        // the overlay controller receives the position chosen in the Builder.
        Log.i(TAG, "Debug Plugin registered");
        debugPlayerControllerPlugin = new DebugPlayerControllerPlugin(this);
        PlayerSDK.register(debugPlayerControllerPlugin);
        if (enableDebugOverlay) {
            debugOverlayPlugin = new DebugOverlayPlugin();
            debugOverlayControllerPlugin = new DebugOverlayControllerPlugin(debugOverlayPosition);
            PlayerSDK.register(debugOverlayPlugin);
            PlayerSDK.register(debugOverlayControllerPlugin);
        }
        if (logSupportedDrm) {
            // Logs the count, then one line per DRM system with the security level that DrmUtils
            // reports.
            Log.i(TAG, "Number of supported DRM systems: " + DrmUtils.getSupportedDRM().size());
            for (Drm drm : DrmUtils.getSupportedDRM()) {
                Log.i(TAG, "Supported DRM " + drm + " security level: " + (DrmUtils.getDeviceSecurityLevel(drm)));
            }
        }
        // Runs last and replays the Builder's limiter choice, so the global data source builder is
        // wrapped at registration when that was requested.
        setRateLimiterEnabled(rateLimiterEnabled);
    }

    /**
     * Logs each key at debug level with the rendition as prefix, in keySet() order. A nested
     * Bundle is logged as "key -> Bundle" and then walked recursively with the same prefix, so
     * nesting depth is not visible. For example, a=1 and b={c=2} give "r: a -> 1", "r: b ->
     * Bundle", "r: c -> 2".
     */
    static void logBundleData(String rendition, Bundle secretBundle) {
        for (String key : secretBundle.keySet()) {
            Object val = secretBundle.get(key);
            if (val instanceof Bundle) {
                Log.d(TAG, rendition + ": " + key + " -> Bundle");
                logBundleData(rendition, (Bundle) val);
            } else {
                Log.d(TAG, rendition + ": " + key + " -> " + val);
            }
        }
    }

    public DebugOverlayPosition getDebugOverlayPosition() {
        return debugOverlayPosition;
    }

    @Override
    public String getId() {
        return "debug";
    }

    public boolean getLogDecoderCounters() {
        return logDecoderCounters;
    }

    public boolean getLogDownloadCanceled() {
        return logDownloadCanceled;
    }

    public boolean getLogDownloadCompleted() {
        return logDownloadCompleted;
    }

    public boolean getLogDownloadError() {
        return logDownloadError;
    }

    public boolean getLogDownloadStarted() {
        return logDownloadStarted;
    }

    public boolean getLogDownloadUpstreamDiscarded() {
        return logDownloadUpstreamDiscarded;
    }

    public boolean getLogLoadControl() {
        return logLoadControl;
    }

    public boolean getLogOpenBundle() {
        return logOpenBundle;
    }

    public boolean getLogPeriodInfo() {
        return logPeriodInfo;
    }

    public boolean getLogSupportedDrm() {
        return logSupportedDrm;
    }

    @SuppressWarnings("unused")
    public boolean getLogTransferInfo() {
        return logTransferInfo;
    }

    @SuppressWarnings("unused")
    public boolean getLogVideoRendererEvents() {
        return logVideoRendererEvents;
    }

    /**
     * Returns the installed wrapper typed as RateLimiter, or null while the limiter is off. The
     * result can be passed to RateLimitTracer.create.
     */
    public RateLimiter getRateLimiter() {
        return rateLimiter;
    }

    @SuppressWarnings("unused")
    public boolean getRateLimiterEnabled() {
        return rateLimiterEnabled;
    }

    @SuppressWarnings("unused")
    public void setLogDownloadCanceled(boolean logDownloadCanceled) {
        this.logDownloadCanceled = logDownloadCanceled;
    }

    @SuppressWarnings("unused")
    public void setLogDownloadCompleted(boolean logDownloadCompleted) {
        this.logDownloadCompleted = logDownloadCompleted;
    }

    @SuppressWarnings("unused")
    public void setLogDownloadError(boolean logDownloadError) {
        this.logDownloadError = logDownloadError;
    }

    @SuppressWarnings("unused")
    public void setLogDownloadStarted(boolean logDownloadStarted) {
        this.logDownloadStarted = logDownloadStarted;
    }

    @SuppressWarnings("unused")
    public void setLogDownloadUpstreamDiscarded(boolean logDownloadUpstreamDiscarded) {
        this.logDownloadUpstreamDiscarded = logDownloadUpstreamDiscarded;
    }

    @SuppressWarnings("unused")
    public void setLogOpenBundle(boolean logOpenBundle) {
        this.logOpenBundle = logOpenBundle;
    }

    @SuppressWarnings("unused")
    public void setLogSupportedDrm(boolean logSupportedDrm) {
        this.logSupportedDrm = logSupportedDrm;
    }

    @SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
    public static class Builder {
        boolean logDecoderCounters;
        boolean enableDebugOverlay;
        boolean logOpenBundle;
        boolean logDownloadStarted;
        boolean logDownloadCompleted;
        boolean logDownloadCanceled;
        boolean logDownloadUpstreamDiscarded;
        boolean logTransferInfo;
        boolean logDownloadError;
        boolean logLoadControl;
        boolean logVideoRendererEvents;
        final List<Integer> logRequestTypes = new ArrayList<>();
        final List<Integer> logResponseTypes = new ArrayList<>();
        boolean rateLimiterEnabled;
        long initialLimitBps;
        boolean logSupportedDrm;
        boolean logPeriodInfo;
        DebugOverlayPosition debugOverlayPosition = DebugOverlayPosition.Fullscreen;

        @SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
        public Builder logAll(boolean enabled) {
            logOpenBundle = enabled;
            logDownloadStarted = enabled;
            logDownloadCompleted = enabled;
            logDownloadCanceled = enabled;
            logDownloadUpstreamDiscarded = enabled;
            enableDebugOverlay = enabled;
            logDownloadError = enabled;
            logVideoRendererEvents = enabled;
            logDecoderCounters = enabled;
            rateLimiterEnabled = enabled;
            logTransferInfo = enabled;
            logPeriodInfo = enabled;
            logSupportedDrm = enabled;
            logLoadControl = enabled;

            // DRM provision and DRM license responses
            logResponseType(3);
            logResponseType(4);

            // DRM provision, DRM license, manifest, segment and other requests
            logRequestType(3);
            logRequestType(4);
            logRequestType(0);
            logRequestType(1);
            logRequestType(2);

            return this;
        }

        @SuppressWarnings("unused")
        public Builder logRequestType(int type) {
            // Keeps each type at most once; contains() compares the boxed Integer by value, so a
            // repeated call changes nothing.
            if (!logRequestTypes.contains(type)) {
                logRequestTypes.add(type);
            }
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logResponseType(int type) {
            if (!logResponseTypes.contains(type)) {
                logResponseTypes.add(type);
            }
            return this;
        }

        public DebugPlugin get() {
            return new DebugPlugin(this);
        }

        @SuppressWarnings("unused")
        public Builder debugOverlay(boolean enabled) {
            this.enableDebugOverlay = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder debugOverlayPosition(DebugOverlayPosition position) {
            this.debugOverlayPosition = position;
            return this;
        }

        // The limit is read only when the limiter is enabled. Passing false still keeps the value
        // for a later runtime setRateLimiterEnabled(true).
        public Builder enableRateLimiter(boolean enabled, long initialLimitBps) {
            this.rateLimiterEnabled = enabled;
            this.initialLimitBps = initialLimitBps;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logDecoderCounters(boolean enabled) {
            this.logDecoderCounters = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logDownloadCanceled(boolean enabled) {
            this.logDownloadCanceled = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logDownloadCompleted(boolean enabled) {
            this.logDownloadCompleted = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logDownloadError(boolean enabled) {
            this.logDownloadError = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logDownloadStarted(boolean enabled) {
            this.logDownloadStarted = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logDownloadUpstreamDiscarded(boolean enabled) {
            this.logDownloadUpstreamDiscarded = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logLoadControl(boolean enabled) {
            this.logLoadControl = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logOpenBundle(boolean enabled) {
            this.logOpenBundle = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logPeriodInfo(boolean enabled) {
            this.logPeriodInfo = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logSupportedDrm(boolean enabled) {
            this.logSupportedDrm = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logTransferInfo(boolean enabled) {
            this.logTransferInfo = enabled;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder logVideoRendererEvents(boolean enabled) {
            this.logVideoRendererEvents = enabled;
            return this;
        }
    }

    public enum DebugOverlayPosition {
        Fullscreen, LeftTop, RightTop, LeftBottom, RightBottom
    }
}
