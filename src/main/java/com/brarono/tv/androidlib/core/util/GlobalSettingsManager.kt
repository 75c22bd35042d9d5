package com.brarono.tv.androidlib.core.util

import android.os.Build

import be.brarono.models.NameValuePair
import be.brarono.models.PlatformType
import be.brarono.models.ResolutionType
import be.brarono.models.RowProperty

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.librarysettings.Environment

import java.time.Duration

import java.util.concurrent.TimeUnit

/**
 * GlobalSettingManager provides a more typed approach to retrieve and maintain global settings for the app. Each setting is constructed on the
 * [GlobalSettingsStore] and grouped into logical sections for easier navigation in this file.
 */
object GlobalSettingsManager {

    /**
     * None of the getters below has a backing field, and each one reads GlobalSettingsStore on
     * every access. A set or reset is therefore visible on the next read, and callers must not
     * expect a value to stay fixed between reads.
     */
    fun isSet(): Boolean = GlobalSettingsStore.isSet()
    fun reset() = GlobalSettingsStore.reset()
    /**
     * A null list is passed on as null. Null entries inside a list are dropped before the store
     * sees them, so the store never receives a null pair.
     */
    fun set(bootstrapSettings: List<NameValuePair?>?) = GlobalSettingsStore.set(bootstrapSettings?.filterNotNull())

    /*
    ------------------------------------------------
        Generic
    ------------------------------------------------
     */

    // how long adult mode stays active (in ms)
    val adultModeDurationMs: Long
        get() = GlobalSettingsStore.getLong("adultModeDurationMs", 300000L)

    // whether the user is allowed to switch profiles
    val allowProfileSwitching: Boolean
        get() = GlobalSettingsStore.getBoolean("allowProfileSwitching", false)

    // whether the app may be used without being authenticated
    val allowUnauthenticatedUse: Boolean
        get() = GlobalSettingsStore.getBoolean("allowUnauthenticatedUse", false)

    // how long an exit can take or initiated from a certain timestamp to verify if the current toast is the last toast (Approximation) (in ms)
    val appCloseToastDurationApproximationMs: Long
        get() = GlobalSettingsStore.getLong("appCloseToastDurationApproximationMs", 3500L)

    // Time set for this item since these analytics should be done every X time
    val analyticsFlushPeriod: Long
        get() = GlobalSettingsStore.getLong("analyticsFlushPeriod", 300000L)

    // The maximum number of queued list of analytic events to send to the backend in a single http call without being grouped.
    val analyticsPostBatchSize: Int
        get() = GlobalSettingsStore.getInteger("analyticsPostBatchSize", 50)

    // The list of BranoVexPlay Warnings that are to be ignored (will be used as a filter)
    val analyticsIgnoredBranoVexPlayWarnings: List<String>
        get() = GlobalSettingsStore.getStringArray("analyticsIgnoredBranoVexPlayWarnings", listOf("NO_RENDERER"))

    /** The maximum length of the error message for the analytics event. */
    val analyticsErrorMessageMaxLength: Int
        get() = GlobalSettingsStore.getInteger("analyticsErrorMessageMaxLength", 2048)

    // how long to wait before programmatically closing the menu when it is in the background (in ms)
    val autoCloseMenuDelay: Long
        get() = GlobalSettingsStore.getLong("autoCloseMenuDelayV2", 0L)

    // Default value of the customer's autoplay preference
    val autoplayCustomerDefault: Boolean
        get() = GlobalSettingsStore.getBoolean("autoplayCustomerDefault", true)

    // The percent of the video that has been watched in order to trigger autoplay for the next video.
    // A setting of 0.95 means that the "next video" will be triggered when the "current" video is 95% watched.
    val autoplayNextAssetInDetailPercent: Float
        get() = GlobalSettingsStore.getFloat("autoplayNextAssetInDetailPercent", .95f)

    // The time before the end of the current video defining the trigger point for playing the next video.
    val autoplayStartNextAssetTime: Int
        get() = GlobalSettingsStore.getInteger("autoplayStartNextAssetTime", 9)

    // The interval of a video being played, before next item auto start (in ms)
    val autoplayAutoStartInterval: Duration
        get() = GlobalSettingsStore.getDurationOfMs("autoplayAutoStartInterval", 9_000_000L)

    // A flag indicating whether the autoplay feature is enabled for VOD on the Watching page
    val autoplayWatchingEnabledVod: Boolean
        get() = GlobalSettingsStore.getBoolean("autoplayWatchingEnabledVod", false)

    // A flag indicating whether the autoplay feature is enabled for EPG on the Watching page
    val autoplayWatchingEnabledEpg: Boolean
        get() = GlobalSettingsStore.getBoolean("autoplayWatchingEnabledEpg", false)

    // The device models on which a background playback workaround is applied
    val backgroundPlaybackWorkaroundDevices: List<String>
        get() = GlobalSettingsStore.getStringArray("backgroundPlaybackWorkaroundDevices", emptyList())

    // time to cache bookmark info for (in ms)
    val bookmarkCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("bookmarkCacheExpiration", 600000L)

    // time to retry failed bookmark fetches for, essentially, once it fails should we set the debounce for all assets the same? (in ms)
    val bookmarkCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("bookmarkCacheErrorExpiration", 300000L)

    // If the bookmark is near the end of the video, mark it a watched instead. This setting defines how near the end of the
    // video is near enough. 95% being default. (values: 0 to 1.0)
    val bookmarksMaximumPercent: Float
        get() = GlobalSettingsStore.getFloat("bookmarksMaximumPercent", .95f)

    // time window for caching bookmark info for recent items
    val bookmarksRecentCacheWindowMs: Long
        get() = GlobalSettingsStore.getLong("recentBookmarkCacheWindowMs", 120_000L)

    // The domain of the Zenmetor Analytics service
    val zenmetorAnalyticsDomain: String
        get() = GlobalSettingsStore.getString("zenmetorAnalyticsDomain", "").orEmpty()

    // A flag indicating whether zenmetor analytics should be enabled.
    val zenmetorAnalyticsEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("zenmetorAnalyticsEnabled", false)

    // The server url of the Zenmetor Analytics service
    val zenmetorAnalyticsServer: String
        get() = GlobalSettingsStore.getString("zenmetorAnalyticsServer", "").orEmpty()

