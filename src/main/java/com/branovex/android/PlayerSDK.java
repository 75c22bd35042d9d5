package com.branovex.android;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.branovex.LicenseLoader;
import com.branovex.ManifestLicenseLoader;
import com.branovex.SimpleLicenseLoader;
import com.branovex.analytics.Crashlog;
import com.branovex.android.downloader.Downloadable;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmLicenseManagerComponent;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.drm.SharedPreferencesKeyStore;
import com.branovex.android.network.ConnectivityCheck;
import com.branovex.android.network.DefaultHttpDataSourceBuilder;
import com.branovex.android.network.GoogleDNSConnectivityCheck;
import com.branovex.android.network.HttpDataSourceBuilder;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.CLLibraryLoader;
import com.branovex.android.player.DefaultPlayerPlugin;
import com.branovex.android.player.DefaultTrackTypeProvider;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.PlayerPlugin;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.TrackRendererPlugin;
import com.branovex.android.player.TrackTypeProvider;
import com.branovex.android.player.VideoFilterConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.subtitles.SubtitlesPreviewBuilder;
import com.branovex.logutils.Log;
import com.branovex.sdk.hooktools.HookTools;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.SequentialSourceSelector;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class PlayerSDK {

    private static final String TAG = "PlayerSDK";
    /**
     * 10000 ms, so waitForInitialization gives up after 10 s.
     */
    private static final int DEFAULT_INITIALIZATION_TIMEOUT_MS = 10000;
    /**
     * Default KeyStore backend. Currently initialized to {@link com.branovex.android.drm.SharedPreferencesKeyStore} but could be overridden by applications.
     */
    public static KeyStore DEFAULT_KEY_STORE;

    /**
     * Connectivity checker. Initialized to {@link GoogleDNSConnectivityCheck} if not set by the application.
     */
    public static ConnectivityCheck CONNECTIVITY_CHECKER;

    /**
     * If your application makes heavy use of the secure surface you can disable the secure surface view via this API.
     */
    public static boolean SECURE_SURFACE_VIEW_DISABLED = false;

    /**
     * Force unsecured decoder (e.g. in case your application does not use a secure surface this could in some cases improve the startup performance)
     */
    public static boolean FORCE_UNSECURED_DECODER = false;

    /**
     * Force use of Widevine Level3 security if available.
     */
    public static boolean FORCE_WIDEVINE_L3 = false;

    /**
     * Holds the application context, not the caller's context. It is null until init and again
     * after a failed initialization.
     */
    private static Context ctx;
    public static SubtitlesPreviewBuilder SUBTITLE_PREVIEW_BUILDER;
    public static TrackTypeProvider TRACK_TYPE_PROVIDER;
    public static java.security.KeyStore SSL_KEY_STORE;

    private static final List<TrackRendererPlugin> trackRendererPlugins = new ArrayList<TrackRendererPlugin>();
    private static final List<PlayerPlugin> playerPlugins = new ArrayList<PlayerPlugin>();
    private static final List<Downloadable> downloadablePlugins = new ArrayList<Downloadable>();
    private static final List<PlayerViewPlugin> playerViewPlugins = new ArrayList<PlayerViewPlugin>();
    private static final List<PlayerControllerPlugin> playerControllerPlugins = new ArrayList<PlayerControllerPlugin>();
    /**
     * Keyed by the plugin's concrete class, so getPlugin must be given that same class.
     */
    private static final Map<Class, Plugin> pluginRegistry = new HashMap<Class, Plugin>();
    private static final Map<Class, DrmLicenseManagerComponent> drmComponentRegistry = new HashMap<>();
    /**
     * The license loader used during initialization.
     */
    public static LicenseLoader licenseLoader;

    /**
     * One-permit fair semaphore that is held while the initialization is in progress.
     */
    private static final Semaphore initializerLock = new Semaphore(1,true);

    /**
     * True from the start of init until onInitError or deinit. register(Plugin) also reads it to
     * warn about late registration.
     */
    private static boolean initializerCreated;

    /**
     * Set by onInitError and cleared by the next init or by deinit. waitForInitialization rethrows
     * it.
     */
    private static Throwable initializerError;

    /**
     * Set only in postLicenseLoading on the main thread, after the native load and license check
     * have passed.
     */
    private static boolean initialized;

    /**
     * In some cases if a single IDR frame is referenced by many non-IDRs the MediaCodec slows down to a crawl (10fps)
     * If you experience stuttering or very low fps in the first 10 minutes and especially on a beefy device then you should enable this workaround.
     */
    public static boolean ENABLE_MAX_REF_FRAME_WORKAROUND = false;

    /**
     * Allows you to use a Surface as secondary display (like a PresentationDisplay). Default value: 6
     */
    public static int SECONDARY_DISPLAY = 6;

    /**
     * Controls the playback of HD content. Default value: 6
     */
    public static int PLAYBACK_HD_CONTENT = 6;

    /**
     * codec filter which combines resolution and drm
     */
    public static int VIDEO_CODEC_FILTER = 0;

    /**
     * Enables video decoder fallback (default = true). If disabled on CDM, RECOVERABLE errors (which shouldn't happen) will not be retried and will result on a fatal error instead.
     */
    public static boolean ENABLE_VIDEO_DECODER_FALLBACK = true;

    /**
     * Enables audio decoder fallback (default = true). If disabled on CDM, RECOVERABLE errors (which shouldn't happen) will not be retried and will result on a fatal error instead.
     */
    public static boolean ENABLE_AUDIO_DECODER_FALLBACK = true;

    /**
     * Enables unsecure decoder fallback (default = true). If disabled on CDM, RECOVERABLE errors (which shouldn't happen) will not be retried and will result on a fatal error instead.
     */
    public static boolean ENABLE_UNSECURE_DECODER_FALLBACK = true;

    /**
     * Predefines the seek mode which is used for seeking (default = 0).
     */
    public static int SEEK_MODE = 0;

    public static int VIDEO_CODEC_BUFFER_MODE = 2;

    public static int AUDIO_CODEC_BUFFER_MODE = 2;

    public static boolean ENABLE_VIDEO_CODEC_SYNC_INTERACTIONS_WITH_QUEUEING = false;

    public static boolean ENABLE_AUDIO_CODEC_SYNC_INTERACTIONS_WITH_QUEUEING = false;

    /**
     * Pause playback when HDMI is disconnected. (Default = true)
     */
    public static boolean PAUSE_ON_HDMI_DISCONNECTED = true;

    /**
     * On certain devices the media stream can be sped up for improved device performance while ad buffering happens.
     */
    public static boolean ENABLE_AD_SPEED_UP = false;

    /**
     * If speed up is enabled, speed up would be temporarily stopped while seeking, scrubbing or
     * when changing quality, and would be automatically restored as soon as playback resumes.
     * If this value is set to false, speed-up would be disabled during all the time while player
     * is buffering the ad.
     * Enabled by default.
     */
    public static boolean RESTORE_SPEED = true;

    /**
     * The surface size for the video stream. Game apps may want to improve rendering performance by
     * restricting output to a lower resolution.
     */
    public static Point VIDEO_SIZE_FILTER = SdkConsts.VIDEO_SIZE_FILTER_AUTO;
    public static VideoFilterConfiguration VIDEO_FILTER = SdkConsts.VIDEO_FILTER_AUTO;

    /**
     * Enables trick mode video track switch for DASH (Default = false)
     */
    public static boolean ENABLE_TRICK_MODE_TRACK_SWITCH = false;

    /**
     * Settings for detecting network connectivity.
     */
    public static boolean ENABLE_CONNECTIVITY_CHECKS = false;

    /**
     * Period in which connectivity is checked.
     */
    public static int CONNECTIVITY_CHECK_PERIOD_MS = 10000;

    /**
     * Performance: Merge tracks to one track per track type which is more efficient when
     * choosing a track since a single callback is used in stead of one per available track
     *
     */
    public static boolean MERGE_VIDEO_TRACKS = true;

    /**
     * When enabled a text track with unknown language is selectable as long as no other subtitle track
     * in the preferred language exists. (Default= true)
     */
    public static boolean ENABLE_TEXT_WITH_NO_PREFERRED_LANGUAGE = true;

    /**
     * Enables MPD event callbacks. (Default= false)
     */
    public static boolean ENABLE_DASH_EVENT_CALLBACK = false;

    /**
     * Workaround for broken DASH streams that do not set the isSync flag correctly.
     */
    public static boolean ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME = false;

    /**
     * Enables DASH Period boundaries. When seeking into another Period the position is
     * clipped to the duration of the Period.
     */
    public static boolean CLIP_PERIODS = true;

    /**
     * Force usage of in-stream DRM init data instead of the MPD pssh.
     */
    public static boolean FORCE_IN_STREAM_DRM_INIT_DATA = false;

    public static NetworkConfiguration DEFAULT_DOWNLOADER_NETWORK_CONFIGURATION = new NetworkConfiguration();

    public static InternalSourceSelector.Factory DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY = new SequentialSourceSelector.Factory(true);

    /**
     * Changes the track selection preferences
     */
    public static float PREFERENCE_CODEC_IMPL = 100;
    public static float PREFERENCE_TRACK_TYPE = 40;
    public static float PREFERENCE_CODEC_MIME = 20;
    public static float PREFERENCE_PIXEL_COUNT = 10;

    public static float CODEC_WEIGHT_IMPL_HW = 1;
    public static float CODEC_WEIGHT_IMPL_SW = 0.5f;
    public static float CODEC_WEIGHT_MIME_H265_HW = 1;
    public static float CODEC_WEIGHT_MIME_H265_SW = 0.3f;
    public static float CODEC_WEIGHT_MIME_H264_HW = 0.5f;
    public static float CODEC_WEIGHT_MIME_H264_SW = 0.4f;
    public static float CODEC_WEIGHT_MIME_OTHER = 0.2f;

    /**
     * Automatic crashlog reporting mode.
     */
    public static int CRASHLOG_AUTO_REPORT = 2;

    /**
     * Normally bitrate switches have to wait until both the audio and video buffer have enough data.
     * With this feature enabled it is possible to switch if only the video buffer is filled
     */
    public static int FAST_BITRATE_SWITCHING = 0;

    /**
     * Devices on which the dummy surface is not used.
     */
    private static final Device[] DUMMY_SURFACE_BLACKLIST = new Device[]{
            new Device("Sony", "BRAVIA", true)
    };

    /**
     * Devices on which fast bitrate switching is not used.
     */
    private static final Device[] FAST_BITRATE_SWITCHING_BLACKLIST = new Device[]{
            new Device("samsung", "Nexus 10")
    };

    /**
     * Controls the use of a dummy surface as output for the decoder buffers.
     */
    public static int DUMMY_SURFACE_MODE = 0;

    /**
     * Forces to parse all provided dash manifests and prevents lazy parsing.
     */
    public static boolean PRESCAN_DASH_MANIFESTS = false;

    /**
     * Allows to configure the HTTP data source.
     *
     * @see com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory
     */
    public static HttpDataSourceBuilder HTTP_DATASOURCE_BUILDER = new DefaultHttpDataSourceBuilder();

    /**
     * Forces to use only one DRM session instead of opening several in parallel. This should only
     * be used as workaround as it reduces the playback performance significantly.
     */
    public static boolean FORCE_SINGLE_DRM_SESSION = false;

    /**
     * While prefetching the DRM license will also be prefetched.
     */
    public static boolean FORCE_DRM_LICENSE_PREFETCH = true;

    /**
     * In order to initialize native components the drm subsystem can open a place-holder.
     * Enabled by default on API 23 and above.
     */
    public static boolean ENABLE_DRM_PLACEHOLDER_SESSION = Util.SDK_INT >= 23;

    /**
     * Enables DRM fallback.
     */
    public static boolean ENABLE_DRM_FALLBACK = true;

    /**
     * Enables the MediaDrm.KEY_STATUS_CHANGE event listening for DRM.
     */
    public static boolean ENABLE_CDM_KEY_STATUS = Util.SDK_INT >= 23;

    /**
     * OMX Vendor could produce incorrect values. In most cases this results in a positive feedback,
     * since ExoPlayer would get better values (resulting in no use or better use of the ABR)
     * or can handle it gently.
     * In cases of DRM using secure input buffer any maxSize >= the one provided by MediaCodec
     * results in undetermined behavior as memory is allocated using this value. To overcome this
     * problem this flag exists
     */
    public static boolean FORCE_VIDEO_CODEC_MAX_INPUT_SIZE_UNKNOWN = false;

    /**
     * When playing contents where occasionally update of moov box only playable content or with
     * faulty data is surfaced in the manifest, retrying is required as these errors / contents
     * must be detected. Also these errors are FATAL as these chunks can not be recovered. This
     * cycle might be constant or of limited time. Thus this is important, even if contentType is
     * missing in the mimeType and it must be done by explicit binary check.
     */
    public static boolean ENABLE_FATAL_RETRY_MIME_APPLICATION = false;

    /**
     * When playing manifests where occasionally update of moov box only playable content or with
     * faulty data is surfaced in the manifest, fallback to a different manifest (in a cycle, like
     * a redundancy) must be done as retries would result in the same error. To detect the contentType
     * explicitly the binary code needs to be checked. As webServers differ here from vendor to
     * webServer you can enable this flag, if your solution was checked to support it
     */
    public static boolean ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = false;

    /**
     * Sets a callback which is called when the system status is checked during initialization.
     * The main usage is to disable functionality if the library is hooked or the system is rooted.
     */
    public static SystemStatusCallback SYSTEM_STATUS_CALLBACK = null;

    /**
     * Forces an HDCP exception.
     */
    public static boolean FORCE_HDCP_EXCEPTION = false;

    /**
     * Forces the player to reopen when the HDCP state changes.
     */
    public static boolean FORCE_REOPEN_ON_HDCP_STATE_CHANGE = false;

    /**
     * If HDCP is not supported we throw an exception. You can control the timeout with this parameter.
     */
    public static long HDCP_EXCEPTION_TIMEOUT_MS = 5000L;

    /**
     * Certain devices might need some time after disconnecting a HDMI device.
     */
    public static long HDMI_CONNECTION_DELAY_MS = Util.SDK_INT >= 23 ? 0 : 3000;

    /**
     * Timeout used when releasing the player.
     */
    public static long PLAYER_RELEASE_TIMEOUT_MS = 500;

    /**
     * Some devices require some time if you call MediaCodec.setOutputSurface during playback.
     */
    public static long SET_SURFACE_TIMEOUT_MS = 2000L;

    /**
     * The amount of dropped video frames after which a notification is triggered.
     * Default = 50
     */
    public static int DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY = 50;

    /**
     * Default = 600000 (10 minutes)
     */
    public static long DROPPED_VIDEO_FRAME_DISABLE_DURATION_MS = 600000L;

    /**
     * Default = -1
     */
    public static int DROPPED_VIDEO_FRAME_THRESHOLD_COUNT = -1;

    /**
     * The time window used for the dropped video frames threshold.
     * Default = 60000 (1 minute)
     */
    public static long DROPPED_VIDEO_FRAME_THRESHOLD_DURATION_MS = 60000;

    /**
     * This property can be used to override the companion sdk name
     */
    public static String COMPANION_SDK_NAME = null;

    /**
     * This property can be used to override the companion sdk version.
     */
    public static String COMPANION_SDK_VERSION = null;

    /**
     * Bound to the main looper when the class loads, so posted runnables run on the main thread
     * whichever thread loads the class.
     */
    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    static {
        // Native libraries, in loading order
        CLLibraryLoader.register("c++_shared");
        CLLibraryLoader.register("abr");
        CLLibraryLoader.register("sdk");

        // Default Player Plugin
        PlayerSDK.register(new DefaultPlayerPlugin());
    }

    public static boolean ENABLE_ERROR_RESPONSE_BODY = false;

    /**
     * Drm modules in registration order. Duplicates are allowed.
     */
    private static List<Drm> registeredPlugins = new ArrayList<>();

    /**
     * Default cookie manager, installed when no default cookie handler is configured.
     */
    private static final CookieManager defaultCookieManager;

    static {
        defaultCookieManager = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER stores only cookies whose domain matches the host that sent them.
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Has only static members and is never instantiated.
     */
    private PlayerSDK() {
    }

    /**
     * You should call this in your application class.
     *
     * @param context
     */
    public static void init(Context context) {
        init(context, new ManifestLicenseLoader(context));
    }

    /**
     * Use this method if you have a license as string or a remote license which you have to fetch yourself.
     *
     * @param context
     * @param licenseString
     */
    public static void init(Context context, String licenseString) {
        init(context, new SimpleLicenseLoader(licenseString));
    }

    /**
     * Use this method to set provide a customized license loader. Make sure you do not invoke any potential
     * expensive operations on the UI thread.
     * <p>
     * Make sure you do not invoke this method twice.
     *
     * @param context
     * @param licenseLoader
     */
    public static void init(Context context, LicenseLoader licenseLoader) {
        // Only the first call goes through. Further calls are ignored while an initialization runs
        // or after it succeeded, and accepted again after onInitError or deinit.
        if (ctx == null && !initializerCreated) {

            // This is required for the modules e.g. multi drm to initialize
            ctx = context.getApplicationContext();
            // Stored before the initializer thread starts because validateLicense reads it from
            // that thread.
            PlayerSDK.licenseLoader = licenseLoader;

            initializerCreated = true;
            initializerError = null;

            // Defaults are filled in only when unset, so an application can assign its own before
            // calling init. onInitError clears DEFAULT_KEY_STORE and TRACK_TYPE_PROVIDER, so a
            // retry creates them again.
            if (DEFAULT_KEY_STORE == null) {
                DEFAULT_KEY_STORE = new SharedPreferencesKeyStore(ctx);
            }
            if (CONNECTIVITY_CHECKER == null) {
                CONNECTIVITY_CHECKER = new GoogleDNSConnectivityCheck(context);
            }

            if (TRACK_TYPE_PROVIDER == null) {
                TRACK_TYPE_PROVIDER = new DefaultTrackTypeProvider();
            }

            // The semaphore has no owner, so the permit taken here on the caller's thread is
            // released by another thread: the initializer thread on failure, or the main thread in
            // postLicenseLoading.
            try {
                // Released once the initialization has finished or failed
                initializerLock.acquire();
                new InitializerThread().start();
            } catch (Throwable t) {
                onInitError(t);
                // Only reached if acquiring or starting the thread fails. onInitError runs before
                // the release, so a waiter that then gets the permit already sees
                // initializerError.
                initializerLock.release();
            }

        }
    }

    /**
     * Will wait until the initialization of the players finished, has failed or timed out after 10 seconds.
     *
     * @throws Throwable
     */
    public static void waitForInitialization() throws Throwable {

        // Checked before initializerCreated because onInitError clears that flag. Without this
        // check a failed initialization would be reported as "not initialized" instead of with its
        // real cause.
        maybeThrowInitializerError();

        if (!initializerCreated) {
            throw new BranovexPlayerException(2,
                    8,
                    "PlayerSDK is not initialized! Make sure you call PlayerSDK.init!",
                    null);
        }

        if (initialized) {
            // Nothing to do
            return;
        }

        // Otherwise we wait for initialization to finish
        final Semaphore lock = initializerLock;
        // The permit is held from init until postLicenseLoading or an error path releases it, so
        // this blocks until initialization ends or the 10 s timeout passes. Calling this on the
        // main thread before that point blocks the looper that has to run postLicenseLoading, so
        // the wait then lasts the full timeout.
        if (!lock.tryAcquire(DEFAULT_INITIALIZATION_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            Log.e(TAG, "Unable to initialize in time!");
            // we throw because the initialization timed out
            throw new BranovexPlayerException(2,
                    8,
                    "Unable to initialize the player in time!",
                    null);
        }
        // Otherwise we have just released the Lock and are good to go
        lock.release();

        // The initialization might have failed while we were waiting
        maybeThrowInitializerError();
    }

    /**
     * Returns the application context.
     *
     * @throws RuntimeException if the player is not initialized.
     */
    public static Context getContext() {
        // initializerError is attached as the cause so that a failed initialization shows its
        // reason in the stack trace.
        if (ctx == null) {
            throw new RuntimeException("branoVex SDK not initialized!", initializerError);
        }
        return ctx;
    }

    /**
     * Registers a new {@link TrackRendererPlugin} with the SDK. The plugin
     * will be called in order of registering until the plugin signals taking over control over
     * the track renderer lifecycle.
     * <p>
     * Make sure you do not have registered the same plugin twice!
     *
     * @param plugin the plugin.
     */
    public static void register(TrackRendererPlugin plugin) {
        // Duplicates are detected by concrete class, not by instance. A second instance of an
        // already registered class is dropped with a warning and the first one stays.
        for (TrackRendererPlugin trackRendererPlugin : trackRendererPlugins) {
            if (trackRendererPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "Renderer plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }

        if (!trackRendererPlugins.contains(plugin)) {
            // The newest registration goes to the front, so the last registered plugin is
            // consulted first.
            trackRendererPlugins.add(0, plugin);
        }
    }

    /**
     * Registers a new {@link PlayerPlugin} with the SDK. The plugin will be called in order of
     * registering until the plugin signals taking over control over the player lifecycle.
     * <p>
     * Make sure you do not have registered the same plugin twice!
     *
     * @param plugin the plugin.
     */
    public static void register(PlayerPlugin plugin) {
        for (PlayerPlugin playerPlugin : playerPlugins) {
            if (playerPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "Player plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }

        if (!playerPlugins.contains(plugin)) {
            // Inserting at the front puts plugins registered by the application ahead of the
            // DefaultPlayerPlugin added in the static block.
            playerPlugins.add(0, plugin);
        }
    }

    /**
     * Registers a new {@link Downloadable} with the PlayerSDK.
     * <p>
     * Make sure you do not have registered the same plugin twice!
     *
     * @param plugin the plugin.
     */
    public static void register(Downloadable plugin) {
        for (Downloadable downloadable : downloadablePlugins) {
            if (downloadable.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "Downloadable plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }

        if (!downloadablePlugins.contains(plugin)) {
            downloadablePlugins.add(0, plugin);
        }
    }

    /**
     * No duplicate check here, unlike the other register methods. isPluginRegistered matches
     * entries of this list by equals.
     */
    public static void register(Drm plugin) {
        registeredPlugins.add(plugin);
    }

    /**
     * Registers a new {@link Plugin} with the PlayerSDK.
     * <p>
     * If a Plugin with the same class as a currently registered plugin is added, this new Plugin
     * is ignored.
     * <p>
     * <i>Important:</i> Plugins are initialized when PlayerSDK.init is called!
     * If you register a Plugin after initialization you might experience unspecified behaviour!
     *
     * @param plugin the new Plugin.
     */
    public static void register(Plugin plugin) {

        // This is only a warning and the plugin is still registered. Plugin.init is called only
        // from postLicenseLoading, so a plugin added after that point is not initialized by this
        // class.
        if (initializerCreated) {
            Log.w(TAG, "Registering Plugin " + plugin.getClass().getSimpleName() +
                    " after call to PlayerSDK.init(). This could provoke unspecified behaviour or crashes.");
        }

        if (pluginRegistry.containsKey(plugin.getClass())) {
            // already registered
            Log.w(TAG, "Plugin " + plugin.getClass().getName() + " already registered");
        } else {
            // register plugin
            plugin.register();
            pluginRegistry.put(plugin.getClass(), plugin);
        }
    }

    /**
     * Registers a new {@link DrmLicenseManagerComponent} with the PlayerSDK.
     */
    public static void registerDrmLicenseManagerComponent(DrmLicenseManagerComponent drmLicenseManagerComponent) {
        if (drmComponentRegistry.containsKey(drmLicenseManagerComponent.getClass())) {
            // already registered
            Log.w(TAG, "DrmLicenseManagerComponent " + drmLicenseManagerComponent.getClass().getName() + " already registered");
        } else {
            // register component
            try {
                // Exceptions from register() are logged and swallowed. The component is stored
                // only if register() returned normally.
                drmLicenseManagerComponent.register();
                drmComponentRegistry.put(drmLicenseManagerComponent.getClass(), drmLicenseManagerComponent);
            } catch (Exception e) {
                // also catching RuntimeExceptions
                Log.w(TAG, "Exception while registering DrmLicenseManagerComponent " + drmLicenseManagerComponent.getClass().getName() + ": " + e);
            }
        }
    }

    /**
     * Registers a new {@link PlayerViewPlugin} with the PlayerSDK.
     * <p>
     * Make sure you do not have registered the same plugin twice!
     *
     * @param plugin the plugin.
     */
    public static void register(PlayerViewPlugin plugin) {
        for (PlayerViewPlugin playerViewPlugin : playerViewPlugins) {
            if (playerViewPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "PlayerView-plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }

        playerViewPlugins.add(0, plugin);
    }


    /**
     * Registers a new {@link PlayerControllerPlugin} with the PlayerSDK.
     * <p>
     * Make sure you do not have registered the same plugin twice!
     *
     * @param plugin the plugin.
     */
    public static void register(PlayerControllerPlugin plugin) {
        for (PlayerControllerPlugin playerControllerPlugin : playerControllerPlugins) {
            if (playerControllerPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "PlayerController-plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }

        playerControllerPlugins.add(0, plugin);
    }

    /**
     * Retrieves a Plugin by class name
     *
     * @param pluginClazz of the plugin
     * @param <T>         a Plugin
     * @return the loaded Plugin
     */
    @SuppressWarnings("unchecked")
    public static <T extends Plugin> T getPlugin(Class<T> pluginClazz) {
        // Looks up the exact class used at registration. A superclass or interface returns null,
        // as does a class that was never registered.
        return (T) pluginRegistry.get(pluginClazz);
    }

    /**
     * Returns all registered {@link TrackRendererPlugin}s.
     *
     * @return a {@link List} of {@link TrackRendererPlugin}.
     */
    public static List<TrackRendererPlugin> getTrackRendererPlugins() {
        // A read-only view of the live list. It reflects later registrations, but callers cannot
        // modify it.
        return Collections.unmodifiableList(trackRendererPlugins);
    }


    /**
     * Returns all registered {@link PlayerPlugin}s.
     *
     * @return a {@link List} of {@link PlayerPlugin}.
     */
    public static List<PlayerPlugin> getPlayerPlugins() {
        return Collections.unmodifiableList(playerPlugins);
    }

    /**
     * Returns all registered {@link Plugin}s.
     *
     * @return a {@link Collection} of {@link Plugin}.
     */
    public static Collection<Plugin> getPlugins() {
        return Collections.unmodifiableCollection(pluginRegistry.values());
    }

    /**
     * Returns all registered {@link DrmLicenseManagerComponent}s.
     *
     * @return a {@link Collection} of {@link DrmLicenseManagerComponent}.
     */
    public static Collection<DrmLicenseManagerComponent> getDrmLicenseManagerComponents() {
        return Collections.unmodifiableCollection(drmComponentRegistry.values());
    }

    /**
     * Returns all registered {@link Downloadable}s.
     *
     * @return a {@link List} of {@link Downloadable}.
     */
    public static List<Downloadable> getDownloadablePlugins() {
        return Collections.unmodifiableList(downloadablePlugins);
    }

    /**
     * Returns all registered {@link PlayerViewPlugin}s.
     *
     * @return a {@link List} of {@link PlayerViewPlugin}.
     */
    public static List<PlayerViewPlugin> getPlayerViewPlugins() {
        return Collections.unmodifiableList(playerViewPlugins);
    }


    /**
     * Returns all registered {@link PlayerControllerPlugin}s.
     *
     * @return a {@link List} of {@link PlayerControllerPlugin}.
     */
    public static List<PlayerControllerPlugin> getPlayerControllerPlugins() {
        return Collections.unmodifiableList(playerControllerPlugins);
    }

    /**
     * Returns true if the specified DRM module is currently registered.
     *
     * @param drm the DRM module.
     * @return true if the specified DRM module is currently registered.
     */
    public static boolean isPluginRegistered(Drm drm) {
        return registeredPlugins.contains(drm);
    }

    /**
     * Add additional Settings to use the 'new' Screen Resolution for External Display (TV) by pair manufacturer & model
     * <p>
     * Example: addLegacyDeviceScreenResolution("samsung", "SM-T555")
     *
     * @param manufacturer manufacturer as in Build.MANUFACTURER
     * @param model        model as in Build.MODEL
     */
    /** Devices (manufacturer, model) whose reported screen size is not their display mode size. */
    public static final List<Pair<String, String>> LEGACY_SCREEN_DIMENSIONS = new ArrayList<>();

    /**
     * No duplicate check, so the same pair can be added more than once.
     */
    public static void addLegacyDeviceScreenResolution(String manufacturer, String model) {
        LEGACY_SCREEN_DIMENSIONS.add(new Pair<String, String>(manufacturer, model));
    }


    private static void maybeThrowInitializerError() throws Throwable {
        if (initializerError != null) {
            Log.e(TAG, "Initialization failed: " + initializerError.getMessage(), initializerError);
            throw initializerError;
        }
    }

    /**
     * Runs on the main thread via uiHandler and is the only place that sets initialized.
     */
    private static void postLicenseLoading() {
        final String userAgent = new UserAgent().toString();
        Crashlog.set("CL-SDK-Version", getVersion() + " [1]");
        Log.d(TAG, "UserAgent: " + userAgent);
        Log.i(TAG, "Initialized branoVex SDK version " + getVersion());

        // Built from the running device with exact model matching. Each blacklist entry decides
        // whether prefix matching applies.
        Device device = new Device(Build.MANUFACTURER, Build.MODEL);

        for (Device knownDevice : FAST_BITRATE_SWITCHING_BLACKLIST) {
            if (knownDevice.equals(device)) {
                Log.w(TAG, "Disabling Fast Bitrate Switching for known unsupported device: " + device);
                // Unlike the dummy surface mode below, this replaces whatever value the
                // application had set.
                FAST_BITRATE_SWITCHING = 2;
                break;
            }
        }

        // An application value other than 0 is kept. Only the default is overridden for listed
        // devices.
        if (DUMMY_SURFACE_MODE == 0) {
            for (Device knownDevice : DUMMY_SURFACE_BLACKLIST) {
                if (knownDevice.equals(device)) {
                    Log.w(TAG, "Disabling Dummy Surface usage for known unsupported device: " + device);
                    DUMMY_SURFACE_MODE = 2;
                    break;
                }
            }
        }


        // Set default cookie store if there is no default configured yet
        final CookieHandler cookieHandler = CookieHandler.getDefault();
        // An application that installed its own CookieHandler before initialization keeps it.
        if (cookieHandler == null) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        // Notify the callers
        initialized = true;
        // Released before the plugin loop below, so waitForInitialization can return before every
        // Plugin.init has run. initialized is set first so that later callers skip the semaphore
        // entirely.
        initializerLock.release();

        // Notify the plugins
        for (Plugin p : pluginRegistry.values()) {
            p.init(getContext());
        }

    }

    /**
     * Clears ctx and initializerCreated so the guard in init accepts a later call. licenseLoader
     * and CONNECTIVITY_CHECKER are kept. The error stays set until the next init or deinit clears
     * it.
     */
    private static void onInitError(Throwable t) {
        Log.e(TAG, "Error while initializing the Player SDK: " + t.getMessage(), t);
        Crashlog.log(TAG, "Error while initializing the Player SDK: " + t.getMessage());
        Crashlog.report(t);

        ctx = null;
        DEFAULT_KEY_STORE = null;
        TRACK_TYPE_PROVIDER = null;
        initializerCreated = false;
        initializerError = t;
    }

    /**
     * Resets the fields that init checks so that init can run again.
     */
    static void deinit() {
        ctx = null;
        licenseLoader = null;
        initializerCreated = false;
        initializerError = null;
        DEFAULT_KEY_STORE = null;
        CONNECTIVITY_CHECKER = null;
        TRACK_TYPE_PROVIDER = null;
    }

    /**
     * Uses the loader stored by init, so this is only meaningful from the initializer thread.
     */
    private static boolean validateLicense() {
        // libsdk's licence check is served by the native library's stand-in (stubs/java)
        return CLLibraryLoader.validateLicense(licenseLoader);
    }

    private static final class HookCallback implements HookTools.Callback {
        @Override
        public void onSystemStatus(final boolean tampered) {
            // Hands the result to the main thread, whichever thread HookTools calls back on.
            if (SYSTEM_STATUS_CALLBACK != null && uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because the field may be cleared
                        // between posting and running.
                        if (SYSTEM_STATUS_CALLBACK != null) {
                            SYSTEM_STATUS_CALLBACK.onSystemStatusCheck(tampered);
                        }
                    }
                });
            }
        }
    }

    private static class InitializerThread extends Thread {
        @Override
        public void run() {
            try {
                CLLibraryLoader.load();

                // The hook check and the license validation run only when the native library is
                // enabled. Otherwise initialization goes straight to the DRM check.
                if (CLLibraryLoader.ENABLED) {
                    HookTools.check(new HookCallback());
                }

                if (CLLibraryLoader.ENABLED) {
                    // we need to verify that the license works
                    if (!validateLicense()) {
                        throw new BranovexPlayerException(2,
                                8,
                                "Error while initializing the Player SDK",
                                new BranovexPlayerException(2,
                                        23,
                                        "Invalid license!",
                                        null
                                )
                        );
                    }
                }

                // Starts a separate thread and does not wait for it, so the DRM query may still be
                // running when initialization is reported as finished.
                SupportedDRMChecker.check();

                // we need to notify the main thread that we are done with the loading
                if (!uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        postLicenseLoading();
                    }
                })) {
                    onInitError(new BranovexPlayerException(2,
                            8,
                            "Error while initializing the Player SDK",
                            new IllegalStateException("Failed post license loading")
                    ));
                    initializerLock.release();
                }

            } catch (Throwable t) {
                // Any failure, such as a rejected license or a native load error, resets the SDK
                // state so init can be called again. The error is stored before the release so
                // that waiters see it.
                onInitError(t);
                initializerLock.release();
            }
        }
    }


    /**
     * One-shot background thread whose only job is to call DrmUtils.getSupportedDRM off the
     * calling thread.
     */
    private static class SupportedDRMChecker extends Thread {

        private SupportedDRMChecker() {
            super("DRMCheckerThread");
        }

        @Override
        public void run() {
            // Queries the supported DRM off the main thread
            DrmUtils.getSupportedDRM();
        }

        /**
         * Returns immediately after starting the thread.
         */
        public static void check() {
            new SupportedDRMChecker().start();
        }
    }

    /**
     * Returns the version of the Player SDK.
     *
     * @return the version of the PlayerSDK.
     */
    public static String getVersion() {
        return "4.2.79";
    }

    /**
     * Called on the main thread with the flag HookTools reported.
     */
    public static interface SystemStatusCallback {
        void onSystemStatusCheck(boolean compromised);
    }

    /**
     * Identifies a device by Build.MANUFACTURER and Build.MODEL for the blacklists.
     */
    private static class Device {
        public final String manufacturer;
        public final String model;
        public final boolean modelPrefixMatch;

        public Device(String manufacturer, String model) {
            this(manufacturer, model, false);
        }

        public Device(String manufacturer, String model, boolean modelPrefixMatch) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.modelPrefixMatch = modelPrefixMatch;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // The getClass comparison keeps a Device equal only to another Device.
            if (o == null || getClass() != o.getClass()) return false;

            Device device = (Device) o;

            if (manufacturer != null ? !manufacturer.equals(device.manufacturer) : device.manufacturer != null)
                return false;
            // Prefix matching depends only on this object's flag, so equals is asymmetric and
            // blacklist entries must be the receiver, as in postLicenseLoading. Example: the entry
            // ("Sony", "BRAVIA", true) matches a running device with model "BRAVIA 4K GB", but not
            // the other way round. The manufacturer is always compared exactly and
            // case-sensitively.
            if (modelPrefixMatch && device.model != null && this.model != null)
                return device.model.startsWith(this.model);
            else
                return model != null ? model.equals(device.model) : device.model == null;

        }

        @Override
        public int hashCode() {
            // Hashes the full model, so two Devices that are equal only through a prefix match get
            // different hashes. Compare them with equals in a loop, as the blacklist checks do,
            // not through hashed collections.
            int result = manufacturer != null ? manufacturer.hashCode() : 0;
            result = 31 * result + (model != null ? model.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Device{" +
                    "manufacturer='" + manufacturer + '\'' +
                    ", model='" + model + '\'' +
                    '}';
        }
    }
}
