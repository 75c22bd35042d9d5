/*
 * Runs one video stream at a time inside a PlayerSurfaceFragment. It hands incoming PlaybackInfo
 * to PlaybackHelper and reacts to its callbacks, such as onStreamStarted, playbackFinished and
 * onError. The fragment is attached later, once PlayerSurfaceHelper reports it is ready. Each
 * stream start runs as a delayed timer task, a repeating timer keeps the time display current, and
 * a handler hides the controls after a delay. When a stream ends, playback moves to a queued next
 * stream, then to an autoplay screen, and otherwise the activity closes toward a detail screen,
 * rebuilding the back stack when needed. Picture-in-picture state, the press counter and
 * mPlayerSurfaceFragment are shared by all of these paths.
 */
package brarono.be.nebula.ui.player

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import brarono.be.nebula.R
import brarono.be.nebula.databinding.ActivityPlayerBinding
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import brarono.be.nebula.ui.events.PlaybackInfoRequestFailureEvent
import brarono.be.nebula.ui.player.advertisement.AdvertisementListener
import brarono.be.nebula.ui.player.advertisement.AdvertisementView
import brarono.be.nebula.ui.player.playercontrols.VideoPlayerControlsInterface
import brarono.be.nebula.ui.player.playercontrols.VideoPlayerControlsView
import brarono.be.nebula.ui.util.IntentResolver
import be.brarono.models.FavoriteElement
import com.brarono.andrometv.compose.android.chromecast.CustomMediaRouteActionProvider
import com.brarono.andrometv.compose.android.screens.player.AutoplayScreen
import com.brarono.andrometv.player.surface.base.PlayerSurfaceFragment
import com.brarono.andrometv.player.surface.base.VideoPlayerVisualInterface
import com.brarono.andrometv.player.surface.base.VideoStateInterface
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsDialogListener
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface
import com.brarono.andrometv.player.surface.base.settings.subtitle.SubtitleInterface
import com.brarono.andrometv.player.surface.base.settings.video.VideoQualityInterface
import com.brarono.andrometv.player.surface.view.PlayerSurfaceHelper
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.common.util.ZapLimiter
import com.brarono.andrometv.view.model.player.AutoplayAsset
import com.brarono.andrometv.view.model.player.AutoplayManager
import com.brarono.andrometv.view.model.player.AutoplayViewModel
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.business.playback.AutoplayMode
import com.brarono.tv.androidlib.business.playback.NextAutoplayAsset
import com.brarono.tv.androidlib.business.playback.PlaybackActivity
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.TrailerPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.log.modules.LogAutoPlay
import com.brarono.tv.androidlib.core.settings.PlayerSharedPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.epg.adultOrFallback
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.log.PlayStopReason
import com.brarono.tv.androidlib.data.player.Originator
import com.brarono.tv.androidlib.data.player.PlayerState
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.application.ApplicationBackgroundedEvent
import com.brarono.tv.androidlib.event.player.KeepAliveFailure
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.PlayerUtils
import com.brarono.tv.androidlib.util.extensions.addedAt
import com.brarono.tv.androidlib.util.extensions.toDurationMs
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertInDebug
import com.brarono.tv.util.log.CrashlyticsLogger
import com.brarono.tv.util.log.Log
import java.time.Duration
import java.time.Instant
import java.net.CookieHandler
import java.net.CookieManager
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Most player queries and commands are passed on to mPlayerSurfaceFragment. They read as false,
 * null or empty, or do nothing, while no fragment is attached.
 */