    // A flag that enables adding the application version to the UserAgent when making playback requests
    val playerEnableUserAgentAppVersion: Boolean
        get() = GlobalSettingsStore.getBoolean("playerEnableUserAgentAppVersion", true)

    // A flag that enables adding the platform type to the UserAgent when making playback requests
    val playerEnableUserAgentAppPlatform: Boolean
        get() = GlobalSettingsStore.getBoolean("playerEnableUserAgentAppPlatform", true)

    // This setting holds a string array separated by a ";" where each element represents a device as comma-separated fields.
    // Elements that cannot be parsed into a device are skipped.
    val branoVexLegacyDevices: List<BranoVexLegacyDevice>
        get() = GlobalSettingsStore.getStringArray("branoVexLegacyDevices", emptyList(), ";").mapNotNull { device ->
            BranoVexLegacyDevice.create(device.split(","))
        }

    // how long to cache channel information for (in ms)
    val channelCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("channelCacheExpiration", 600000L)

    // how long to retry failed channel fetches for, essentially, once fails, should we set the debounce for all content the same? (in ms)
    val channelCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("channelCacheErrorExpiration", 300000L)

    // A flag indicating whether google cast should be enabled
    val chromeCastEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("chromeCastEnabled", false)

    // For linear streams. For example, if set to 600000 milliseconds (10 mins), we would let a stream continue running if the user is <= 10 mins from the end of the live program.
    val continueWatchingBeforeStreamEndTime: Long
        get() = GlobalSettingsStore.getLong("continueWatchingBeforeStreamEndTime", 600000L)

    // For linear streams. For example, if 300000 milliseconds (5 mins), timeout would trigger if user is <= 5 mins from the end of the live program (in ms)
    val continueWatchingPopupDuration: Long
        get() = GlobalSettingsStore.getLong("continueWatchingPopupDuration", 300000L)

    // custom crashHandlerRestart mechanism implementation: these settings configure how often we automatically try to auto-restart the app in the case of a crash.
    // Defined as [attemptLimit-timeSpanMs] = amount of attempts within a certain timespan
    val crashRestartLimit: Int
        get() = GlobalSettingsStore.getInteger("crashRestartLimit", 5)

    /**
     * This is read together with crashRestartLimit. With the defaults, that allows up to 5 restart
     * attempts within 300000 ms (5 min).
     */
    val crashRestartTimeSpan: Long
        get() = GlobalSettingsStore.getLong("crashRestartTimeSpan", 300000L)

    /*
    ------------------------------------------------
        Decimals
        A few examples: 232.75 = 23275 / 100 = 232,75 (count of decimals = 2)
                        2,3275 = 23275 / 10000 (count of decimals = 4)
    ------------------------------------------------
     */
    // Count of decimals
    val decimalCount: Int
        get() = GlobalSettingsStore.getInteger("decimalCount", 2)

    // Decimal divider
    val decimalDivider: Float
        get() = GlobalSettingsStore.getFloat("decimalDivider", 100f)

    // Separator between the integer and the decimal part
    val decimalSeparator: String
        get() = GlobalSettingsStore.getString("decimalSeparator", ",") ?: ","

    /*
    ------------------------------------------------
        Languages
    ------------------------------------------------
    */
    // These settings are the first and second choices for what language tracks should be automatically selected by default for audio
    // (provided they are available). These values map to the list of languages in languageAudioOptions.
    val defaultAudioOption1: String
        get() = GlobalSettingsStore.getString("defaultAudioOption1", "none") ?: "none"
    /**
     * This is the second choice, used after defaultAudioOption1. It falls back to "none" when the
     * store yields null, so the type stays non-null.
     */
    val defaultAudioOption2: String
        get() = GlobalSettingsStore.getString("defaultAudioOption2", "none") ?: "none"

    /**
     * This defaults to 2 when the setting is absent.
     */
    val defaultAudioPrefChannels: Int
        get() = GlobalSettingsStore.getInteger("defaultAudioPrefChannels", 2)

    // This setting is a value to set the amount of time before fetching next keepalive URL (in ms)
    val defaultKeepaliveTimeout: Int
        get() = GlobalSettingsStore.getInteger("defaultKeepaliveTimeout", 300000)

    // maximum time a Linear Stream may stay open (in ms)
    val defaultMaxLinearStreamTime: Long
        get() = GlobalSettingsStore.getLong("defaultMaxLinearStreamTime", 14400000L) // equivalent of 4 h

    // These settings are the first and second choices for what subtitle tracks should be automatically selected by default for subtitles
    // (provided they are available). These values map to the list of languages in languageSubtitleOptions.
    val defaultSubtitleOption1: String
        get() = GlobalSettingsStore.getString("defaultSubtitleOption1", "none") ?: "none"
    /**
     * This is the second choice, used after defaultSubtitleOption1. It falls back to "none" when
     * the store yields null, so the type stays non-null.
     */
    val defaultSubtitleOption2: String
        get() = GlobalSettingsStore.getString("defaultSubtitleOption2", "none") ?: "none"

    // Default row properties for each relevant ribbon, which will be used whenever we do not find the properties in the global settings.
    private fun defaultPropertiesEpg(showEpisodeInfo: Boolean): List<RowProperty> = if (showEpisodeInfo) {
        // These are the same properties as the branch below, plus SHOW_EPISODE_INFO added last.
        listOf(RowProperty.USE_BEST_SCHEDULE, RowProperty.SHOW_SCHEDULE_INFO, RowProperty.SHOWPROGRESS, RowProperty.SHOW_EPISODE_INFO)
    } else {
        listOf(RowProperty.USE_BEST_SCHEDULE, RowProperty.SHOW_SCHEDULE_INFO, RowProperty.SHOWPROGRESS)
    }
    /**
     * A new list is built on every call: [SHOWPROGRESS, HIDE_INFO] plus SHOW_EPISODE_INFO at the
     * end when showEpisodeInfo is true.
     */
    private fun defaultPropertiesVod(showEpisodeInfo: Boolean): List<RowProperty> = buildList {
        add(RowProperty.SHOWPROGRESS)
        add(RowProperty.HIDE_INFO)
        if (showEpisodeInfo) add(RowProperty.SHOW_EPISODE_INFO)
    }

    /**
     * Every ribbon getter below builds a fresh default list on each access and hands it to
     * getRibbonProperties. The defaults are used only when the key is missing from the store.
     * showEpisodeInfo only decides whether SHOW_EPISODE_INFO is appended to the EPG or VOD base
     * list.
     */
    val propertiesListRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesListRibbon", defaultPropertiesEpg(showEpisodeInfo = false))

