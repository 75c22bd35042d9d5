/*
 * Sets up the player SDK and supplies the fragment that hosts the player. initialize first
 * configures SDK flags, user-agent fields, plugins and a per-device codec override, and then calls
 * PlayerSDK.init. It then waits on a background coroutine until the SDK reports it is ready, and
 * only then calls completion. A failed wait of type 8 starts another wait while attempts remain
 * under the limit read from GlobalSettingsManager. Any other failure, or running out of attempts,
 * is only logged, so completion is not called.
 */
package com.brarono.andrometv.player.surface.branovex

import android.content.Context
import android.os.Build

import com.brarono.andrometv.player.surface.base.PlayerModule
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.util.log.Log
import com.branovex.android.PlayerSDK
import com.branovex.android.drm.SharedPreferencesKeyStore
import com.branovex.android.network.UserAgent
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.branovex.sdk.zenmetor.ZenmetorPlugin
import com.branovex.sdk.okhttp.OkHttpPlugin
import com.branovex.sdk.subtitles.SubtitlesPlugin
import com.branovex.sdk.thumbs.ThumbsPlugin
import com.branovex.android.player.MediaCodecTrackRendererBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BranovexModule : PlayerModule {
    override fun initialize(completion: () -> Unit) {
        initializeBranovex()
        startWaiting(completion)
    }

    override fun provideFragment(): PlayerSurfaceFragment {
        return BranoVexPlayerSurfaceFragment()
    }

    /**
     * Counts wait attempts for this instance and is never reset, so a later initialize call shares
     * the attempts already used.
     */
    private var retryCount = 0
    /**
     * Read from settings on every check, so the limit may differ between attempts.
     */
    private val maxRetries: Int
        get() = GlobalSettingsManager.playerMaxWaitInitTries

    private fun startWaiting(completion: () -> Unit) {
        // Each attempt uses a new scope on the Default dispatcher, so completion runs on a
        // background thread rather than the caller's.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Counted before waiting: with maxRetries 3, failures at counts 1 and 2 retry and
                // the failure at 3 is logged, so at most three waits run.
                retryCount++
                PlayerSDK.waitForInitialization()
                completion()
            } catch (e: BranovexPlayerException) {
                // Only error type 8 is retried, up to the configured number of tries
                if (e.type == 8 && retryCount < maxRetries) {
                    startWaiting(completion)
                } else {
                    // The SDK is not ready (e.g. its licence was refused): no player, but no crash either
                    Log.w("BranovexModule", "Player SDK initialization failed", e)
                }
            }
        }
    }

    private fun initializeBranovex() {
        // With no application context nothing is configured or initialized, but initialize still
        // starts the wait.
        val context = ApplicationContextProvider.context ?: return
        setupSdk(context)
        registerPlugins()
        enableBackgroundPlaybackWorkaroundIfNeeded()
        PlayerSDK.init(context)
    }

    private fun setupSdk(context: Context) {
        PlayerSDK.ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME = true
        PlayerSDK.DEFAULT_KEY_STORE = SharedPreferencesKeyStore(context)
        PlayerSDK.ENABLE_CONNECTIVITY_CHECKS = true
        PlayerSDK.HDCP_EXCEPTION_TIMEOUT_MS = GlobalSettingsManager.hdcpExceptionTimeoutMs
        PlayerSDK.FORCE_HDCP_EXCEPTION = GlobalSettingsManager.hdcpForceExceptionEnabled
        PlayerSDK.FORCE_REOPEN_ON_HDCP_STATE_CHANGE = false

        // Each user-agent field is registered only when its setting is on, using the string form
        // of the version or platform.
        if (GlobalSettingsManager.playerEnableUserAgentAppVersion) {
            UserAgent.register("AppVersion", EnvironmentConfig.applicationVersion.toString())
        }
        if (GlobalSettingsManager.playerEnableUserAgentAppPlatform) {
            UserAgent.register("AppPlatform", EnvironmentConfig.platform.toString())
        }
    }

    private fun registerPlugins() {
        registerZenmetorIfNeeded()
        registerThumbnailsIfNeeded()

        PlayerSDK.register(OkHttpPlugin())
        PlayerSDK.register(SubtitlesPlugin());

    }

    private fun registerZenmetorIfNeeded() {
        if (!GlobalSettingsManager.zenmetorAnalyticsEnabled) return
        PlayerSDK.register(ZenmetorPlugin(
            GlobalSettingsManager.zenmetorAnalyticsServer,
            null,
            GlobalSettingsManager.zenmetorAnalyticsDomain
        ))
    }

    private fun registerThumbnailsIfNeeded() {
        if (!GlobalSettingsManager.seekThumbnailsEnabled) return
        PlayerSDK.register(ThumbsPlugin(true))
    }

    private fun enableBackgroundPlaybackWorkaroundIfNeeded() {
        // Compares the exact Build.DEVICE value with the configured list; on other devices the
        // static override keeps its current value.
        if (GlobalSettingsManager.backgroundPlaybackWorkaroundDevices.contains(Build.DEVICE)) {
            MediaCodecTrackRendererBuilder.CODEC_NEEDS_SET_OUTPUT_SURFACE_WORKAROUND_OVERRIDE = true
        }
    }
}