class PlayerActivity : BraronoTvActivity(), PlaybackActivity, VideoPlayerVisualInterface, VideoPlayerControlsInterface,
    VideoStateInterface, AdvertisementListener, PlayerSettingsDialogListener, DialogHostHolder {

    /**
     * The binding is inflated on first use. onCreate hands its root to setContentView, and
     * dialogHost, the controls and the autoplay view all read from this same instance.
     */
    private val binding by lazy { ActivityPlayerBinding.inflate(layoutInflater) }
    /**
     * The view model factory comes from PlayerActivityAutoplayViewModelClosure2. The model is
     * reset each time the autoplay screen is shown.
     */
    private val autoplayViewModel: AutoplayViewModel by viewModels(factoryProducer = PlayerActivityAutoplayViewModelClosure2)

    override val dialogHost: DialogHost by lazy { DialogHost(binding.dialogComposeView) }

    /**
     * Clears the tap count used by toggle. It is posted three seconds after each counted tap, so
     * only taps closer together than that add up.
     */
    private val mResetPressCounterRunnable = Runnable { mPressCounter = 0 }
    private val resetPressCounterHandler: Handler = ThreadHelper.provideMainHandler()
    /**
     * The ready callback may arrive on any thread, so the fragment is created on the main thread,
     * where fragment transactions and view changes have to run.
     */
    private val playerInitializationListener = object : PlayerSurfaceHelper.Listener {
        override fun isInitialized() {
            ThreadHelper.runOnMainThread {
                createPlayerSurfaceFragment()
            }
        }
    }

    /**
     * Main-thread handler for the auto-hide runnable. delayedHide removes the pending post before
     * posting again, so only one hide is queued at a time.
     */
    private val mHideHandler: Handler = ThreadHelper.provideMainHandler()

    /**
     * Registered only while in picture-in-picture, and unregistered when leaving that mode or on
     * destroy. Both control types call the same method, which pauses or resumes according to
     * isPlaying when the broadcast arrives. Any other value, including the default 0, is ignored.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action != ACTION_MEDIA_CONTROL) return

            when (intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)) {
                CONTROL_TYPE_PLAY -> clickedPlayPauseButton()
                CONTROL_TYPE_PAUSE -> clickedPlayPauseButton()
            }
        }

    }
    /**
     * Holds the autoplay candidate for the current stream. playbackFinished and handleBackPress
     * ask it for the next asset, and onStreamStarted resets it for streams that are not
     * advertisements.
     */
    private val autoplayManager: AutoplayManager = AutoplayManager(lifecycleScope)
    private val mHidePart2Runnable = Runnable {
        hide()
    }
    private val mHideRunnable = Runnable {
        hide()
    }

    val zapLimiter = ZapLimiter(GlobalSettingsManager.playerZapChannelRateLimit)

    /**
     * Observed from initFavorites. Every change to the favorites list rebuilds the zap bar.
     */
    var favorites: LiveData<List<FavoriteElement>>? = null

    /**
     * The channel LiveData currently observed by updateZapBar. It is kept so its observer can be
     * removed before a new one is attached.
     */
    private var channels: LiveData<List<TVChannel>>? = null
    /**
     * Live position captured when a live stream is paused. startReplayAfterLinear uses it as the
     * replay start point, and it is reset to 0 after use and whenever a delayed start runs.
     */
    private var linearPausedPosition: Long = 0
    private var mAdvertisementView: AdvertisementView? = null
    /**
     * Set when the activity enters picture-in-picture and never cleared. From then on
     * finishAndOpenDetail cannot assume the screens that opened the player are still behind it.
     */
    private var mBackstackLost: Boolean = false
    private var mContentView: View? = null
    private var mErrorView: TextView? = null
    private var mFullyHidden = false
    /**
     * Mirrors the current picture-in-picture state. While it is true, show and
     * enablePipAndMediaRouteButton do nothing and the normal controls stay disabled.
     */
    private var mIntoPipMode: Boolean = false
    private var mMediaRouteButton: MediaRouteButton? = null
    /**
     * Playback saved in onPause after a back press. onResume starts it again and then clears it.
     */
    private var mNewPlaybackInfo: PlaybackInfo? = null
    private var mPIPButton: ImageView? = null
    /**
     * Wall-clock time of the last pause. resumePlayer compares it with playerPauseStopPlayerTime
     * to choose between a plain resume and a full restart.
     */
    private var mPausedTime = 0L
    private var mPressCounter = 0
    /**
     * Time the last delayed start was scheduled, used to keep starts at least two seconds apart.
     */
    private var mPreviousOpenTime = 0L
    /**
     * The pending delayed start, non-null from scheduling until it runs. The task checks this
     * field, so clearing it also drops a start that is already queued on the UI thread.
     */
    private var mStartPlaybackTask: TimerTask? = null
    private var mStartPlaybackTimer: Timer? = null

    private var mUpdateInfoViewsTimer: Timer? = null

    private var mUpdatedPosition = false

    var mVideoControls: VideoPlayerControlsView? = null

    /**
     * True while the controls are shown; toggle uses it to choose between hide and show.
     */
    private var mVisible = false
    /**
     * Set by handleBackPress so that onPause knows this pause comes from leaving through back.
     */
    private var onBackPressed = false

    /**
     * False below API 26, where neither check runs. Otherwise the picture-in-picture app-op must
     * be MODE_ALLOWED and the device must report the picture-in-picture feature.
     */
    private val canEnterPiPMode: Boolean
        get() {
            var operationMode = AppOpsManager.MODE_ERRORED
            var hasPiPOnDevice = false

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val appOpsManager = getSystemService(APP_OPS_SERVICE) as AppOpsManager
                operationMode = checkPipOp(appOpsManager)
                hasPiPOnDevice = packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            }

            return (operationMode == AppOpsManager.MODE_ALLOWED && hasPiPOnDevice)
        }

    /**
     * Replacing the fragment with a different value, including null, first stops the old player.
     * stopPlayer and onDestroy rely on this when they clear the field.
     */
    private var mPlayerSurfaceFragment: PlayerSurfaceFragment? = null
        set(value) {
            if (field != value) {
                field?.stopPlayer()
            }
            field = value
        }

    override val audioTrack: Any?
        get() = mPlayerSurfaceFragment?.audioTrack

    /**
     * The language is saved before the fragment switches tracks. A null or empty language is
     * stored as "none": a track with language "" saves "none", and one with "en" saves "en".
     * Values that are not AudioTrackInterface are passed on without being saved.
     */
    override fun onAudioTrackSelected(audioTrack: Any?) {
        if (audioTrack is AudioTrackInterface) {
            val language = audioTrack.language
            PlayerSharedPreferences.audioLanguage = language?.ifEmpty { "none" } ?: "none"
        }
        mPlayerSurfaceFragment?.onAudioTrackSelected(audioTrack)
    }

    override val subtitleTrack: Any?
        get() = mPlayerSurfaceFragment?.subtitleTrack

    /**
     * Saves the choice the same way as audio. A null choice is the entry that
     * clickedPlayerSettingsButton places at the top of the list; it stores "none" with the
     * no-subtitles id. Values of any other type are passed on without being saved.
     */
    override fun onSubtitleTrackSelected(subtitleTrack: Any?) {
        if (subtitleTrack is SubtitleInterface) {
            val language = subtitleTrack.language
            val id = subtitleTrack.id
            PlayerSharedPreferences.subtitleLanguage = if (language.isNullOrEmpty()) "none" else language
            PlayerSharedPreferences.subtitleTrackId =
                if (id.isNullOrEmpty()) PlayerUtils.PREF_NO_SUBS_TRACK_ID else id
        } else if (subtitleTrack == null) {
            PlayerSharedPreferences.subtitleLanguage = "none"
            PlayerSharedPreferences.subtitleTrackId = PlayerUtils.PREF_NO_SUBS_TRACK_ID
        }
        mPlayerSurfaceFragment?.onSubtitleTrackSelected(subtitleTrack)
    }

    override val videoQualityTrack: VideoQualityInterface?
        get() = mPlayerSurfaceFragment?.videoQualityTrack

    override fun onQualitySelected(quality: VideoQualityInterface?) {
        mPlayerSurfaceFragment?.onQualitySelected(quality)
    }

    /**
     * A new PlaybackInfo sent to a running player replaces the current stream. The activity
     * registers with PlaybackHelper again, the old stream is stopped and the new one starts as
     * user-initiated. A missing or mistyped extra ends playback with the streaming error instead.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val mActivity: PlaybackActivity = this
        PlaybackHelper.activity(mActivity)
        // The typed getSerializableExtra overload is used only above API 33. Older versions use
        // the untyped call with a safe cast, so a value of another type yields null.
        val playbackInfo: PlaybackInfo? =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(PLAYBACK_INFO, PlaybackInfo::class.java)
            } else {
                intent.getSerializableExtra(PLAYBACK_INFO) as? PlaybackInfo
            }
        if (playbackInfo == null) {
            stopPlayback(Translation.errorStreaming)
            return
        }
        mVideoControls?.setPauseButtonImage()
        mAdvertisementView?.hideBreakvertisement()
        stopPlayback()
        PlaybackHelper.setPlayStopReason(PlayStopReason.USER_INITIATED)
        PlaybackHelper.startPlayback(playbackInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        LogManager
            .addEvent(
                LogEvent()
                    .type(CategoryType.TRACK)
                    .subType(CategorySubType.PAGE_VIEW)
                    .pageUrl(LogPageUrl.VIDEO_PLAYER)
            )
        // The check is needed because onResume registers as well, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Controls are set up before favorites because favorite changes rebuild the zap bar. The
        // surface fragment is only requested here, so it may not exist yet when playback is
        // requested below; onStreamStarted skips its setup while mPlayerSurfaceFragment is null.
        initPlayerControls()
        initFavorites()
        createPlayerView()

        PlaybackHelper.activity(this)

        // Installs a new in-memory CookieManager as the process-wide default cookie handler for
        // java.net connections.
        CookieHandler.setDefault(CookieManager())

        val startPlaybackHelper = StartPlaybackHelper(dialogHost)
        startPlaybackHelper.setActivity(this)

        val playbackInfo: PlaybackInfo? =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(PLAYBACK_INFO, PlaybackInfo::class.java)
            } else {
                intent.getSerializableExtra(PLAYBACK_INFO) as? PlaybackInfo
            }
        // Without the extra nothing starts here; playback then begins only through onNewIntent or
        // another caller of PlaybackHelper.
        if (playbackInfo != null) {
            PlaybackHelper.setPlayStopReason(PlayStopReason.USER_INITIATED)
            PlaybackHelper.startPlayback(playbackInfo)
        }

        // Sends every back press to handleBackPress instead of the default finish.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPress()
        }

        // On API 28 and up, the window is never laid out into a display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        }
    }

    private fun createPlayerView() {
        // The listener is registered inside lifecycleScope. It later calls
        // createPlayerSurfaceFragment once the helper is ready.
        lifecycleScope.launch {
            PlayerSurfaceHelper.add(playerInitializationListener)
        }
    }

    /**
     * Called once the player surface helper reports it is initialized.
     */
    private fun createPlayerSurfaceFragment() {
        mPlayerSurfaceFragment = PlayerSurfaceHelper.getPlayerSurfaceFragment()
        // Use the PlayerSurfaceFragment embedded in the activity
        val surfaceFragment = mPlayerSurfaceFragment
        // Without a fragment no video can be shown, so the streaming error is displayed and
        // nothing is attached.
        if (surfaceFragment == null) {
            displayErrorTranslation(Translation.errorStreaming)
            return
        }

        surfaceFragment.setMerchant(resources.getString(R.string.merchant))
        surfaceFragment.mVideoPlayerVisualListener = this
        // The fragment itself does not take focus. A click on it toggles the controls, just as a
        // click on the content view does.
        surfaceFragment.setPlayerFocusable(false)
        surfaceFragment.setOnClickListener {
            toggle()
        }
        // commitAllowingStateLoss lets the transaction proceed even when the callback arrives
        // after the activity state was saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.player_surface_container, surfaceFragment, PLAYER_FRAGMENT)
            .commitAllowingStateLoss()
    }

    /**
     * Starts the player through a timer so that two starts are at least two seconds apart: delay =
     * 2000 - (now - previous start). Opened 500 ms after the previous start, the delay is 1500 ms.
     * After 3000 ms it is -1000, which max clamps to 0. On the first call mPreviousOpenTime is 0,
     * so playback starts at once.
     */
    private fun startPlayback() {
        mUpdatedPosition = false
        val now = DateUtil.currentTimeMillis()
        val delay = 2000 - (now - mPreviousOpenTime)
        mPreviousOpenTime = DateUtil.currentTimeMillis()
        if (mStartPlaybackTimer == null) {
            mStartPlaybackTimer = Timer()
        }
        // A pending start is cancelled and replaced, so rapid requests collapse into the last one.
        mStartPlaybackTask?.apply {
            cancel()
            mStartPlaybackTask = null
        }
        mStartPlaybackTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer thread, so all view and player work is posted to the
                // UI thread.
                this@PlayerActivity.runOnUiThread {
                    val playbackInfo = PlaybackHelper.currentPlaybackInfo
                    clearErrorText()
                    // A cleared mStartPlaybackTask means stopPlayback ran after this task was
                    // queued, so the start is dropped.
                    if (intent != null && mStartPlaybackTask != null) {
                        try {
                            linearPausedPosition = 0
                            enablePipAndMediaRouteButton()
                            mPlayerSurfaceFragment?.startSurfacePlayback(null)
                            mAdvertisementView?.hideBreakvertisement()
                            // Advertisements get their reduced control set. Any other stream has
                            // its controls disabled here until enableVideoControlsInteraction
                            // turns them back on.
                            if (playbackInfo is AdvertisementPlaybackInfo) {
                                mVideoControls?.disableVideoControlsForAdvertisement()
                            } else {
                                mVideoControls?.disableVideoControls()
                            }

                            if (!PlaybackHelper.isCurrentLive) {
                                mVideoControls?.hideZapBar()
                            }
                            mVideoControls?.setAdvertisementText()
                            mVideoControls?.setPauseButtonImage()
                            startUpdateTimerViews()
                            PlaybackHelper.startBookmarkTimer()
                            mStartPlaybackTask = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mStartPlaybackTask = null
                            if (PlaybackHelper.nextStreamAvailable()) {
                                if (playbackInfo is AdvertisementPlaybackInfo) {
                                    PlaybackHelper.startNextStream()
                                }
                            }
                        }
                        // While in picture-in-picture, this refreshes the window's actions with
                        // the playing state.
                        setupActionsPictureInPicture(true)
                    } else {
                        mStartPlaybackTask = null
                    }
                }
            }
        }
        mStartPlaybackTimer?.schedule(
            mStartPlaybackTask,
            max(0L, delay)
        )
    }

    /**
     * Does nothing in picture-in-picture. Otherwise it shows the PiP button when the app-op and
     * the device allow it, and shows or removes the cast button according to chromeCastEnabled.
     */
    private fun enablePipAndMediaRouteButton() {
        if (mIntoPipMode) {
            return
        }

        if (canEnterPiPMode) {
            showPiPButton()
        }

        if (GlobalSettingsManager.chromeCastEnabled) {
            mMediaRouteButton?.visibility = View.VISIBLE
        } else {
            mMediaRouteButton?.visibility = View.GONE
        }
    }

    /**
     * Cancels a pending delayed start, queues the auto-hide and releases the fragment's player,
     * but keeps the fragment itself.
     */
    private fun stopPlayback() {
        mStartPlaybackTask?.apply {
            cancel()
            mStartPlaybackTask = null
        }
        delayedHide()
        releasePlayer()
    }

    /**
     * A failure while releasing is logged and swallowed, so resumePlayer and
     * startReplayAfterLinear can still start the next stream.
     */
    private fun releasePlayer() {
        try {
            mPlayerSurfaceFragment?.releasePlayer()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to release player")
        }
    }

    /**
     * The button sets mIntoPipMode before the mode-change callback arrives, so show() stays inert
     * during the transition.
     */
    fun initPiPPlayerControls() {
        mPIPButton = findViewById<View>(R.id.pip_icon) as ImageView
        showPiPButton()

        mPIPButton?.setOnClickListener {
            mIntoPipMode = true
            hide()
            enterPictureInPictureMode(getPIPParams(isPlaying))
        }
    }

    private fun initFavorites() {
        // The observer is tied to this activity's lifecycle, and every new favorites list calls
        // updateZapBar.
        favorites = FavoriteManager.getAllFavorites()
        favorites?.observe(this) { updateZapBar() }
    }

    /**
     * Runs again on every onStreamStarted and in startReplayAfterLinear. Listeners, selectors and
     * click handlers are set again each time, which replaces them rather than adding to them.
     */
    private fun initPlayerControls() {
        mVideoControls = binding.videoPlayerControls
        mVideoControls?.videoPlayerControlsListener = this
        mVideoControls?.videoStateCallback = this

        // The controls report user interaction through this lambda to push the auto-hide further
        // back.
        mVideoControls?.restartHideControlsTimer = { restartHideTimer() }

        // The PiP button is looked up only when entry is possible right now. Otherwise mPIPButton
        // keeps its previous value.
        if (canEnterPip()) {
            initPiPPlayerControls()
        }
        mMediaRouteButton =
            findViewById<View>(R.id.media_route_button) as MediaRouteButton

        mMediaRouteButton?.setRouteSelector(CustomMediaRouteActionProvider.createRoutSelector())
        mMediaRouteButton?.setDialogFactory(CustomMediaRouteActionProvider.createDialogFactory())

        enablePipAndMediaRouteButton()
        mAdvertisementView = binding.breakvertisementView
        mAdvertisementView?.apply {
            advertisementListener = this@PlayerActivity
            videoPlayerActivity = this@PlayerActivity
        }
        val contentViewLocal: View = binding.playerContent
        val insetsController = WindowCompat.getInsetsController(window, contentViewLocal)
        // Hidden system bars reappear briefly on a swipe and then hide again on their own.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        contentViewLocal.setOnClickListener {
            toggle()
        }
        mContentView = contentViewLocal
        mErrorView = binding.playerError
    }

    /**
     * Picks the screen to return to. While an advertisement plays, the stream it precedes is used:
     * the requested one if known, otherwise mOriginalStream. Each playback type maps to a program
     * or VOD detail intent; any other type gives null, and then no detail screen is opened.
     */
    private fun openDetailIntent(): Intent? {

        val playbackInfo =
            if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) {
                PlaybackHelper.requestedPlaybackInfo ?: PlaybackHelper.mOriginalStream
            } else {
                PlaybackHelper.currentPlaybackInfo
            }
        val intentToOpen = when (playbackInfo) {
            is LivePlaybackInfo ->
                IntentResolver.getIntentForProgram(playbackInfo.programInfo, true)

            is ReplayPlaybackInfo ->
                IntentResolver.getIntentForProgram(
                    playbackInfo.show.programInfo.program.programId,
                    playbackInfo.show.schedule?.scheduleId,
                    playbackInfo.show.programInfo.program.adultOrFallback,
                    null,
                    true,
                    null
                )

            is RecordingPlaybackInfo ->
                IntentResolver.getIntentForProgram(
                    playbackInfo.recordingGroup.recording.program,
                    playbackInfo.recordingGroup.recording.schedule,
                    playbackInfo.recordingGroup.recording.adult,
                    playbackInfo.recordingGroup,
                    true,
                    playbackInfo.recordingGroup.recording.device
                )

            is VodPlaybackInfo ->
                IntentResolver.getIntentForVod(playbackInfo.vod.id, true)

            is TrailerPlaybackInfo ->
                IntentResolver.getIntentForVod(playbackInfo.vod?.id, true)

            else -> null
        }
        return intentToOpen
    }

    /**
     * Runs only when the channel rights request succeeds. The old channel LiveData loses its
     * observers before the new one is observed, so repeated calls from show() do not stack
     * observers. PlayerActivityUpdateZapBarClosure1x1 receives the rights fetched here.
     */
    private fun updateZapBar() = lifecycleScope.launch {
        EpgRepository.getInstance().getChannelRights().let {
            if (it is Response.Success) {
                val rights = it.data

                channels?.removeObservers(this@PlayerActivity)
                channels = TVChannelManager.getFilteredChannels()
                channels?.observe(
                    this@PlayerActivity,
                    PlayerActivityUpdateZapBarClosure1x1(this@PlayerActivity, rights)::invoke
                )
            }
        }
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Trigger the initial hide() shortly after the activity has been created.
        delayedHide()
    }

    override fun onStart() {
        super.onStart()
        // Does nothing once stopPlayer has cleared the fragment.
        mPlayerSurfaceFragment?.startLifecycleDelegate()
    }

    /**
     * The lifecycle delegate is always resumed, but the player only when it is paused and not
     * playing. If playerPauseStopPlayerTime were 60000 ms, a non-live stream paused for 30 s would
     * play in place. One paused for 90 s would store its bookmark, release the player and
     * reinitialize the manifest before startPlayback runs.
     */
    private fun resumePlayer() {
        mPlayerSurfaceFragment?.resumeLifecycleDelegate()

        if (!isPaused) {
            return
        }

        if (isPlaying) {
            return
        } else if (mAdvertisementView?.isBreakvertisementVisible() == true) {

        } else {
            PlaybackHelper.startBookmarkTimer()
            mVideoControls?.setPauseButtonImage()

            if (!PlaybackHelper.isCurrentLive) {
                val playerPauseStopTime = GlobalSettingsManager.playerPauseStopPlayerTime
                PlaybackHelper.startWatchlistTimer()
                PlaybackHelper.startPlayingTimer()
                if (DateUtil.currentTimeMillis() - mPausedTime < playerPauseStopTime) {
                    mPlayerSurfaceFragment?.play()
                    PlaybackHelper.logState(PlayerState.PLAYING, Originator.PLAYER)
                    setupActionsPictureInPicture(true)
                } else if (mPlayerSurfaceFragment != null) {
                    PlaybackHelper.storeBookmark(position, duration)

                    releasePlayer()
                    PlaybackHelper.reinitializeManifest {
                        startPlayback()
                    }
                }
            } else {
                // Do not resume the player for live playback. Play the playbackInfo instead.
                val pauseLinearPlayback = PlaybackHelper.currentPlaybackInfo
                pauseLinearPlayback?.apply {
                    PlaybackHelper.setPlayStopReason(PlayStopReason.USER_INITIATED)
                    PlaybackHelper.startPlayback(this)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        registerEventBus()

        onBackPressed = false
        show()

        // A playback saved by onPause after a back press restarts here. The activity registers
        // with PlaybackHelper first, because stopPlayer detached it.
        mNewPlaybackInfo?.apply {
            PlaybackHelper.activity(this@PlayerActivity)
            PlaybackHelper.setPlayStopReason(PlayStopReason.USER_INITIATED)
            PlaybackHelper.startPlayback(this)
            mNewPlaybackInfo = null
        }

        mPlayerSurfaceFragment?.resumeLifecycleDelegate()
        // The orientation layout is applied on every resume, not only on configuration changes.
        updateOrientation(resources.configuration.orientation)

    }

    /**
     * Only a pause that follows a back press stops the player here. Other pauses, such as entering
     * picture-in-picture, leave it running until onStop.
     */
    override fun onPause() {
        super.onPause()
        if (onBackPressed) {
            mNewPlaybackInfo = PlaybackHelper.currentPlaybackInfo
            stopPlayer()
        }
    }

    /**
     * Backgrounding the app closes the player outright.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ApplicationBackgroundedEvent) {
        finish()
    }


    /**
     * The player stops whenever the activity stops. A stop while still in picture-in-picture, such
     * as when that window is dismissed, also finishes the activity.
     */
    override fun onStop() {
        super.onStop()

        if (mPlayerSurfaceFragment != null) {
            stopPlayer()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode) {
                finish()
            }
        }
    }

    /**
     * The bookmark is stored first because position and duration are read from
     * mPlayerSurfaceFragment, which is cleared below. Live streams are only paused; others also
     * stop the bookmark, watchlist and playing timers and record the pause time. Clearing the
     * field makes its setter stop the old player, and then PlaybackHelper stops and is detached.
     */
    private fun stopPlayer() {
        PlaybackHelper.storeBookmark(position, duration)

        if (isPlaying) {
            if (PlaybackHelper.isCurrentLive) {
                mPlayerSurfaceFragment?.pause()
            } else {
                PlaybackHelper.stopBookmarkTimer()
                PlaybackHelper.cancelWatchlistTimer()
                PlaybackHelper.cancelPlayingTimer()

                mPlayerSurfaceFragment?.pause()
                mPausedTime = DateUtil.currentTimeMillis()
                mVideoControls?.setPauseButtonImage()
                PlaybackHelper.logState(PlayerState.PAUSED, Originator.PLAYER)
            }
        }

        mPlayerSurfaceFragment = null
        stopUpdateTimerViews()
        PlaybackHelper.stopPlayback()
        PlaybackHelper.activity(null)

        mAdvertisementView?.hideBreakvertisement()

        System.gc()
    }

    override val position: Long?
        get() = mPlayerSurfaceFragment?.currentPlaybackPosition

    // PlaybackActivity declares a non-null duration: an unknown one (live) is given as zero
    override val duration: Duration
        get() = playbackDuration() ?: Duration.ZERO

    /**
     * A schedule wins: one running from 20:00 to 21:00 gives one hour, whatever the player
     * reports. Without a schedule the player's own duration is used. Live streams, or a missing or
     * negative player duration, give null instead.
     */
    private fun playbackDuration(): Duration? {
        val schedule = PlaybackHelper.currentPlaybackInfo?.schedule
        return if (schedule != null) {
            DateUtil.between(
                schedule.published.start,
                schedule.published.end
            )
        } else {
            val playerDuration = mPlayerSurfaceFragment?.playerDuration
            if (PlaybackHelper.isCurrentLive || playerDuration == null || playerDuration.isNegative) {
                null
            } else {
                playerDuration
            }
        }
    }

    override fun onSeekbarScrubbed(seekBar: SeekBar, progress: Int, thumbnailBottom: Int, thumbnailScaleFactor: Int) {
        mPlayerSurfaceFragment?.onSeekbarScrubbed(seekBar, progress, thumbnailBottom, thumbnailScaleFactor)
    }

    override fun onSeekbarReleased() {
        mPlayerSurfaceFragment?.onSeekbarReleased()
    }

    /**
     * Listeners held by the views are cleared, and clearing the fragment field stops its player
     * through the setter. Logs are flushed only when the whole app is in the background.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeHideBottomRunnable()
        stopUpdateTimerViews()

        mVideoControls?.videoPlayerControlsListener = null
        mVideoControls?.videoStateCallback = null
        mVideoControls = null

        mAdvertisementView?.advertisementListener = null
        mAdvertisementView?.videoPlayerActivity = null
        mAdvertisementView = null

        mPlayerSurfaceFragment = null

        unregisterEventBus()
        unregisterPiPReceiver()

        if (!ApplicationContextProvider.isBackgrounded) {
            return
        }
        LogManager.flush()
    }

    /**
     * Each tap counts toward a hidden metrics overlay. A counted tap increments the counter and
     * restarts the 3 s reset. The tap that finds the counter equal to playerDebugMetricsClickCount
     * shows the metrics. With a count of 5, the sixth quick tap shows them, and the counter stays
     * at 5 until closePlayer resets it. Every tap also toggles the controls.
     */
    fun toggle() {
        if (mPressCounter == GlobalSettingsManager.playerDebugMetricsClickCount) {
            with(resetPressCounterHandler) {
                removeCallbacks(mResetPressCounterRunnable)
                mPlayerSurfaceFragment?.setMetricsVisible(true)
            }
        } else {
            with(resetPressCounterHandler) {
                removeCallbacks(mResetPressCounterRunnable)
                postDelayed(mResetPressCounterRunnable, 3000L)
                ++mPressCounter
            }
        }

        if (mVisible) {
            hide()
        } else {
            show()
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
     * which is the usual case outside picture-in-picture.
     */
    private fun unregisterPiPReceiver() {
        try {
            unregisterReceiver(mReceiver)
        } catch (exception: IllegalArgumentException) {
            // Nothing to unregister
        }
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        val contentView = mContentView ?: return
        // Edge-to-edge layout is set before the bars are hidden, so the content can use the space
        // they leave.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, contentView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.statusBars())
            controller.hide(WindowInsetsCompat.Type.navigationBars())
        }
    }

    @Suppress("DEPRECATION")
    private fun showSystemUi() {
        val contentView = mContentView ?: return
        // Edge-to-edge layout stays on while the bars are visible, so showing them does not resize
        // the content.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        WindowCompat.getInsetsController(window, contentView)
            .let { controller ->
                controller.show(WindowInsetsCompat.Type.statusBars())
                controller.show(WindowInsetsCompat.Type.navigationBars())
            }
    }

    /**
     * Slides the cast and PiP buttons sideways out of view rather than changing their visibility.
     * With a 16 px margin and 48 px buttons, the cast button moves 64 px and the PiP button 112
     * px, because it clears both heights. The slide is skipped when no application context is
     * available.
     */
    private fun hide() {
        supportActionBar?.hide()
        hideSystemUI()
        val context = ApplicationContextProvider.getContext()
        val resources = context?.resources
        if (resources != null) {
            mMediaRouteButton?.animate()?.apply {
                val margin = resources.getDimensionPixelSize(R.dimen.media_route_button_margin_top)

                translationX(
                    (margin + (mMediaRouteButton?.height ?: 0)).toFloat()
                )
            }?.start()

            mPIPButton?.animate()?.apply {
                val margin = resources.getDimensionPixelSize(R.dimen.media_route_button_margin_top)
                val offset = margin + (mPIPButton?.height ?: 0) + (mMediaRouteButton?.height ?: 0)
                translationX(
                    offset.toFloat()
                )
            }?.start()
        }
        mVisible = false
        mVideoControls?.startHideAnimation()
    }

    /**
     * Does nothing in picture-in-picture. A live stream refreshes the zap bar on every show. The
     * cast button stays hidden during advertisements and breakvertisements, or when casting is
     * off. The PiP button is hidden only during a breakvertisement. Buttons that are shown slide
     * back to their resting place.
     */
    private fun show() {
        if (mIntoPipMode) {
            return
        }

        mVisible = true
        mFullyHidden = false
        supportActionBar?.show()

        showSystemUi()

        if (PlaybackHelper.isCurrentLive) {
            updateZapBar()
        }
        mVideoControls?.startShowAnimation()

        val playbackInfo = PlaybackHelper.currentPlaybackInfo
        if (playbackInfo is AdvertisementPlaybackInfo || (mAdvertisementView?.isBreakvertisementVisible() == true)) {
            hideMediaRouteButton()
        } else if (GlobalSettingsManager.chromeCastEnabled) {
            showMediaRouteButton()
            mMediaRouteButton?.animate()?.translationX(0.0f)?.start()
        } else {
            hideMediaRouteButton()
        }

        if (mAdvertisementView?.isBreakvertisementVisible() == true) {
            hidePiPButton()
        } else {
            showPiPButton()
            mPIPButton?.animate()?.translationX(0.0f)?.start()
        }

        // Schedule a timer to hide the UI after a fixed delay
        delayedHide()
    }

    private fun hidePiPButton() {
        mPIPButton?.visibility = View.GONE
        findViewById<View>(R.id.pip_label)?.visibility = View.GONE // its word goes with it
    }

    private fun showPiPButton() {
        mPIPButton?.visibility = View.VISIBLE
        findViewById<View>(R.id.pip_label)?.visibility = View.VISIBLE // its word goes with it
    }

    private fun hideMediaRouteButton() {
        mMediaRouteButton?.visibility = View.GONE
    }

    private fun showMediaRouteButton() {
        mMediaRouteButton?.visibility = View.VISIBLE
    }

    /**
     * Schedules a call to hide() in delayMillis, canceling any
     * previously scheduled calls.
     */
    private fun delayedHide(delayMillis: Int = AUTO_HIDE_DELAY_MILLIS) {
        // The default delay is playerHideControlsPeriod, as read when the companion object was
        // initialized.
        mHideHandler.removeCallbacks(mHideRunnable)
        mHideHandler.postDelayed(mHideRunnable, delayMillis.toLong())
    }

    /**
     * Entry point for the controls' restartHideControlsTimer callback.
     */
    internal fun restartHideTimer() {
        delayedHide()
    }

    /**
     * Starts a repeating timer that runs first immediately and then every PROGRESS_UPDATE_PERIOD
     * ms, posting to the UI thread. Starting again cancels the previous timer, so only one runs at
     * a time.
     */
    override fun startUpdateTimerViews() {
        mUpdateInfoViewsTimer?.cancel()
        mUpdateInfoViewsTimer = Timer()
        mUpdateInfoViewsTimer?.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    // A missing player duration counts as zero, and a missing fragment gives
                    // position 0.
                    var playerDuration = mPlayerSurfaceFragment?.playerDuration
                    if (playerDuration == null) {
                        playerDuration = Duration.ZERO
                    }
                    var currentPosition = mPlayerSurfaceFragment?.currentPlaybackPosition ?: 0L
                    val bookmarkOffset = PlaybackHelper.bookmarkOffset
                    val playbackInfo = PlaybackHelper.currentPlaybackInfo
                    if (Log.isEnabled) {
                        Log.d(TAG, "Current position: " + currentPosition.toDurationMs() + " / " + playerDuration)
                    }
                    // A position above this threshold is treated as invalid and replaced by -1.
                    if (currentPosition > 1000000000) {
                        // Still getting wrong position.
                        currentPosition = -1L
                    }

                    val date1: Instant? = playbackInfo?.eventStartTime
                    val date2: Instant? = playbackInfo?.eventEndTime

                    // For live streams, the position comes from the live calculation (-1 without a
                    // fragment). The duration is the event window, or zero if either end is
                    // missing.
                    if (PlaybackHelper.isCurrentLive) {
                        currentPosition = mPlayerSurfaceFragment?.calculateLivePosition() ?: -1L
                        playerDuration = if (date1 != null && date2 != null) {
                            DateUtil.between(date1, date2)
                        } else {
                            Duration.ZERO
                        }
                    } else if (PlaybackHelper.isOpenEnded() && playbackInfo != null) {
                        val startDate = PlaybackHelper.streamEventStartTime
                        val endDate = PlaybackHelper.streamEventEndTime
                        playerDuration = if (startDate != null && endDate != null) {
                            DateUtil.between(
                                startDate,
                                endDate
                            )
                        } else if (date1 != null && date2 != null) {
                            DateUtil.between(
                                date1,
                                date2
                            ).plus(bookmarkOffset)
                        } else {
                            assertInDebug()
                            Duration.ZERO
                        }
                        if (currentPosition > (playerDuration.toMillis())) {
                            closePlayer()
                        }
                    }

                    // The controls receive position, duration and bookmark offset, and the
                    // advertisement view refreshes its skip time on the same tick.
                    mVideoControls?.let {
                        it.setTime(currentPosition.toDurationMs(), playerDuration, bookmarkOffset)
                    }
                    videoInfoUpdated()
                    mAdvertisementView?.updateSkipTime()
                }
            }
        }, 0, PROGRESS_UPDATE_PERIOD.toLong())
    }

    override fun stopUpdateTimerViews() {
        mUpdateInfoViewsTimer?.cancel()
        mUpdateInfoViewsTimer = null
    }

    /**
     * Records ERROR as the stop reason. Live streams call stopPlayback(false); others use the
     * default call. If a delayed start is still pending, only the progress bar is hidden and the
     * message is not shown. Otherwise the player stops, play/pause and the controls are hidden,
     * and the message appears.
     */
    private fun stopPlayback(errorMessageTranslated: String?) {
        PlaybackHelper.setPlayStopReason(PlayStopReason.ERROR)
        if (PlaybackHelper.isCurrentLive) {
            PlaybackHelper.stopPlayback(false)
        } else {
            PlaybackHelper.stopPlayback()
        }

        if (mStartPlaybackTask != null) {
            hideProgressBar()
            return
        }

        mPlayerSurfaceFragment?.stopPlayer()
        mVideoControls?.hidePlayPauseButton()
        mVideoControls?.startHideAnimation()
        setErrorText(errorMessageTranslated)
        hideProgressBar()
    }

    private fun clearErrorText() {
        mErrorView?.setTextOrHide(null)
    }

    private fun setErrorText(text: String?) {
        mErrorView?.setTextOrHide(text)
    }

    /**
     * The reason is set to FINISHED first, and getNextAsset is asked in every case. A queued next
     * stream, such as content after an advertisement, comes first. Next comes an autoplay
     * candidate, offered only outside picture-in-picture. Otherwise the bookmark is stored and the
     * player closes toward the detail screen.
     */
    override fun playbackFinished() {
        PlaybackHelper.setPlayStopReason(PlayStopReason.FINISHED)
        val (nextPlaybackInfo, shouldAutoplay) = autoplayManager.getNextAsset()
        if (PlaybackHelper.nextStreamAvailable()) {
            stopPlayback()
            PlaybackHelper.startNextStream()
        } else if (nextPlaybackInfo != null && !isInPictureInPictureModeCompat()) {
            showAutoplayView(nextPlaybackInfo, shouldAutoplay)
        } else {
            val playbackDuration = duration
            PlaybackHelper.storeBookmark(position, playbackDuration)
            openDetailIntentAndClosePlayer()
        }
    }

    /**
     * The current stream stops before the autoplay screen covers the player. Back inside that
     * screen goes to PlayerActivityShowAutoplayViewClosure1x1 and its other event to
     * PlayerActivityShowAutoplayViewClosure1x2, both given the next asset.
     */
    private fun showAutoplayView(nextPlaybackInfo: NextAutoplayAsset, shouldAutoplay: AutoplayMode) {
        stopPlayback()

        val autoplayAsset = AutoplayAsset.fromNextAutoplayAsset(nextPlaybackInfo)
        LogAutoPlay.pageView(
            nextPlaybackInfo.currentAssetId,
            nextPlaybackInfo.currentAssetType,
            nextPlaybackInfo.nextAssetId,
            nextPlaybackInfo.nextAssetType
        )

        binding.autoplayView.visibility = View.VISIBLE
        autoplayViewModel.reset()
        binding.autoplayView.setContent {
            BackHandler(onBack = PlayerActivityShowAutoplayViewClosure1x1(nextPlaybackInfo, this@PlayerActivity))
            AutoplayScreen(
                autoplayViewModel,
                autoplayAsset,
                shouldAutoplay,
                PlayerActivityShowAutoplayViewClosure1x2(nextPlaybackInfo, this@PlayerActivity)
            )
        }
    }

    /**
     * Removes the autoplay screen, including its Compose content and back handler, before the next
     * asset starts. The manager is then reset so the used candidate is not offered again.
     */
    internal fun onAutoplayCountDownFinished(nextPlaybackInfo: NextAutoplayAsset, autoplayMode : AutoplayMode){
        binding.autoplayView.visibility = View.INVISIBLE
        binding.autoplayView.setContent { }
        PlaybackHelper.startPlayback(nextPlaybackInfo.playbackInfo, false, autoplayMode)
        autoplayManager.reset()
    }

    /**
     * After picture-in-picture, the detail screen starts and the player finishes. When the app is
     * still open behind the player, it only finishes. Otherwise the task is removed and rebuilt as
     * the main screen plus the detail screen.
     */
    private fun finishAndOpenDetail(detailIntent: Intent?) {
        if (hasPlayedPip()) {
            detailIntent?.apply(::startActivity)
            finish()
        } else if (isAppOpen()) {
            finish()
        } else {
            finishAndRemoveTask()
            reconstructBackStack(detailIntent)
        }
    }

    /**
     * Two or more tasks holding activities are taken as a sign of picture-in-picture. If tasks
     * cannot be counted, the lost-backstack flag decides.
     */
    private fun hasPlayedPip(): Boolean {
        return hasMinimumTasks(amount = 2) ?: mBackstackLost
    }

    /**
     * True only when at least one task exists and the activity has never been in
     * picture-in-picture. An uncountable task list falls back to the flag alone.
     */
    private fun isAppOpen(): Boolean {
        return hasMinimumTasks(amount = 1)?.let {
            it && !mBackstackLost
        } ?: !mBackstackLost
    }

    /**
     * Returns null when the activity service cannot be obtained. From API 23 it counts this app's
     * tasks that hold at least one activity, so two such tasks make amount 2 true. Before API 23
     * it checks whether any of the first five running tasks runs at least amount activities.
     */
    @Suppress("DEPRECATION")
    private fun hasMinimumTasks(amount: Int): Boolean? {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as? ActivityManager ?: return null

        val hasTasks = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activityManager.appTasks.filter { it.taskInfo.numActivities > 0 }.size >= amount
        } else {
            activityManager.getRunningTasks(5).firstOrNull { it.numRunning >= amount } != null
        }
        return hasTasks
    }

    /**
     * The main screen is pushed with its parent stack, then the detail intent on top when present,
     * so back from the detail screen leads to the main screen.
     */
    private fun reconstructBackStack(detailIntent: Intent?) {
        TaskStackBuilder.create(this).apply {
            addNextIntentWithParentStack(IntentResolver.getIntentForMainActivity(null, false))
            detailIntent?.apply(::addNextIntent)
        }.startActivities()
    }

    /**
     * A keep-alive failure shows the streaming error and then takes the normal end-of-stream path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: KeepAliveFailure) {
        setErrorText(Translation.errorStreaming)
        playbackFinished()
    }

    /**
     * The adult warning is set on the controls only when the error code equals the adult-warning
     * key. The streaming error text is shown in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlaybackInfoRequestFailureEvent) {
        stopPlayback()
        hideProgressBar()
        videoInfoUpdated()
        if (event.error.errorCode == TrnKey.DETAIL_ADULT_WARNING.value) {
            mVideoControls?.setAdultAdultWarning()
        }
        setErrorText(Translation.errorStreaming)
    }

    override fun onError(response: ErrorResponse) {
        stopPlayback(Translation.getError(response, TrnKey.ERROR_STREAMING))
    }

    /**
     * Any previous player is released first. The rest runs only with a fragment attached: the
     * screen is kept on, the player listener refreshed, the controls rebuilt and the delayed start
     * scheduled. An advertisement leaves the autoplay state as it is, so it carries over into the
     * stream that follows.
     */
    override fun onStreamStarted(action: AssetAction?) {
        stopPlayback()

        if (mPlayerSurfaceFragment != null) {
            clearErrorText()
            mPlayerSurfaceFragment?.setKeepScreenOn(true)
            mPlayerSurfaceFragment?.refreshPlayerListener()
            initPlayerControls()

            videoInfoUpdated()
            startPlayback()
            show() // Show video controls while playing

            val playbackInfo = PlaybackHelper.currentPlaybackInfo
            if (playbackInfo !is AdvertisementPlaybackInfo) {
                autoplayManager.reset()
            }
        }
    }

    override fun videoInfoUpdated() {
        mVideoControls?.videoInfoUpdated()
    }

    override fun onStreamStopped() {
        finish()
    }

    override fun showStillWatchingDialog() {
        val stillWatchingDialog = StillWatchingDialog(dialogHost, lifecycle, lifecycleScope)
        stillWatchingDialog.show()
    }

    /**
     * Outside picture-in-picture, an autoplay candidate takes the back press first. Only without
     * one is onBackPressed set for onPause and the player closed.
     */
    override fun handleBackPress() {
        val (nextPlaybackInfo: NextAutoplayAsset?, shouldAutoplay: AutoplayMode) = autoplayManager.getNextAsset()
        if (nextPlaybackInfo != null && !isInPictureInPictureModeCompat()) {
            showAutoplayView(nextPlaybackInfo, shouldAutoplay)
            return
        }
        onBackPressed = true
        closePlayer()
    }

    /**
     * While the metrics overlay is visible, closing only hides it and restarts the tap count, so
     * the next back press leaves.
     */
    private fun closePlayer() {
        if (mPlayerSurfaceFragment?.isMetricsVisible == true) {
            mPlayerSurfaceFragment?.setMetricsVisible(false)
            mPressCounter = 0
        } else {
            openDetailIntentAndClosePlayer()
        }
    }

    private fun openDetailIntentAndClosePlayer() {
        finishAndOpenDetail(openDetailIntent())
    }

    /**
     * Leaving through home enters picture-in-picture automatically when allowed. An
     * IllegalStateException from entering is logged instead of crashing.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (canEnterPip()) {
            try {
                enterPictureInPictureMode(getPIPParams(isPlaying))
            } catch (e: IllegalStateException) {
                CrashlyticsLogger.logToCrashLytics(e)
            }
        }
    }

    /**
     * Requires API 26, not already being in picture-in-picture, the app-op and device feature, and
     * neither the autoplay screen nor an error being on screen.
     */
    private fun canEnterPip() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && !isInPictureInPictureMode
            && canEnterPiPMode
            && binding.autoplayView.visibility != View.VISIBLE
            && binding.playerError.visibility != View.VISIBLE

    /**
     * Live streams show play/pause only if they can be watched in replay, because pausing live
     * switches to replay. Every other type shows it.
     */
    private fun shouldShowPlayPauseIconInPip(): Boolean {
        return (PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo)?.canWatchInReplay()
            ?: true
    }

    /**
     * Refreshes the params only while already in picture-in-picture; otherwise nothing happens.
     */
    private fun setupActionsPictureInPicture(playing: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mIntoPipMode && canEnterPiPMode) {
            hide()
            setPictureInPictureParams(getPIPParams(playing))
        }
    }

    private fun getPIPParams(playing: Boolean): PictureInPictureParams {
        return PIPParamsBuilderFactory.create(
            mVideoControls,
            shouldShowPlayPauseIconInPip(),
            playing,
            this
        ).build()
    }

    override fun updatePictureInPictureActions() {
        setupActionsPictureInPicture(isPlaying)
    }

    /**
     * Entering marks the back stack as lost for good, hides the controls, refreshes the actions
     * and registers the exported media-control receiver, so the window's buttons can reach the
     * activity. Leaving unregisters it and restores the controls.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        mIntoPipMode = isInPictureInPictureMode
        if (mIntoPipMode) {
            mBackstackLost = true
            hide()
            updatePictureInPictureActions()
            ContextCompat.registerReceiver(
                this,
                mReceiver,
                IntentFilter(ACTION_MEDIA_CONTROL),
                ContextCompat.RECEIVER_EXPORTED
            )
        } else {
            unregisterPiPReceiver()
            showPiPButton()
            mVideoControls?.apply {
                startShowAnimation()
                enableVideoControls()
            }
        }
        mAdvertisementView?.updatePictureInPictureMode(isInPictureInPictureMode)
    }

    override fun displayErrorCode(errorCode: String, shouldStopPlayer: Boolean) {
        displayErrorTranslation(Translation.getError(errorCode, TrnKey.ERROR_GENERAL), shouldStopPlayer)
    }

    /**
     * The error replaces the progress bar and disables the controls. hideError undoes each of
     * these steps.
     */
    override fun displayErrorTranslation(errorTranslation: String, shouldStopPlayer: Boolean) {
        hideProgressBar()
        setErrorText(errorTranslation)
        disableVideoControlsInteraction()
    }

    override fun hideError() {
        showProgressBar()
        clearErrorText()
        enableVideoControlsInteraction()
    }

    /**
     * A null delay falls back to the default hide delay.
     */
    override fun delayedHideBottom(delayMillis: Int?) {
        delayMillis?.apply {
            delayedHide(delayMillis) // Hide bottom controls
        } ?: delayedHide()
    }

    override fun removeHideBottomRunnable() {
        mHideHandler.removeCallbacks(mHidePart2Runnable)
    }

    override fun hideProgressBar(resetShouldProgressbarBeDisplayed: Boolean) {
        binding.progress.visibility = View.GONE
    }

    override fun showProgressBar() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun disableVideoControlsInteraction() {
        mVideoControls?.disableVideoControls()
    }

    /**
     * Advertisements get their own controls, and in picture-in-picture the normal controls stay
     * disabled.
     */
    override fun enableVideoControlsInteraction() {
        val playbackInfo = PlaybackHelper.currentPlaybackInfo
        if (playbackInfo is AdvertisementPlaybackInfo) {
            enableVideoControlsForAdvertisement()
        } else if (!mIntoPipMode) {
            mVideoControls?.enableVideoControls()
        }
    }

    /**
     * Feeds the autoplay manager the player's duration in ms on each position change. Nothing
     * happens without a fragment or a duration.
     */
    override fun videoPlaybackPositionChanged(position: Long) {
        mPlayerSurfaceFragment?.playerDuration?.let {
            autoplayManager.prepareAutoplayIfNeeded(it.toMillis())
        }
    }

    /**
     * Runs while playing and pauses the stream. The breakvertisement starts, and the live position
     * is kept for a later replay start (-1 without a fragment). The watchlist and playing timers
     * are cancelled and the pause is logged.
     */
    private fun clickedPlayButton() {
        mAdvertisementView?.startBreakvertisement()

        linearPausedPosition = mPlayerSurfaceFragment?.calculateLivePosition() ?: -1

        PlaybackHelper.cancelWatchlistTimer()
        PlaybackHelper.cancelPlayingTimer()

        mPlayerSurfaceFragment?.pause()
        mPausedTime = DateUtil.currentTimeMillis()

        PlaybackHelper.logState(PlayerState.PAUSED, Originator.PLAYER)
        mVideoControls?.setPlayButtonImage()
        if (canEnterPiPMode) {
            updatePictureInPictureActions()
        }
    }

    /**
     * A paused live stream continues as replay from the saved position minus the compensation. A
     * saved 120000 with a compensation of 5000 starts replay at 115000. The player is released
     * before pauseLinearPlaybackInfo starts, and the controls are rebuilt afterwards.
     */
    private fun startReplayAfterLinear() {
        if (!PlaybackHelper.isCurrentLive) {
            // linear -> replay is allowed only from live playback
            return
        }

        val compensation = GlobalSettingsManager.playerLivePauseResumeCompensation
        PlaybackHelper.prepareReplayPlayback(linearPausedPosition - compensation)
        linearPausedPosition = 0
        releasePlayer()

        val pauseLinearPlayback = PlaybackHelper.pauseLinearPlaybackInfo
        pauseLinearPlayback?.apply {
            PlaybackHelper.setPlayStopReason(PlayStopReason.USER_INITIATED)
            PlaybackHelper.startPlayback(pauseLinearPlayback)
        }
        initPlayerControls()
    }

    /**
     * Runs when not playing. A live stream turns into replay, and any other stream resumes. In
     * picture-in-picture only the window actions are refreshed; otherwise the controls are shown.
     */
    private fun clickedPauseButton() {
        mAdvertisementView?.hideBreakvertisement()
        if (PlaybackHelper.isCurrentLive) {
            startReplayAfterLinear()
        } else {
            resumePlayer()
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode)) {
            updatePictureInPictureActions()
        } else {
            show()
        }
    }

    /**
     * isPlaying decides the direction, so the PiP receiver's play and pause broadcasts both end up
     * here.
     */
    override fun clickedPlayPauseButton() {
        if (isPlaying) {
            clickedPlayButton()
        } else {
            clickedPauseButton()
        }
    }

    override fun enableVideoControlsForAdvertisement() {
        mAdvertisementView?.initAdvertisementControls(
            (PlaybackHelper.currentPlaybackInfo as? AdvertisementPlaybackInfo)?.advertisement,
            false
        )
        mVideoControls?.disableVideoControlsForAdvertisement()
        mAdvertisementView?.updateSkipTime()
        hideMediaRouteButton()
    }

    override fun disableVideoControlsForBreakvertisement() {
        hideMediaRouteButton()
        hidePiPButton()
        delayedHide()
    }

    override fun setPlayerSurfacePosition(progress: Long) {
        mPlayerSurfaceFragment?.setPlayerSurfacePosition(progress)
    }

    /**
     * Ignored until skipping is allowed. A paused player resumes; otherwise the advertisement is
     * treated as finished, which leads on to the next stream through playbackFinished.
     */
    override fun clickedAdvSkipButton() {
        if (mAdvertisementView?.isAdvSkipAllowed != true) {
            return
        }
        if (isPaused) {
            clickedPlayPauseButton() // Play!
        } else {
            playbackFinished()
        }
    }

    /**
     * A missing fragment gives empty lists. Subtitles and qualities get a null entry at index 0,
     * and onSubtitleTrackSelected saves a null subtitle choice as no subtitles.
     */
    override fun clickedPlayerSettingsButton() {
        val audioTracks =
            mPlayerSurfaceFragment?.getAudioTracksForPolicy(PlaybackHelper.currentPlaybackInfo) ?: emptyList()
        val subtitleTracks = mPlayerSurfaceFragment?.subtitleTracks ?: emptyList()
        val videoQualities =
            mPlayerSurfaceFragment?.videoQualityTracks ?: emptyList()
        PlayerSettingsDialog.showOverview(
            dialogHost,
            audioTracks.filterIsInstance<AudioTrackInterface>(),
            // FIXME: This should be part of a Dialog implementing a common interface or abstract class.
            //  Not as an item in the list.
            subtitleTracks.filterIsInstance<SubtitleInterface>().addedAt(0, null),
            videoQualities.addedAt(0, null),
            this,
        )
    }

    override fun delayHideTouch() {
        delayedHide()
    }

    /**
     * The new position is current plus skip, never below 0, so at 30000 a skip of -60000 lands at
     * 0. Forward skips are not capped here. On a backward skip of an open-ended stream, a position
     * past the player duration is pulled back to that duration.
     */
    override fun skipVideoPlaybackTime(skipTime: Long) {
        var newPosition = (mPlayerSurfaceFragment?.currentPlaybackPosition ?: 0L) + skipTime
        newPosition = max(newPosition, 0L)
        if (skipTime > 0) {
            mPlayerSurfaceFragment?.setPlayerSurfacePosition(newPosition)
        } else {
            val duration = mPlayerSurfaceFragment?.playerDuration?.toMillis() ?: 0L
            if (newPosition > duration && PlaybackHelper.isOpenEnded()) {
                newPosition = max(duration, 0L)
            }
            mPlayerSurfaceFragment?.setPlayerSurfacePosition(newPosition)

        }
    }

    override fun hasPlayerSettings(): Boolean {
        return mPlayerSurfaceFragment?.hasPlayerSettings() ?: false
    }

    override fun hasStarted(): Boolean {
        return mPlayerSurfaceFragment?.hasStarted() ?: false
    }

    /**
     * These four states all read false while no fragment is attached.
     */
    override val isPaused: Boolean
        get() = mPlayerSurfaceFragment?.isPaused ?: false

    override val isPlaying: Boolean
        get() = mPlayerSurfaceFragment?.isPlaying() ?: false

    override val isTimeShiftAllowed: Boolean
        get() = mPlayerSurfaceFragment?.isTimeShiftAvailable ?: false

    override val isTrickPlayMode: Boolean
        get() = mPlayerSurfaceFragment?.isTrickPlay ?: false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateOrientation(newConfig.orientation)
    }

    /**
     * Any orientation other than landscape or portrait changes nothing.
     */
    private fun updateOrientation(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                mVideoControls?.updateHorizontal()
                mAdvertisementView?.updateHorizontal()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                mVideoControls?.updateVertical()
                mAdvertisementView?.updateVertical()
            }
        }
    }

    /**
     * Both helpers check registration first, so repeated calls from onCreate and onResume register
     * only once.
     */
    private fun registerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) return
        EventBus.getDefault().register(this)
    }

    private fun unregisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) return
        EventBus.getDefault().unregister(this)
    }

    private fun isInPictureInPictureModeCompat(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isInPictureInPictureMode
        } else {
            false
        }
    }

    private fun checkPipOp(appOpsManager: AppOpsManager): Int {
        val myUid = Process.myUid()
        val packageName = packageName
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, myUid, packageName)
        } else {
            appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, myUid, packageName)
        }
    }

    /**
     * Settings values here are read once, when the companion object is first initialized. Later
     * setting changes do not alter the hide delay or the progress period.
     */
    companion object {
        private val TAG: String = PlayerActivity::class.java.simpleName

        private val AUTO_HIDE_DELAY_MILLIS = GlobalSettingsManager.playerHideControlsPeriod
        private val PROGRESS_UPDATE_PERIOD = GlobalSettingsManager.playerProgressUpdatePeriod

        const val PLAYER_FRAGMENT = "PLAYER_FRAGMENT"
        const val PLAYBACK_INFO = "PLAYBACK_INFO"
        const val FROM_BANNER = "FROM_BANNER"

        /**
         * The PiP receiver matches this action and reads EXTRA_CONTROL_TYPE, expecting
         * CONTROL_TYPE_PLAY or CONTROL_TYPE_PAUSE.
         */
        const val ACTION_MEDIA_CONTROL = "media_control"
        const val CONTROL_TYPE_PLAY = 1
        const val CONTROL_TYPE_PAUSE = 2

        const val EXTRA_CONTROL_TYPE = "control_type"

        const val REQUEST_PLAY = 1
        const val REQUEST_PAUSE = 2
    }

    /**
     * The display mode cannot change in this activity.
     */
    override val isDisplayModeChangeable: Boolean
        get() = false

    /**
     * These interface members have no effect in this activity.
     */
    override fun hideAllNow() {
    }

    override fun hideAll(hideMiniGuide: Boolean) {
    }

    override fun toggle(toggledVideoControls: Boolean, toggledChannelControls: Boolean, toggledMiniGuideControls: Boolean, toggleTitleBar: Boolean) {
    }

    override fun blockContentIfNeeded(info: PlaybackInfo): Boolean {
        return false
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    /**
     * From API 30 this is the activity's own display. It falls back to the default display when
     * that is null or on older versions.
     */
    override val displayInstance: Display
        get() = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) display else null) ?: windowManager.defaultDisplay

    /**
     * Any request to stop the player closes the activity.
     */
    override fun stopPlayer(clearPlaybackInfo: Boolean) {
        finish()
    }

}