    val propertiesRecordingsRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesRecordingsRibbon", defaultPropertiesEpg(showEpisodeInfo = false))

    val propertiesRecordingEpisodesRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesRecordingEpisodesRibbon", defaultPropertiesEpg(showEpisodeInfo = true))

    val propertiesRemindersRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesRemindersRibbon", defaultPropertiesEpg(showEpisodeInfo = false))

    val propertiesEpgDetailEpisodesRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesEpgDetailEpisodesRibbon", defaultPropertiesEpg(showEpisodeInfo = true))

    val propertiesVodDetailEpisodesRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesVodDetailEpisodesRibbon", defaultPropertiesVod(showEpisodeInfo = true))

    val propertiesBundleRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesBundleRibbon", defaultPropertiesVod(showEpisodeInfo = false))

    val propertiesBundleEpisodesRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesBundleEpisodesRibbon", defaultPropertiesVod(showEpisodeInfo = true))

    val propertiesEpgDetailOthersLikedRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesEpgDetailOthersLikedRibbon", defaultPropertiesEpg(showEpisodeInfo = false))

    val propertiesVodDetailOthersLikedRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesVodDetailOthersLikedRibbon", defaultPropertiesVod(showEpisodeInfo = false))

    val propertiesEpgDetailRecordingsRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesEpgDetailRecordingsRibbon", defaultPropertiesEpg(showEpisodeInfo = true))

    val propertiesEpgDetailSimilarRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesEpgDetailSimilarRibbon", defaultPropertiesEpg(showEpisodeInfo = false))

    val propertiesVodDetailSimilarRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesVodDetailSimilarRibbon", defaultPropertiesVod(showEpisodeInfo = false))

    val propertiesVodFilteredRibbon: List<RowProperty>
        get() = getRibbonProperties("propertiesVodFilteredRibbon", defaultPropertiesVod(showEpisodeInfo = false))

    // whether the DRMtoday staging license server is used
    val drmTodayUseStagingLicense: Boolean
        get() = GlobalSettingsStore.getBoolean("drmTodayUseStagingLicense", false)

    // if your first failed - provisioning is shorter than this interval, then we do not mute the device (in s)
    val durationSinceFirstFailedProvision: Long
        get() = GlobalSettingsStore.getLong("durationSinceFirstFailedProvision", 86400L)

    // whether logging to Crashlytics is enabled
    val enableLogToCrashLytics: Boolean
        get() = GlobalSettingsStore.getBoolean("enableLogToCrashLytics", true)

    //Feature toggling purchasing of VOD
    val enablePurchases: Boolean
        get() = GlobalSettingsStore.getBoolean("enablePurchases", false)

    /**
     * This is off unless the setting turns it on.
     */
    val epgEnableZapToClosestChannel: Boolean
        get() = GlobalSettingsStore.getBoolean("epgEnableZapToClosestChannel", false)

    // number of days into the future to show on epg
    val epgFutureDays: Int
        get() = GlobalSettingsStore.getInteger("epgFutureDays", 7)

    /**
     * This defaults to 10, and the value is returned as stored, with no unit conversion here.
     */
    val epgGuideMinFirstShowWidth: Long
        get() = GlobalSettingsStore.getLong("epgGuideMinFirstShowWidth", 10L)

    // number of days into the past to show on epg
    val epgPastDays: Int
        get() = GlobalSettingsStore.getInteger("epgPastDays", 7)

    /**
     * This defaults to 100 and is returned as stored, with no conversion.
     */
    val epgPrefetcherBlockDelayMs: Long
        get() = GlobalSettingsStore.getLong("epgPrefetcherBlockDelayMs", 100L)

    // Number of blocks when prefetching the channels on the EPG (for fetching the epg). For example, if there are 200 channels, blocks=8 means (200/8) = 25 batches.
    val epgPrefetcherChannelBlocks: Int
        get() = GlobalSettingsStore.getInteger("epgPrefetcherChannelBlocks", 8)

    // How many days ahead to prefetch
    val epgPrefetcherFutureDays: Int
        get() = GlobalSettingsStore.getInteger("epgPrefetcherFutureDays", 2)

    // Time to wait between previous EPG loaded and the next one (in s)
    val epgPrefetcherIntervalSeconds: Long
        get() = GlobalSettingsStore.getLong("epgPrefetcherIntervalSeconds", 14_400L)

    // 3600 seconds = 60 mins random tolerance added to the [epgPrefetcherInterval]: Total Interval = epgPrefetcherInterval + (Random * epgPrefetcherIntervalRandom)
    val epgPrefetcherIntervalRandomSeconds: Long
        get() = GlobalSettingsStore.getLong("epgPrefetcherIntervalRandomSeconds", 3_600L)

    // If pastDaysExpiration has been set, older than that are automatically not prefetched.
    val epgPrefetcherPastDaysExpiration: Int
        get() = GlobalSettingsStore.getInteger("epgPrefetcherPastDaysExpiration", 7)

    // time to check how long fast forward button has been held before stopping (in ms)
    val fastForwardStopTime: Int
        get() = GlobalSettingsStore.getInteger("fastForwardStopTime", 10000)

    // time to cache favorite information for (in ms)
    val favoriteCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("favoriteCacheExpiration", 600000L)

    // time to retry failed favorite fetches for, essentially, once it fails should we set the debounce for all assets the same? (in ms)
    val favoriteCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("favoriteCacheErrorExpiration", 300000L)

    /**
     * This defaults to 10. The trailing semicolon is valid Kotlin and has no effect.
     */
    val playerDebugMetricsClickCount: Int
        get() = GlobalSettingsStore.getInteger("playerDebugMetricsClickCount", 10);

    // Whether DVB-C mode is allowed; the default depends on the environment's customer.
    fun isDvbcModeAllowed(environment: Environment?): Boolean {
        // This when is an expression over the customer enum, so it must cover every Customer
        // value. Adding a new customer fails compilation here until its DVB-C default is chosen. A
        // null environment takes the null branch and therefore defaults to false.
        val defaultTuningModeDvbc = when (environment?.getCustomer()) {
            // These customers, and a missing environment, default to DVB-C off.
            Environment.Customer.NOWO, Environment.Customer.OPTIPEDIA, null -> false

            // These customers default to DVB-C on.
            Environment.Customer.MELITA,
            Environment.Customer.BRARONO -> true
        }
        // The customer-based value is only the fallback passed to the store. A stored
        // isDvbcModeAllowed setting decides in either direction, whatever the customer.
        return GlobalSettingsStore.getBoolean("isDvbcModeAllowed", defaultTuningModeDvbc)
    }

    /**
     * The fallback is true when restartLinearStreams is on or the caller reports DVB-C as allowed,
     * and false only when both are off. restartLinearStreams is read from the store again on every
     * call, so this default follows later changes to that setting.
     */
    fun isSettingsForPlayerAllowed(dvbcAllowed: Boolean): Boolean {
        // if restart linear streams is enabled by default enable the settingsPlayer
        val defaultIsSettingsForPlayerAllowed = restartLinearStreams || dvbcAllowed
        return GlobalSettingsStore.getBoolean("isSettingsForPlayerAllowed", defaultIsSettingsForPlayerAllowed)
    }

    /*
    ------------------------------------------------
        Keyboard search
    ------------------------------------------------
    */
    // time to wait after a search key is pressed before firing the search (in ms)
    val searchKeyTimeout: Long
        get() = GlobalSettingsStore.getLong("searchKeyTimeout", 500L)

    // minimum number of characters before a search is fired
    val searchMinChars: Int
        get() = GlobalSettingsStore.getInteger("searchMinChars", 3)

    /*
    ------------------------------------------------
        HDCP Settings
    ------------------------------------------------
     */

    // if HDCP exception has been isForcedException - after this period of time, the flag should be reset to false (in ms)
    val hdcpExceptionTimeoutMs: Long
        get() = GlobalSettingsStore.getLong("hdcpExceptionTimeoutMs", 30_000L)

    // whether we should throw an HDCP exception
    val hdcpForceExceptionEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("hdcpForceExceptionEnabled", true)

    // Comma-separated list of languages users can choose for audio
    val languageAudioOptions: String?
        get() = GlobalSettingsStore.getString("languageAudioOptions", "eng,por,spa,none")

    // Comma-separated list of languages users can choose for subtitles
    val languageSubtitleOptions: String?
        get() = GlobalSettingsStore.getString("languageSubtitleOptions", "eng,por,spa,none")

    // global limit for the amount of profiles a user is allowed to create.
    val maxAllowedProfiles: Int
        get() = GlobalSettingsStore.getInteger("maxAllowedProfiles", 5)

    // maximum number of itemsMenuContainter allowed in the bottomBarMenu
    val maxBottomBarMenuItems: Int
        get() = GlobalSettingsStore.getInteger("maxBottomBarMenuItems", 5)

    // maximum back stack size; devices below Android O use a separate setting
    val maxBackStackSize: Int
        get() = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Below Android O (API 26) only maxBackStackSizeLegacyDevices is read, with a default
            // of 3. The maxBackStackSize setting and the platform-dependent default are ignored on
            // those devices.
            GlobalSettingsStore.getInteger("maxBackStackSizeLegacyDevices", 3)
        } else {
            // The default is 5 when EnvironmentConfig.isAndroid is false and 3 when it is true. A
            // stored maxBackStackSize overrides either value.
            val defaultMaxBackStackSize = if (!EnvironmentConfig.isAndroid) 5 else 3
            GlobalSettingsStore.getInteger("maxBackStackSize", defaultMaxBackStackSize)
        }

    // during the refreshing of the keepalive data, how many attempts should we retry
    val maxKeepAliveErrors: Int
        get() = GlobalSettingsStore.getInteger("maxKeepAliveErrors", 3)

    // global limit for the amount of name characters a user is allowed to fill in
    val maxLengthProfileName: Int
        get() = GlobalSettingsStore.getInteger("maxLengthProfileName", 25)

    // maximum size of the in-memory schedule stores for recordings and reminders
    val maxMemoryScheduleStoreSize: Int
        get() = GlobalSettingsStore.getInteger("maxMemoryScheduleStoreSize", 20)

    // Maximum number of failed analytics events, after which no more events will be attempted to be sent.
    val maxNrOfFailedAnalytics: Int
        get() = GlobalSettingsStore.getInteger("maxNrOfFailedAnalytics", 10)

    /*
    ------------------------------------------------
        Video resolution settings
    ------------------------------------------------
    */
    // Choose max resolution settings.
    val maxResolution: ResolutionType
        get() {
            // This is read with a null default so that the decode step below handles both an
            // absent setting and a stored value.
            val maxResolutionRaw = GlobalSettingsStore.getString("maxResolution", null)
            // Whenever ResolutionType.decode yields null, HD is used instead, so the property is
            // never null.
            return ResolutionType.decode(maxResolutionRaw) ?: ResolutionType.HD
        }

    // max ms duration for Splash Screen to wait for work to be done (in ms)
    val maxSplashScreenDuration: Long
        get() = GlobalSettingsStore.getLong("maxSplashScreenDuration", 20000)

    // maximum number of assets published as system recommendations
    val maxSystemRecommendationsAssets: Int
        get() = GlobalSettingsStore.getInteger("maxSystemRecommendationsAssets", 30)

    // maximum amount of watch next assets to persist in the ContentProvider
    val maxSystemWatchNextAssets: Int
        get() = GlobalSettingsStore.getInteger("maxSystemWatchNextAssets", -1)

    /*
    ------------------------------------------------
        Miniguide
    ------------------------------------------------
    */
    // How fast you need to scroll up or down in order to invoke the epg in the miniguide
    val miniGuideEpgScrollRateLimit: Int
        get() = GlobalSettingsStore.getInteger("miniGuideEpgScrollRateLimit", 3)

    // minimum delay between two bootstraps (in ms)
    val minimumDelayBetweenBootstrap: Long
        get() = GlobalSettingsStore.getLong("minimumDelayBetweenBootstrap", 300000)

    // minimum time between two recommendation syncs (in s)
    val minSecondsBetweenRecommendationsSync: Long
        get() = GlobalSettingsStore.getLong("minSecondsBetweenRecommendationsSync", 3600L)

    // min ms duration for Splash Screen to wait for work to be done
    val minSplashScreenDuration: Long
        get() = GlobalSettingsStore.getLong("minSplashScreenDuration", 1000)

    // if there is a no network delay error displayed we want to create a delay between the refresh buttons of the error after the first one (in ms)
    val minSplashScreenNetworkErrorDelay: Long
        get() = GlobalSettingsStore.getLong("minSplashScreenNetworkErrorDelay", 24000)

    // time to wait between checking internet connection (in ms)
    val minWaitOnlineCheck: Long
        get() = GlobalSettingsStore.getLong("minWaitOnlineCheck", 5000)

    // How many days until a recording is about to expire (in days)
    val npvrRecordingAboutToExpireInterval: Int
        get() = GlobalSettingsStore.getInteger("npvrRecordingAboutToExpireInterval", 7)

    // number of player hints
    val nrOfPlayerHints: Int
        get() = GlobalSettingsStore.getInteger("nrOfPlayerHints", 3)

    //Used to navigate to the default page when the remote button OK is pushed
    val openDefaultPageOnOKEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("openDefaultPageOnOKEnabled", false)

    // This is the total time player will retry to recover player on Live program is behind live window (in ms)
    val playerBehindLiveWindowRetryWindow: Long
        get() = GlobalSettingsStore.getLong("playerBehindLiveWindowRetryWindow", 900_000L)

    // time to periodically send and update bookmark position (in ms)
    val playerBookmarkTime: Long
        get() = GlobalSettingsStore.getLong("playerBookmarkTime", 300000)

    // Breakvertising time (in ms)
    val playerBreakvertisingTime: Duration
        get() = GlobalSettingsStore.getDurationOfMs("playerBreakvertisingTime", -1L)

    // fast forward time for VOD, shorter when seek thumbnails are enabled (in ms)
    val playerFastForwardVod: Long
        get() = GlobalSettingsStore.getLong("playerFastForwardVod", if (seekThumbnailsEnabled) 20_000L else 300_000L)

    // value in ms of how long controls need to be quiet for in order to hide them
    val playerHideControlsPeriod: Int
        get() = GlobalSettingsStore.getInteger("playerHideControlsPeriod", 5000)

    // initial bitrate used at playback startup
    val playerInitialBitrate: Int
        get() = GlobalSettingsStore.getInteger("playerInitialBitrate", 3000000)

    // initial bitrate used at playback startup for 4K content
    val playerInitialBitrate4K: Int
        get() = GlobalSettingsStore.getInteger("playerInitialBitrate4K", 10_000_000)

    // time added to the timeshift when user pauses and resumes playback (in ms)
    val playerLivePauseResumeCompensation: Long
        get() = GlobalSettingsStore.getLong("playerLivePauseResumeCompensation", 15_000L)

    // Amount of Retries for the Linear Stream because it is too behind the server
    val playerMaxBehindLiveWindowRetries: Int
        get() = GlobalSettingsStore.getInteger("playerMaxBehindLiveWindowRetries", 3)

    // Maximum number of tries waiting for the player to initialize
    val playerMaxWaitInitTries: Int
        get() = GlobalSettingsStore.getInteger("playerMaxWaitInitTries", 3)

    // Minimum safety buffer for live playback (in ms)
    val playerMinSafetyBufferMsLive: Long
        get() = GlobalSettingsStore.getLong("playerMinSafetyBufferMsLive", -1L)

    // Minimum safety buffer for non live playback (in ms)
    val playerMinSafetyBufferMsNonLive: Long
        get() = GlobalSettingsStore.getLong("playerMinSafetyBufferMsNonLive", -1L)

    // A list of all network error codes that are returned from the player
    val playerNetworkErrorCodes: List<String>
        get() = GlobalSettingsStore.getStringArray(
            "playerNetworkErrorCodes",
            listOf(
                "ECONNRESET",
                "ECONNREFUSED",
                "EHOSTUNREACH",
                "ENETUNREACH",
                "EUNKNOWNHOST",
                "ECONNABORTED",
                "ESSLHANDSHAKE",
                "error_connectivity_lost",
            ),
        )

    // time to check how long play/pause button has been held before stopping (in ms)
    val playerPauseStopPlayerTime: Int
        get() = GlobalSettingsStore.getInteger("playerPauseStopPlayerTime", 20000)

    // period in which the progress bar is updated (in ms)
    val playerProgressUpdatePeriod: Int
        get() = GlobalSettingsStore.getInteger("playerProgressUpdatePeriod", 1000)

    // rewind time for VOD, shorter when seek thumbnails are enabled (in ms)
    val playerRewindVod: Long
        get() = GlobalSettingsStore.getLong("playerRewindVod", if (seekThumbnailsEnabled) 20_000L else 150_000L)

    // Time used before a stream is blocked to manually set bookmark if needed
    val playerStillPlayingTime: Long
        get() = GlobalSettingsStore.getLong("playerStillPlayingTime", 5 * 60_000L)

    // We set this grace period in case we are having ABR changes between trick play. If it hasn't been e.g. 5 seconds since the last
    // time the user trick played, we pin the quality to the current quality
    val playerTimeToChangeQualityAfterTrickPlayMs: Long
        get() = GlobalSettingsStore.getLong("playerTimeToChangeQualityAfterTrickPlayMs", 5_000L)

    //Used to show confirmation dialog to actually watch tv when the remote button TV is pushed
    val playerToLinearConfirmation: Boolean
        get() = GlobalSettingsStore.getBoolean("playerToLinearConfirmation", true)

    // watchlist time (in ms)
    val playerWatchlistTime: Int
        get() = GlobalSettingsStore.getInteger("playerWatchlistTime", 300000)

    // time randomization to set watchlist time
    val playerWatchlistTimeRandomMs: Int
        get() = GlobalSettingsStore.getInteger("playerWatchlistTimeRandomMs", 300000)

    // time between clicking zap channel up or down
    val playerZapChannelDelay: Int
        get() = GlobalSettingsStore.getInteger("playerZapChannelDelay", 1000)

    // Maximum number of zap channel requests allowed per second
    val playerZapChannelRateLimit: Int
        get() = GlobalSettingsStore.getInteger("playerZapChannelRateLimit", 6)

    // if true disables the video filter
    val playerDisableVideoFilter: Boolean
        get() = GlobalSettingsStore.getBoolean("playerDisableVideoFilter", false)

    // url to customer's Privacy Policy (Will be displayed on the Data Privacy settings)
    val privacyUrl: String?
        get() = GlobalSettingsStore.getString("privacy_url", null)

    // URL to change the users password
    val clientAreaChangePasswordUrl: String?
        get() = GlobalSettingsStore.getString("clientAreaChangePasswordUrl", null)

    // URL to customer's client area customer's B&C invoice page
    val clientAreaCustomerInvoicesUrl: String?
        get() = GlobalSettingsStore.getString("clientAreaCustomerInvoicesUrl", null)

    // URL to customer's client area customer's frequently asked question (FAQ) page
    val clientAreaFaqUrl: String?
        get() = GlobalSettingsStore.getString("clientAreaFaqUrl", null)

    /*
    ------------------------------------------------
        Provisioning & Keystore
    ------------------------------------------------
    */
    // time in which we force application to take action on a failed DRM provisioning request (in s)
    val provisionFailedForceApplicationInterval: Long
        get() = GlobalSettingsStore.getLong("provisionFailedForceApplicationInterval", 600)

    // mutes device after some number of failed provisions
    val provisionFailedMuteDevice: Boolean
        get() = GlobalSettingsStore.getBoolean("provisionFailedMuteDevice", true)

    /*
    ------------------------------------------------
        Debounce: minimum delay between runnable execution
            cacheExpiration: how long to cache data for
            cacheErrorExpiration: how long to to retry data for if its fetch failed
    ------------------------------------------------
    */

    // time to cache quote information for (in ms)
    val quoteCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("quoteCacheExpiration", 600_000L)

    // time to retry failed quote fetches for, essentially, once it fails should we set the debounce for all assets the same? (in ms)
    val quoteCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("quoteCacheErrorExpiration", 300_000L)

    // time to cache recording information for (in ms)
    val recordingCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("recordingCacheExpiration", 600_000L)

    // time to retry failed recording fetches for, essentially, once it fails should we set the debounce for all assets the same? (in ms)
    val recordingCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("recordingCacheErrorExpiration", 300_000L)

    // time to cache setting information for (in ms)
    val settingCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("settingCacheExpiration", 600_000L)

    // time to retry failed setting fetches for, essentially, once it fails should we set the debounce for all assets the same? (in ms)
    val settingCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("settingCacheErrorExpiration", 300_000L)

    /*
    ------------------------------------------------
        DVB-C settings
    ------------------------------------------------
    */

    // If the DVB-C mode is allowed in the APK, and if its enabled, then we use this single scan json for default require tuning data for your DVB-C system.
    fun getDvbcSingleScanJson(environment: Environment): String? {
        // NOWO gets its own default scan JSON, and every other customer falls through to else.
        // Unlike isDvbcModeAllowed, this when has an else branch, so a newly added customer
        // silently gets the else default.
        val defaultDvbcSingleScanJson = when (environment.getCustomer()) {
            // The quotes are escaped so the JSON stays valid inside the Kotlin string. The two
            // defaults differ only in the frequency and modulation fields.
            Environment.Customer.NOWO -> "{\"tunerType\":1,\"params\":{\"frequency\":386000,\"symbolRate\":6875,\"modulation\":4}}"
            else -> "{\"tunerType\":1,\"params\":{\"frequency\":554000,\"symbolRate\":6875,\"modulation\":2}}"
        }
        // A stored dvbcSingleScanJson replaces the whole default string, and nothing is merged
        // field by field. The return type stays nullable, so callers must handle null.
        return GlobalSettingsStore.getString("dvbcSingleScanJson", defaultDvbcSingleScanJson)
    }

    /*
    ------------------------------------------------
        Recording settings
    ------------------------------------------------
     */
    // The default value used when recording an event since how much time after it ended (in ms; the setting is in minutes)
    val recordingDefaultAfterTime: Long
        get() = TimeUnit.MINUTES.toMillis(GlobalSettingsStore.getInteger("recordingDefaultAfterTime", 15).toLong())

    // The default value used when recording an event since how much time before it started (in ms; the setting is in minutes)
    val recordingDefaultBeforeTime: Long
        get() = TimeUnit.MINUTES.toMillis(GlobalSettingsStore.getInteger("recordingDefaultBeforeTime", 5).toLong())

    // exponential factor applied to the rediscovery wait interval
    val rediscoveryWaitExponentialFactorInterval: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitExponentialFactorInterval", 1.9f)

    // random part of the exponential factor, to spread retries between devices
    val rediscoveryWaitExponentialFactorIntervalRandom: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitExponentialFactorIntervalRandom", 0.2f)

    // Max value for random to be added (in s)
    val rediscoveryWaitMaxIntervalRandomSeconds: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitMaxIntervalRandomSeconds", 1200f)

    // Maximum we ever want to wait before trying again (in s)
    val rediscoveryWaitMaxIntervalSeconds: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitMaxIntervalSeconds", 3000f)

    // Amount of seconds we we want to wait after the first retry (in s)
    val rediscoveryWaitMinSeconds: Float
        get() = GlobalSettingsStore.getFloat("rediscoveryWaitMinSeconds", 5f)

    /*
    ------------------------------------------------
        Reminder settings
    ------------------------------------------------
     */
    // time to cache reminder information for (in ms)
    val reminderCacheExpiration: Long
        get() = GlobalSettingsStore.getLong("reminderCacheExpiration", 600_000L)

    // time to retry failed reminder fetches for, essentially, once it fails should we set the debounce for all assets the same? (in ms)
    val reminderCacheErrorExpiration: Long
        get() = GlobalSettingsStore.getLong("reminderCacheErrorExpiration", 300_000L)

    // The default value used when setting a reminder for an event since how much time before it starts (in minutes)
    val reminderDefaultBeforeTime: Int
        get() = GlobalSettingsStore.getInteger("reminderDefaultBeforeTime", 0)

    /**
     * Stream is restarted after a certain percentage of the [maxStreamTime] has been reached. A value of 0.90 would mean that the stream
     * is restarted when 90% of the stream time is reached.
     */
    val restartLinearStreamFraction: Float
        get() = GlobalSettingsStore.getFloat("restartLinearStreamFraction", .9f)

    /**
     * Whether linear streams are restarted.
     */
    val restartLinearStreams: Boolean
        get() = GlobalSettingsStore.getBoolean("restartLinearStreams", false)

    /*
    ------------------------------------------------
        Seek settings
    ------------------------------------------------
     */
    // minimum time we should wait between calling seeks (in ms)
    val seekTimeout: Long
        get() = GlobalSettingsStore.getLong("seekTimeout", 500L)

    // enables thumbnails while seeking
    val seekThumbnailsEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("seekThumbnailsEnabled", false)

    /*
    ------------------------------------------------
        App Settings >> STB
    ------------------------------------------------
     */
    // A flag indicating whether adult content is allowed in Amazon services
    val showAdultContentAmazon: Boolean
        get() = GlobalSettingsStore.getBoolean("showAdultContentAmazon", false)

    // A flag indicating whether adult content is allowed in Google TV services
    val showAdultContentGoogle: Boolean
        get() = GlobalSettingsStore.getBoolean("showAdultContentGoogle", false)

    //Set maximum length for the name of STB in the settings
    val stbAliasNameMaxLength: Int
        get() = GlobalSettingsStore.getInteger("stbAliasNameMaxLength", 40)

    //Used to show accessibility icons in STB
    val showAccessibilityIcons: Boolean
        get() = GlobalSettingsStore.getBoolean("showAccessibilityIcons", false)

    //Used to show current clock in the menu while the user scrolls the bottom bar
    val showClockInMenu: Boolean
        get() = GlobalSettingsStore.getBoolean("showClockInMenu", false)

    //Used to show small detail without background behind the program descritption
    val showMiniDetailInsideDetail: Boolean
        get() = GlobalSettingsStore.getBoolean("showMiniDetailInsideDetail", false)

    // This toggle shows or hides the season and episode for a channel on the miniGuide.
    val showMiniGuideSeasonAndEpisode: Boolean
        get() = GlobalSettingsStore.getBoolean("epgShowMiniGuideSeasonAndEpisode", false)

    //Used to show parental controls icons (that refer to lock for example) in STB
    val showParentalIcons: Boolean
        get() = GlobalSettingsStore.getBoolean("showParentalIcons", false)

    //Used to show the watch button on the series screen for VOD playback.
    val showSeriesWatchButton: Boolean
        get() = GlobalSettingsStore.getBoolean("showSeriesWatchButton", true)

    /**
     * Maximum number of lines of a logged stacktrace.
     */
    val stackTraceMaximumLines: Int
        get() = GlobalSettingsStore.getInteger("stackTraceMaximumLines", 25)

    // time limit for starting continuous playback (in ms)
    val startContinuousPlaybackTimeLimitMs: Duration
        get() = GlobalSettingsStore.getDurationOfMs("startContinuousPlaybackTimeLimitMs", 4_000L)

    // startup time difference (in ms)
    val startupTimeDifference: Int
        get() = GlobalSettingsStore.getInteger("startupTimeDifference", 120_000)

    // Enables the debug flow for the STB Debug logger (Enabling the STB Debug)
    val stbDebugEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("stbDebugEnabled", false)

    // Default log level of the STB Debug logger
    val stbDebugDefaultLogLevel: String
        get() = GlobalSettingsStore.getString("stbDebugDefaultLogLevel", "ERROR") ?: "ERROR"

    // Time set to flush the queued list of debug logs to the backend (in ms)
    val stbDebugFlushPeriod: Int
        get() = GlobalSettingsStore.getInteger("stbDebugFlushPeriod", 5000)

    // The maximum size of the debug log backlog
    val stbDebugMaxBacklogSize: Int
        get() = GlobalSettingsStore.getInteger("stbDebugMaxBacklogSize", 5000)

    // The maximum number of queued debug logs to send to the backend in a single http call.
    val stbDebugPostBatchSize: Int
        get() = GlobalSettingsStore.getInteger("stbDebugPostBatchSize", 100)

    // The server url that verimatrix will retrieve a CA System Information Message from for handling certain verimatrix error
    val stbMelitaVerimatrixServer: String
        get() = GlobalSettingsStore.getString("stbMelitaVerimatrixServer", "vmx.operator.example:12686").orEmpty()

    // Allow the application to enable the STB syncApi v2 (Supplied or custom)
    val stbEnableObtainInfoApiSyncV2: Boolean
        get() = GlobalSettingsStore.getBoolean("stbEnableObtainInfoApiSyncV2", true)

    // time to change poll to error state (in ms)
    val swipePollIncrement: Long
        get() = GlobalSettingsStore.getLong("swipePollIncrement", 1000L)

    // how long after swipe has begun before we check if it has completed, otherwise we cancel the action (in ms)
    val swipePollTimeout: Int
        get() = GlobalSettingsStore.getInteger("swipePollTimeout", 60000)

    /**
     * The default depends on EnvironmentConfig.platform: ANDROIDTV and ANDROIDTV_STB each have
     * their own tag. Every other platform gets an empty string.
     */
    val systemRecommendationsTag: String
        get() {
            val defaultSystemRecommendationsTag = when (EnvironmentConfig.platform) {
                PlatformType.ANDROIDTV -> "androidtv_home"
                PlatformType.ANDROIDTV_STB -> "androidtv_stb_home"
                else -> ""
            }
            // This falls back to the platform default again if the store yields null, so the
            // property is never null, though it can be empty on other platforms.
            return GlobalSettingsStore.getString("systemRecommendationsTag", defaultSystemRecommendationsTag)
                ?: defaultSystemRecommendationsTag
        }

    /*
    ------------------------------------------------
        updater
    ------------------------------------------------
    */
    // How many seconds to try to check BE for API updates (in s)
    val updateBackendCheckSeconds: Long
        get() = GlobalSettingsStore.getLong("updateBackendCheckSeconds", 86400)

    // 3600 seconds = 60 mins random tolerance added to the [updateWaitIntervalSeconds]: Total Interval = updateWaitIntervalSeconds + (Random * updateWaitIntervalRandomSeconds)
    val updateWaitIntervalRandomSeconds: Long
        get() = GlobalSettingsStore.getLong("updateWaitIntervalRandomSeconds", 3600)

    // if updating the DataStores fails due to net exception - time to wait and retry in s
    val updateWaitIntervalSeconds: Long
        get() = GlobalSettingsStore.getLong("updateWaitIntervalSeconds", 3600)

    /**
     * This is off by default.
     */
    val useOldEpgCards: Boolean
        get() = GlobalSettingsStore.getBoolean("useOldEpgCards", false)

    /*
    ------------------------------------------------
        Verimatrix
    ------------------------------------------------
     */
    // the delay before the CA system message is upload to the server once a verimatrix error occurs
    val playerVerimatrixCaMessageDelayMs: Long
        get() = GlobalSettingsStore.getLong("playerVerimatrixCaMessageDelayMs", 2_600L)

    // A flag used to determine whether or not to stop the player when a verimatrix error occurs
    val playerVerimatrixCaMessageStopPlayer: Boolean
        get() = GlobalSettingsStore.getBoolean("playerVerimatrixCaMessageStopPlayer", false)

    // if true, then logs CA system messages that were received from verimatrix
    val playerLogVerimatrixCaError: Boolean
        get() = GlobalSettingsStore.getBoolean("playerLogVerimatrixCaError", true)

    // Verimatrix error codes that are shown without the CA error title
    val playerVerimatrixErrorCodesWithoutCAErrorTitle: List<Int>
        get() = GlobalSettingsStore.getIntArray("playerVerimatrixErrorCodesWithoutCAErrorTitle", listOf(70403, 595713))

    /*
    ------------------------------------------------
        miscellaneous
    ------------------------------------------------
    */
    // Maximum event duration for fetching a live EPG cell thumbnail (in s)
    val epgLiveThumbnailMaxDurationSeconds: Long
        get() = GlobalSettingsStore.getLong("epgLiveThumbnailMaxDuration", 10 * 60L)

    /* TIF - Regular expressions */
    // A set of multimedia codecs to be removed either via simple pattern match or using regex, from an audio language's displayLabel
    val playerTifRemoveSuffixCodecsFromLanguage: List<String>
        get() = GlobalSettingsStore.getStringArray("playerTifRemoveSuffixCodecsFromLanguage", emptyList())
    /**
     * This is paired with playerTifRemoveSuffixCodecsFromLanguage above and defaults to true.
     * Entries of that list therefore take the regex path unless this setting is switched off.
     */
    val playerTifRemoveSuffixCodecsFromLanguageWithRegexEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("playerTifRemoveSuffixCodecsFromLanguageWithRegexEnabled", true)

    /*
    ------------------------------------------------
        InAppRating
    ------------------------------------------------
     */
    // Must be true for any rating request to be made
    val inAppRatingEnabled: Boolean
        get() = GlobalSettingsStore.getBoolean("inAppRatingEnabled", true)

    // Minimum number of days between each request to rate the app. E.g. for 3 months use 90.
    val inAppRatingDaysBetweenRequests: Duration
        get() = GlobalSettingsStore.getDurationOfDays("inAppRatingDaysBetweenRequests", 3 * 30L)

    // Minimum time a stream/recording must be viewed for before requesting rating (in sec).
    val inAppRatingMinimumViewTime: Duration
        get() = GlobalSettingsStore.getDurationOfSec("inAppRatingMinimumViewTimeSeconds", 10 * 60L)

    /**
     * Defines the data for the Adult Mode Selection settings menu selection
     */
    val adultModeTimeData: GlobalSettingData
        get() {
            // titles and values are parallel lists: the title at index i labels the value at index
            // i. Both must keep the same length and order when an entry is added or removed. Both
            // lists, including the translated titles, are rebuilt on every access.
            val titles = listOf(
                Translation.myStuffAdultModeNever("0"),
                Translation.detailRecordingBeforeAfterTemplate(5.toString()),
                Translation.detailRecordingBeforeAfterTemplate(10.toString()),
                Translation.settingsPmValue1HourStb(1.toString()),
                Translation.settingsPmValueNumberHourStb(2.toString()),
            )
            // The values are strings of milliseconds, for example 300000 = 5 min, 600000 = 10 min,
            // 3600000 = 1 h and 7200000 = 2 h.
            val values = listOf("20000", "300000", "600000", "3600000", "7200000")
            return GlobalSettingData(titles, values)
        }

    /**
     * Defines the data for the DropDown menu selection on Max Linear Stream Time on settings
     */
    val linearSessionDurationTimeData: GlobalSettingData
        get() = GlobalSettingsStore.getTimeData("maxLinearStreamTimeOptions", TrnKey.TIME_DURATION_HOURS, TimeUnit.HOURS)

    /**
     * Defines the data for the DropDown menu selection on the EPG details page (i.e. "plot details")
     */
    val recordingAfterTimeData: GlobalSettingData
        get() = GlobalSettingsStore.getTimeData(
            option = "recordingAfterTimes",
            trKey = TrnKey.DETAIL_RECORDING_BEFORE_AFTER_TEMPLATE,
            timeUnit = TimeUnit.MINUTES,
        )

    /**
     * Defines the data for the DropDown menu selection on the EPG details page (i.e. "plot details")
     */
    val recordingBeforeTimeData: GlobalSettingData
        get() = GlobalSettingsStore.getTimeData(
            option = "recordingBeforeTimes",
            trKey = TrnKey.DETAIL_RECORDING_BEFORE_AFTER_TEMPLATE,
            timeUnit = TimeUnit.MINUTES,
        )

    /**
     * A new array is created on every access, so a caller changing its copy does not affect later
     * reads. The order is fixed: this_episode, this_season, this_series.
     */
    val recordingEpisodeValues: Array<CharSequence>
        get() = arrayOf("this_episode", "this_season", "this_series")

    /**
     * Defines the data for the Reminder Selection
     */
    val reminderBeforeTimeData: GlobalSettingData
        get() {
            // The options are in minutes and labelled with SETTINGS_TIME_BEFORE_AFTER_TEMPLATE.
            // The recording options use DETAIL_RECORDING_BEFORE_AFTER_TEMPLATE instead.
            return GlobalSettingsStore.getTimeData(
                option = "reminderBeforeTimes",
                trKey = TrnKey.SETTINGS_TIME_BEFORE_AFTER_TEMPLATE,
                timeUnit = TimeUnit.MINUTES,
            )
        }

    /*
    ------------------------------------------------
        Private Functions
    ------------------------------------------------
    */
    // Row properties from the global settings when the key is present (undecodable entries skipped), otherwise the given defaults
    private fun getRibbonProperties(key: String, defaultProperties: List<RowProperty>): List<RowProperty> =
        if (GlobalSettingsStore.hasKey(key)) {
            // This branch is only taken when the key exists, so a present key always wins over the
            // defaults. An empty array yields an empty list and the ribbon gets no properties
            // rather than the defaults. So does an array where RowProperty.decode returns null for
            // every entry. Entries that decode to null are dropped one by one, and the rest keep
            // their stored order.
            GlobalSettingsStore.getStringArray(key, emptyList()).mapNotNull { raw -> RowProperty.decode(raw) }
        }
        else defaultProperties
}
