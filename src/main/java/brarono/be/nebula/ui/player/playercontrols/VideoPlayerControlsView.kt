/*
 * Inflates the video player control layout into this LinearLayout and keeps its buttons, seek bar,
 * EPG arrows, zap bar and title texts in line with the kind of playback that PlaybackHelper
 * currently reports: live, replay, VOD, recording or advertisement. User actions such as
 * play/pause, skipping, seeking and settings are passed to videoPlayerControlsListener, and
 * playback state is read from the global PlaybackHelper. Three fields carry state between methods:
 * seekbarTouched marks an active drag, while showOffset and mLinearEpgNextPrevButtonPressed mark
 * browsing of neighbouring EPG entries with the arrow buttons. Any show or hide animation resets
 * that browsing so the text returns to the current program.
 */
package brarono.be.nebula.ui.player.playercontrols

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Insets
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.player.ZapBarAdapter

import com.brarono.andrometv.player.surface.base.VideoStateInterface
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.advertisement.AdvertisementType
import com.brarono.tv.androidlib.data.epg.ProgramInfoWithSchedule
import com.brarono.tv.androidlib.data.epg.end
import com.brarono.tv.androidlib.data.epg.start
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.log.PlayStopReason
import com.brarono.tv.androidlib.util.extensions.isNegativeOrZero
import com.brarono.tv.androidlib.util.extensions.isNotNullOrZero
import com.brarono.tv.androidlib.util.extensions.toDurationMs

import java.time.Duration
import java.time.Instant

class VideoPlayerControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    ///////// VIEWS ////////////////

    private var liveTextView: TextView? = null
    /**
     * Every view reference is nullable and is filled by initViews through findViewById. All uses
     * go through safe calls, so an id missing from the layout leaves that control inert.
     */
    private var playPauseButton: ImageView? = null
    private var playerGearButton: ImageView? = null
    private var replayButton: ConstraintLayout? = null
    private var replayTime: TextView? = null
    private var forwardButton: ConstraintLayout? = null
    private var forwardTime: TextView? = null
    private var seekBar: SeekBar? = null
    private var elapsedTime: TextView? = null
    private var durationTextView: TextView? = null
    private var playingTimeTextView: TextView? = null
    private var playingTitleTextView: TextView? = null
    private var nextEpgButton: ImageView? = null
    private var previousEpgButton: ImageView? = null
    private var videoControlsBottom: View? = null
    private var advertisementTextView: TextView? = null
    private var arrowContainer: ConstraintLayout? = null
    private var mZapBar: RecyclerView? = null
    private var zapBarBackground: View? = null
    private var insetContainer: ConstraintLayout? = null

    // Player Controls views
    private lateinit var mView: LinearLayout

    /**
     * Receives the user actions and the timer requests (delayHideTouch,
     * start/stopUpdateTimerViews). While it is null, clicks and seeks have no effect beyond this
     * view.
     */
    var videoPlayerControlsListener: VideoPlayerControlsInterface? = null
    /**
     * Read only by enableVideoControls, through hasPlayerSettings, to decide whether the gear
     * button is enabled.
     */
    var videoStateCallback: VideoStateInterface? = null

    /**
     * Defaults to a no-op. It is invoked on each EPG arrow click so the controls stay up while the
     * user browses.
     */
    var restartHideControlsTimer: () -> Unit = {}

    /**
     * Number of schedule entries between the current program and the one shown in the title area.
     * A value of 0 means the current program. Any nonzero value makes isUserScrollingEpg true.
     */
    private var showOffset: Int = 0
    /**
     * Set in onStartTrackingTouch and cleared at the end of onStopTrackingTouch. It gates the
     * scrub callbacks and makes enableVideoControls return early.
     */
    private var seekbarTouched = false // is seeking with seek bar

    // flags
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Starts as true, so startShowAnimation returns immediately until startHideAnimation has run
     * once.
     */
    private var isVideoPlayerControlsVisible: Boolean = true
    /**
     * Set by the arrow clicks and cleared only by resetEpgScrollPosition. While it is set,
     * videoInfoUpdated ignores every update, whatever the playback kind.
     */
    private var mLinearEpgNextPrevButtonPressed = false

    /**
     * With attachToRoot set to true, inflate returns the root passed in, so mView is this view
     * itself, not the layout's top element. The later findViewById calls on vg and on this
     * therefore search the same tree.
     */
    init {
        // setting up the layout
        mView = LayoutInflater.from(context).inflate(R.layout.video_controls, this, true) as LinearLayout

        // Must run first, because the listener setup below works on the fields that initViews
        // fills.
        initViews(mView)
        initTouchListeners()
        // Runs enableVideoControls, so the enabled state at construction depends on whatever
        // PlaybackHelper.currentPlaybackInfo holds at that moment.
        initClickListeners()
        initSeekBarControls()
        initInsetListeners()
    }

    /**
     * Pads the inset container by the system bar insets so the controls are not drawn under the
     * status or navigation bars.
     */
    private fun initInsetListeners() {
        insetContainer?.setOnApplyWindowInsetsListener { v, windowInsets ->
            if (Build.VERSION.SDK_INT >= 30) {
                val insets: Insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())

                v.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            } else {
                @Suppress("DEPRECATION")
                v.setPadding(
                    windowInsets.systemWindowInsetLeft,
                    windowInsets.systemWindowInsetTop,
                    windowInsets.systemWindowInsetRight,
                    windowInsets.systemWindowInsetBottom
                )
            }

            // The insets are returned unconsumed, so child views still receive them.
            windowInsets
        }
    }

    /**
     * Set listener to seekbar.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initSeekBarControls() {
        // Progress and max are in milliseconds, because setTime fills both from Duration.toMillis.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The elapsed label subtracts the bookmark offset from the raw position. For
                // example, progress 90000 with an offset of 30 s shows 60 s, formatted by
                // PlaybackHelper.convertTime. The label updates for programmatic changes too, not
                // only during drags.
                val playPosition = progress.toLong().toDurationMs()
                val elapsed = playPosition
                    .minus(PlaybackHelper.bookmarkOffset)

                setElapsedTimeText(position = elapsed)

                // Only while the user is dragging the seek bar.
                if (seekbarTouched) {
                    // The value 4 in landscape or 2 otherwise is passed unchanged to
                    // onSeekbarScrubbed. Its meaning is defined by the listener.
                    val orientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        4
                    } else {
                        2
                    }

                    videoPlayerControlsListener?.delayHideTouch()

                    // barBounds receives the bottom bar's visible top edge in screen coordinates.
                    // If videoControlsBottom is null, the Rect stays empty and the top is reported
                    // as 0.
                    val barBounds = Rect()
                    videoControlsBottom?.getGlobalVisibleRect(barBounds)

                    videoPlayerControlsListener?.onSeekbarScrubbed(
                        seekBar,
                        progress,
                        barBounds.top,
                        orientation
                    )
                }
            }

            // When seek thumbnails are enabled, the play/pause and skip buttons are hidden for the
            // drag. Timer updates are stopped so periodic progress updates do not move the thumb
            // under the user's finger.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (GlobalSettingsManager.seekThumbnailsEnabled) {
                    hidePlayerControls()
                }

                videoPlayerControlsListener?.stopUpdateTimerViews()
                videoPlayerControlsListener?.delayHideTouch()

                seekbarTouched = true
            }

            // Advertisements are not seekable. The drag is ended and the timers are restarted
            // without moving playback.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) {
                    seekbarTouched = false
                    videoPlayerControlsListener?.startUpdateTimerViews()
                    return
                }

                if (GlobalSettingsManager.seekThumbnailsEnabled) {
                    showPlayerControls()
                }

                val maxPosition = videoPlayerControlsListener?.duration
                // A null or negative duration from the listener becomes 0 ms.
                val absoluteMaxPositionMs = (maxPosition ?: Duration.ZERO).coerceAtLeast(Duration.ZERO).toMillis()
                val currentPlaybackInfo = PlaybackHelper.currentPlaybackInfo
                val isOpenEnded = currentPlaybackInfo?.isOpenEnded ?: false
                val seekbarProgress = seekBar.progress.toLong()
                // Only open-ended content clamps a position beyond the known end. For example,
                // with a max of 600000, progress 650000 becomes 600000. Other content uses the
                // progress as it is.
                val seekbarPositionMs = if (seekbarProgress > absoluteMaxPositionMs && isOpenEnded) {
                    absoluteMaxPositionMs
                } else {
                    seekbarProgress
                }

                // In live playback, a seek does not move the live stream. prepareReplayPlayback is
                // given the chosen position, and if PlaybackHelper then holds a
                // pauseLinearPlaybackInfo, that info is started with a user-initiated stop reason.
                // The EPG browse state is then reset.
                if (PlaybackHelper.isCurrentLive) {

                    PlaybackHelper.prepareReplayPlayback(position = seekbarPositionMs)

                    // Seeking in live starts the paused linear playback at the chosen position.
                    PlaybackHelper.pauseLinearPlaybackInfo?.let {
                        PlaybackHelper.setPlayStopReason(PlayStopReason.USER_INITIATED)
                        PlaybackHelper.startPlayback(it)
                    }

                    resetEpgScrollPosition()
                } else {
                    // Seek the player to the chosen position.
                    videoPlayerControlsListener?.setPlayerSurfacePosition(seekbarPositionMs)
                    // Restarts the timer updates that onStartTrackingTouch stopped.
                    videoPlayerControlsListener?.startUpdateTimerViews()
                }

                // The flag is cleared only after the seek has been issued. The listener is
                // notified last.
                seekbarTouched = false
                videoPlayerControlsListener?.onSeekbarReleased()
            }
        })
    }

    /**
     * Set listener to touch events of the parent views. In order to automatically hide controls,
     * we need to reset the timer if the user touches any interactive components.
     */
    private fun initTouchListeners() {
        // Returns false so the touch is not consumed: the view's own click, seek or scroll
        // handling still runs after the hide timer is pushed back.
        val onTouchListener = OnTouchListener { _, _ ->
            videoPlayerControlsListener?.delayHideTouch()

            false
        }

        // mView is this view, so touches on the background of the controls also count.
        mView.setOnTouchListener(onTouchListener)
        playPauseButton?.setOnTouchListener(onTouchListener)
        playerGearButton?.setOnTouchListener(onTouchListener)
        replayButton?.setOnTouchListener(onTouchListener)
        forwardButton?.setOnTouchListener(onTouchListener)
        seekBar?.setOnTouchListener(onTouchListener)
        nextEpgButton?.setOnTouchListener(onTouchListener)
        previousEpgButton?.setOnTouchListener(onTouchListener)
        playingTimeTextView?.setOnTouchListener(onTouchListener)
        playingTitleTextView?.setOnTouchListener(onTouchListener)
        mZapBar?.setOnTouchListener(onTouchListener)
        videoControlsBottom?.setOnTouchListener(onTouchListener)
    }

    /**
     * Uses GONE, unlike the INVISIBLE used elsewhere. startShowAnimation and showPlayerControls
     * set the button VISIBLE again.
     */
    fun hidePlayPauseButton() {
        playPauseButton?.visibility = GONE
    }

    private fun setElapsedTimeText(position: Duration) {
        elapsedTime?.setTextOrHide(PlaybackHelper.convertTime(time = position))
    }

    private fun setDurationTimeText(duration: Duration) {
        // A non-positive duration after the offset produces null, so no " / total" suffix is
        // produced. For example, max 30 s with a 30 s offset gives zero.
        val durationText = if (duration.isNegativeOrZero) {
            null
        } else {
            " / " + PlaybackHelper.convertTime(duration)
        }

        durationTextView?.setTextOrHide(durationText)
    }

    /**
     * Negative inputs are clamped to zero before use. For example, position 120 s, max 3600 s and
     * offset 60 s give seek bar max 3600000, progress 120000, elapsed 60 s and a duration text of
     * " / " plus the formatted 59 minutes.
     */
    fun setTime(position: Duration, max: Duration, bookmarkOffset: Duration) {
        val validDuration = position.coerceAtLeast(Duration.ZERO)
        val validAbsoluteMaxPosition = max.coerceAtLeast(Duration.ZERO)

        setSeekBarMax(maxMs = validAbsoluteMaxPosition.toMillis())
        setSeekBarProgress(progress = validDuration.toMillis())

        val elapsed = validDuration.minus(bookmarkOffset) // Bookmarks
        setElapsedTimeText(position = elapsed)

        val duration = validAbsoluteMaxPosition.minus(bookmarkOffset) // Bookmarks
        setDurationTimeText(duration = duration)
    }

    private fun setSeekBarMax(maxMs: Long) {
        // SeekBar works in Int, so milliseconds are narrowed with toInt. The values fit up to
        // Int.MAX_VALUE ms, about 24.8 days.
        seekBar?.max = maxMs.toInt()
    }

    private fun setSeekBarProgress(progress: Long) {
        seekBar?.progress = progress.toInt()
    }

    /**
     * Rebuilds the enabled state, click listeners and visibility for the current playback kind. It
     * is also the path that re-attaches listeners removed by disableButton.
     */
    fun enableVideoControls() {
        // if the progress bar is touched, all controls are already disabled, so don't enable them
        if (seekbarTouched) {
            return
        }

        var playPauseButtonEnabled = true
        val sourcePlaybackInfo = PlaybackHelper.currentPlaybackInfo

        // A live stream without replay rights cannot be paused. The play/pause button is disabled,
        // and the flag below also keeps the seek bar from being enabled, since a live seek goes
        // through replay playback.
        if (sourcePlaybackInfo is LivePlaybackInfo && !sourcePlaybackInfo.canWatchInReplay()) {
            disableButton(playPauseButton)

            playPauseButtonEnabled = false
        } else {
            playPauseButton?.let { playPause ->
                enableButton(playPause, View.OnClickListener { videoPlayerControlsListener?.clickedPlayPauseButton() })
            }
        }

        // The gear button is only enabled here and is never disabled in this method. A false
        // result leaves its earlier state in place.
        if (videoStateCallback?.hasPlayerSettings() == true) {
            enableButton(playerGearButton, View.OnClickListener { videoPlayerControlsListener?.clickedPlayerSettingsButton() })
        }

        forwardTime?.text = "+" + DateUtil.formatMillisecondsToMinutesAndSeconds(PLAYER_FAST_FORWARD_TIME)

        replayTime?.text = "-" + DateUtil.formatMillisecondsToMinutesAndSeconds(PLAYER_REWIND_TIME)

        enableButton(forwardButton, View.OnClickListener { videoPlayerControlsListener?.skipVideoPlaybackTime(PLAYER_FAST_FORWARD_TIME) })

        // Rewind reuses the skip callback with a negated amount.
        enableButton(replayButton, View.OnClickListener { videoPlayerControlsListener?.skipVideoPlaybackTime(-1 * PLAYER_REWIND_TIME) })

        // In advertisement playback, the seek bar is left in whatever state it had, the skip
        // buttons are hidden, and the title is made INVISIBLE so it keeps its space while the ad
        // label shows.
        if (sourcePlaybackInfo !is AdvertisementPlaybackInfo) {
            // There is no else branch, so a seek bar disabled earlier stays disabled when
            // play/pause is disabled.
            if (playPauseButtonEnabled) {
                enableSeekbar()
            }

            // Live playback shows the EPG arrows and the live label. showLinearInformation(true)
            // also hides the skip buttons that enableButton just made visible. The arrows step one
            // entry forward or back.
            if (sourcePlaybackInfo is LivePlaybackInfo) {
                showLinearInformation(true)

                // click on the next and previous EPG buttons
                enableButton(nextEpgButton, View.OnClickListener { updateCurrentlyPlaying(1) })
                enableButton(previousEpgButton, View.OnClickListener { updateCurrentlyPlaying(-1) })
            } else {
                // With false, showLinearInformation calls showBackwardForwardButtons, which still
                // refuses for advertisements and live playback.
                showLinearInformation(false)
            }

            advertisementTextView?.visibility = GONE
            playingTitleTextView?.visibility = VISIBLE
        } else {
            showLinearInformation(false)
            hideBackwardForwardButtons()

            advertisementTextView?.visibility = VISIBLE
            playingTitleTextView?.visibility = View.INVISIBLE
        }
    }

    /**
     * Enable the seekbar.
     */
    private fun enableSeekbar() {
        seekBar?.isEnabled = true
        seekBar?.alpha = ENABLED_BUTTON_ALPHA
    }

    /**
     * Disable the seekbar.
     */
    private fun disableSeekbar() {
        seekBar?.isEnabled = false
        seekBar?.isFocusable = false
        seekBar?.alpha = DISABLED_BUTTON_ALPHA
    }

    private fun initClickListeners() {
        enableVideoControls()
    }

    /**
     * Button click events for moving the shown program back and forth when live.
     * When clicked the hide timer is restarted and the title and time of the program at the new offset are shown.
     * If no program exists at the new offset, the offset is restored.
     *
     * @param offset positive to grab epg after the current playing, otherwise negative to get before playing epg.
     */
    private fun updateCurrentlyPlaying(offset: Int) {
        // Offsets accumulate. Two next clicks from the current program look up the entry two
        // places ahead. The pressed flag is set before the lookup, so videoInfoUpdated stays
        // paused even when the lookup fails, until resetEpgScrollPosition runs.
        restartHideControlsTimer()

        showOffset += offset
        mLinearEpgNextPrevButtonPressed = true

        // only update the EPG info if a show exists at the new offset
        if (PlaybackHelper.isCurrentLive) {
            // For example, if the current program is at index 5 and showOffset becomes 2, the
            // entry at index 7 is shown. On the last entry, pressing next finds nothing, and
            // showOffset is restored to its value before the click.
            val next = findShowWithOffsetFromCurrent(showOffset)

            next?.let {
                val epgProgInfoString = it.program.text.title
                val epgTimeIntervalString = it.schedule.start to it.schedule.end
                // next is non-null only when the current info is a LivePlaybackInfo, which this
                // cast relies on.
                val playingLiveTvPlaybackInfo = PlaybackHelper.currentPlaybackInfo as LivePlaybackInfo

                updateCurrentlyPlayingInfo(
                    epgProgInfoString,
                    epgTimeIntervalString.first, epgTimeIntervalString.second,
                    playingLiveTvPlaybackInfo.channel
                )
            } ?: run {
                // we did not find an EPG entry, back to prior offset.
                showOffset -= offset
            }
        }
    }

    /**
     * Return the program info with offset from current schedule. A negative offset goes back in time,
     * a positive offset goes forward in time.
     * @param offset added offset to current shown program info.
     */
    private fun findShowWithOffsetFromCurrent(offset: Int): ProgramInfoWithSchedule? {
        // Scans the day schedule for the entry whose scheduleId matches the current program and
        // returns the entry offset places away. It returns null when the info is not live, the
        // schedule is null, no entry matches, or every shifted index falls outside the list.
        val playbackInfo = PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo ?: return null
        val current = playbackInfo.programInfo

        val programSchedule = playbackInfo.daySchedule

        if (programSchedule != null) {
            (0 until programSchedule.size).forEach { i ->
                val scheduledShow = programSchedule[i]

                // The first match whose shifted index is within the schedule's indices is
                // returned.
                if (scheduledShow.schedule.scheduleId == current?.schedule?.scheduleId) {
                    val index = i + offset

                    if (index in programSchedule.indices) {
                        return programSchedule[index]
                    }
                }
            }

            return null
        }

        return null
    }

    /**
     * Builds "start - end" from local hour-minute strings and appends the channel name after a
     * bullet when a channel is known. It matches the format that videoInfoUpdated uses for live
     * playback.
     */
    private fun updateCurrentlyPlayingInfo(epgQuickInfo: String, startTime: Instant, endTime: Instant, channel: TVChannel?) {
        val startString = DateUtil.formatHourMinutesLocal(startTime)
        val endString = DateUtil.formatHourMinutesLocal(endTime)

        var timeIntervalWithCallingName = if (channel == null) {
            "$startString - $endString"
        } else {
            "$startString - $endString   •   ${channel.name}"
        }

        playingTimeTextView?.text = "$timeIntervalWithCallingName"
        playingTitleTextView?.text = epgQuickInfo
    }

    /**
     * The first group is looked up on vg and the rest on this. Both refer to the same view, as
     * explained in init.
     */
    private fun initViews(vg: View) {
        // default player controls
        playPauseButton = vg.findViewById(R.id.player_playpause)
        playerGearButton = vg.findViewById(R.id.player_gear)
        replayButton = vg.findViewById(R.id.player_replay)
        replayTime = vg.findViewById(R.id.replay_time)
        forwardButton = vg.findViewById(R.id.player_forward)
        forwardTime = vg.findViewById(R.id.forward_time)
        seekBar = vg.findViewById(R.id.player_seekbar)
        elapsedTime = vg.findViewById(R.id.elapsed_time)
        durationTextView = vg.findViewById(R.id.duration)
        advertisementTextView = findViewById(R.id.adv_text_view)

        // mid bar views
        nextEpgButton = findViewById(R.id.next_epg_button)
        previousEpgButton = findViewById(R.id.previous_epg_button)
        arrowContainer = findViewById(R.id.arrows_layout)
        playingTimeTextView = findViewById(R.id.time)
        playingTitleTextView = findViewById(R.id.playing_title)
        mZapBar = findViewById(R.id.zapbar)
        zapBarBackground = findViewById(R.id.zapbar_background)
        // The live label's text comes from Translation and is set only once, here.
        liveTextView = findViewById<TextView>(R.id.live)?.apply { text = Translation.playerLiveIndicatorText }
        // Must follow the lookup of mZapBar, because it installs the zap bar's layout manager.
        initZapBar()

        // bottom views
        videoControlsBottom = findViewById(R.id.video_controls_bottom)
        insetContainer = findViewById(R.id.inset_container)
    }

    fun hideZapBar() {
        setZapBarVisible(false)
    }

    private fun showZapBar() {
        setZapBarVisible(true)
    }

    /**
     * Set the visibility of the zapbar.
     * @param isVisible boolean flag that controls the visibility of the zapbar.
     */
    private fun setZapBarVisible(isVisible: Boolean) {
        // The zap bar and its background are always toggled together.
        mZapBar?.visibility = if (isVisible) View.VISIBLE else View.GONE
        zapBarBackground?.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    /**
     * Hiding animation of the zapbar for showing when live and players intermediate screen.
     */
    private fun hideZapBarAnimation() {
        // Slides each view left by its own width. Only translationX changes: the views stay
        // VISIBLE, and showZapBarAnimation moves them back to 0.
        mZapBar?.apply {
            animate()?.translationX(-width.toFloat())?.start()
        }

        zapBarBackground?.apply {
            animate()?.translationX(-width.toFloat())?.start()
        }
    }

    /**
     * Showing animation of the zapbar for showing when live and players intermediate screen.
     */
    private fun showZapBarAnimation() {
        mZapBar?.apply {
            animate()?.translationX(0f)?.start()
        }

        zapBarBackground?.apply {
            animate()?.translationX(0f)?.start()
        }        // translate the view back onto the video view

    }

    /**
     * Update the zap bar with new dataset and scroll to the position selected.
     */
    fun zapBarUpdateAdapter(zapBarAdapter: ZapBarAdapter) {
        // Replacing the adapter drops the old list. The scroll uses the vertical
        // LinearLayoutManager from initZapBar and the adapter's selection index.
        mZapBar?.adapter = zapBarAdapter
        mZapBar?.layoutManager?.scrollToPosition(zapBarAdapter.selection)
    }

    /**
     * Set up the layout manager of the zap bar.
     */
    private fun initZapBar() {
        val manager = LinearLayoutManager(mView.context, LinearLayoutManager.VERTICAL, false)

        mZapBar?.layoutManager = manager
    }

    /**
     * Show the pause image on the play/pause button.
     * Posted to the main thread.
     */
    fun setPauseButtonImage() {
        // Posting to the main looper lets player callbacks call this from any thread. When called
        // on the main thread, the change is deferred until the current message has finished.
        mainThreadHandler.post {
            playPauseButton?.setImageResource(drawableResourcePause)
        }
    }

    fun setPlayButtonImage() {
        mainThreadHandler.post {
            playPauseButton?.setImageResource(drawableResourcePlay)
        }
    }

    /**
     * Both icons come from the platform's android.R drawables.
     */
    val drawableResourcePause: Int
        get() = android.R.drawable.ic_media_pause

    val drawableResourcePlay: Int
        get() = android.R.drawable.ic_media_play

    /**
     * Hide the player controls with an animation.
     */
    fun startHideAnimation() {
        // Only one hide runs until a show follows, so repeated calls do nothing.
        if (context == null || !isVideoPlayerControlsVisible) {
            return
        }

        isVideoPlayerControlsVisible = false

        // Hiding returns the title area to the current program, so the next show starts
        // unscrolled.
        resetEpgScrollPosition()

        // Slides the bottom bar down by this view's full height. Its visibility is not changed,
        // and startShowAnimation translates it back to 0.
        videoControlsBottom?.apply { animate()?.translationY(this@VideoPlayerControlsView.height.toFloat())?.start() }
        hideZapBarAnimation()

        playPauseButton?.visibility = View.INVISIBLE
        advertisementTextView?.visibility = View.GONE
        hideBackwardForwardButtons()
    }

    /**
     * Show the player controls with an animation.
     */
    fun startShowAnimation() {
        // Only one show runs until a hide follows, so repeated calls do nothing.
        if (isVideoPlayerControlsVisible) {
            return
        }

        // Makes the whole view VISIBLE again in case it was hidden from outside.
        visibility = VISIBLE
        resetEpgScrollPosition()
        isVideoPlayerControlsVisible = true

        playPauseButton?.visibility = VISIBLE

        if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) {
            advertisementTextView?.visibility = VISIBLE
        } else {
            advertisementTextView?.visibility = GONE
        }

        showBackwardForwardButtons()

        videoControlsBottom?.apply { animate()?.translationY(0f)?.start() }

        // For playback that is not live, the zap bar is set GONE rather than slid. Live playback
        // makes it visible and slides it back in.
        if (!PlaybackHelper.isCurrentLive) {
            hideZapBar()
            showLinearInformation(false)
        } else {
            showZapBar()
            showZapBarAnimation()
            showLinearInformation(true)
        }
    }

    /**
     * INVISIBLE keeps the buttons' layout space, so the surrounding controls do not shift.
     */
    private fun hideBackwardForwardButtons() {
        replayButton?.visibility = View.INVISIBLE
        forwardButton?.visibility = View.INVISIBLE
    }

    private fun hidePlayerControls() {
        hideBackwardForwardButtons()

        playPauseButton?.visibility = View.INVISIBLE
    }

    /**
     * The skip buttons are never shown for advertisements or for any playback whose isLive is
     * true. Callers can request them freely.
     */
    private fun showBackwardForwardButtons() {
        val currentPlaybackInfo = PlaybackHelper.currentPlaybackInfo

        if (currentPlaybackInfo is AdvertisementPlaybackInfo) {
            return
        }

        if (currentPlaybackInfo?.isLive == true) {
            return
        }

        replayButton?.visibility = VISIBLE
        forwardButton?.visibility = VISIBLE
    }

    private fun showPlayerControls() {
        showBackwardForwardButtons()

        playPauseButton?.visibility = View.VISIBLE
    }

    /**
     * Will show the linear option in case we are looking at a linear asset.
     * @param show flag which seeks if controls needs to be shown in case we are watching a linear service.
     */
    private fun showLinearInformation(show: Boolean) {
        // Live mode shows the arrows and live label and hides the skip buttons. The opposite mode
        // hides both and asks for the skip buttons, subject to the checks in
        // showBackwardForwardButtons.
        arrowContainer?.visibility = if (show) View.VISIBLE else View.GONE

        if (show) {
            hideBackwardForwardButtons()
        } else {
            showBackwardForwardButtons()
        }

        liveTextView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Pre-roll and post-roll ads read their position and total from PlaybackHelper. Any other type
     * keeps both at 0. With a total above 1, the count text is used, for example position 2 and
     * total 3 give playerAdAdvertisementCount(2, 3). Otherwise the plain ad title is used. Outside
     * advertisements, the label is cleared.
     */
    fun setAdvertisementText() {
        // update playertext
        var advertisementCount = 0
        var advertisementTotal = 0

        if (PlaybackHelper.currentPlaybackInfo is AdvertisementPlaybackInfo) {
            val currentAdvertisementType = (PlaybackHelper.currentPlaybackInfo as AdvertisementPlaybackInfo).advertisement.type

            when (currentAdvertisementType) {
                AdvertisementType.POSTROLL -> {
                    advertisementCount = PlaybackHelper.getPostRollCurrentCount()
                    advertisementTotal = PlaybackHelper.getPostRollTotalCount()
                }

                AdvertisementType.PREROLL -> {
                    advertisementCount = PlaybackHelper.getPreRollCurrentCount()
                    advertisementTotal = PlaybackHelper.getPreRollTotalCount()
                }
                else -> { /* Don't do anything in this case */
                }
            }

            if (advertisementTotal > 1) {
                val advertisementText = Translation.playerAdAdvertisementCount(advertisementCount, advertisementTotal)
                advertisementTextView?.text = advertisementText
            } else {
                val advertisementText = Translation.playerAdTitle
                advertisementTextView?.text = advertisementText
            }
        } else {
            advertisementTextView?.text = ""
        }
    }

    ////
    ////    HELPER METHODS
    ////

    /**
     * Dims and disables the button.
     * @param view the button view to disable.
     * @param alpha the alpha value used when disabled
     */
    private fun disableButton(view: View?, alpha: Float = DISABLED_BUTTON_ALPHA) {
        // Removes the click listener as well, so the control stays inert until enableButton is
        // called again with a new listener.
        view?.setOnClickListener(null)
        view?.alpha = alpha
        view?.isEnabled = false
    }

    /**
     * Shows and enables the button and sets its click listener and alpha.
     * @param view The control to enable.
     * @param alpha the alpha value used when enabled
     */
    private fun enableButton(view: View?, buttonClickEvent: View.OnClickListener, alpha: Float = ENABLED_BUTTON_ALPHA) {
        // Also forces the view VISIBLE, so enabling can reveal a button that was hidden before.
        // Callers hide it again afterwards when needed.
        view?.visibility = View.VISIBLE
        view?.setOnClickListener(buttonClickEvent)
        view?.alpha = alpha
        view?.isEnabled = true
    }

    /**
     * Disable video controls and registers it in the UI.
     */
    fun disableVideoControls() {
        // The EPG arrows and the zap bar are not touched here.
        disableButton(playPauseButton)
        disableButton(forwardButton)
        disableButton(replayButton)
        disableButton(playerGearButton)

        disableSeekbar()
    }

    /**
     * Disables the video playback buttons while playing an advertisement.
     */
    fun disableVideoControlsForAdvertisement() {
        // enableVideoControls runs first to set the ad layout and the visible state. The buttons
        // that must stay inactive during an ad are then disabled. If a drag is active,
        // enableVideoControls returns early but the disabling still happens.
        enableVideoControls()

        disableButton(forwardButton)
        disableButton(replayButton)

        // disabling the settings and the previous and next EPG buttons
        playerGearButton?.let { disableButton(it) }
        nextEpgButton?.let { disableButton(it) }
        previousEpgButton?.let { disableButton(it) }
    }

    /**
     * Update the title and time information for the current playback.
     */
    fun videoInfoUpdated() {
        // we requested a different epg period
        if (mLinearEpgNextPrevButtonPressed) {
            // While the user browses EPG entries with the arrows, updates would overwrite the
            // browsed entry, so they are skipped until resetEpgScrollPosition runs.
            return
        }

        // We ignore the update when no PlaybackInfo is available.
        val currentPlaybackInfo = PlaybackHelper.currentPlaybackInfo ?: return
        // The title is set from displayName for every playback kind before the kind-specific time
        // text is built.
        playingTitleTextView?.text = currentPlaybackInfo.displayName ?: ""

        // Player title and extra information.
        when (currentPlaybackInfo) {
            is LivePlaybackInfo -> {
                if (isUserScrollingEpg()) {
                    return
                }

                val programInfo = currentPlaybackInfo.programInfo

                // Live playback with no program info clears both the time text and the title.
                if (programInfo == null) {
                    playingTimeTextView?.text = ""
                    playingTitleTextView?.text = ""

                    return
                }

                val startTimeString = DateUtil.formatHourMinutesLocal(programInfo.schedule.start)
                val endTimeString = DateUtil.formatHourMinutesLocal(programInfo.schedule.end)
                val channel = currentPlaybackInfo.channel

                playingTimeTextView?.text = if (channel == null) {
                    "$startTimeString - $endTimeString"
                } else {
                    "$startTimeString - $endTimeString   •   ${channel.name}"
                }
            }
            is ReplayPlaybackInfo -> {
                // A replay without a schedule leaves the time text unchanged. The published start
                // and end times are used.
                val schedule = currentPlaybackInfo.show.schedule ?: return

                val startString = DateUtil.formatHourMinutesLocal(schedule.published.start)
                val endString = DateUtil.formatHourMinutesLocal(schedule.published.end)
                val channel = currentPlaybackInfo.channel
                playingTimeTextView?.text =
                    if (channel == null) {
                        "$startString - $endString"
                    } else {
                        "$startString - $endString   •   ${channel.name}"
                    }
            }
            is VodPlaybackInfo -> {
                val vod = currentPlaybackInfo.vod

                // Integer division by 60, so 5430 gives 90 and values under 60 give 0. A 0 is
                // treated as absent: the text becomes "year | 90" plus the minutes label, just the
                // year, just the minutes, or empty.
                val durationInMinutes = (vod.duration ?: 0) / 60
                val year = vod.productionYear

                if (durationInMinutes != 0 && isNotNullOrZero(year)) {
                    playingTimeTextView?.let {
                        it.text = String.format(
                            "%d | %d %s",
                            year,
                            durationInMinutes,
                            Translation.detailDurationMin
                        )
                    }
                } else if (isNotNullOrZero(year)) {
                    playingTimeTextView?.text = year.toString()
                } else if (durationInMinutes != 0) {
                    playingTimeTextView?.let {
                        it.text = String.format(
                            "%d %s",
                            durationInMinutes,
                            Translation.detailDurationMin
                        )
                    }
                } else {
                    playingTimeTextView?.text = ""
                }
            }
            is RecordingPlaybackInfo -> {
                val recording = currentPlaybackInfo.recordingGroup.recording
                // The channel is resolved through TVChannelManager from the recording's channel,
                // and the planned times are shown.
                val channel = TVChannelManager.getCurrentChannel(recording.channel)

                val plannedStart = recording.plannedStart
                val plannedEnd = recording.plannedEnd

                val startTimeString = DateUtil.formatHourMinutesLocal(plannedStart)
                val endTimeString = DateUtil.formatHourMinutesLocal(plannedEnd)

                if (channel == null) {
                    playingTimeTextView?.text = "$startTimeString - $endTimeString"
                } else {
                    playingTimeTextView?.text = "$startTimeString - $endTimeString   •   ${channel.name}"
                }
            }
            else -> {
                // Other kinds, advertisements included, clear the time text only when no EPG
                // offset is active.
                if (showOffset == 0) {
                    playingTimeTextView?.text = ""
                }
            }
        }
    }

    /**
     * adult epg selection is made, hide all content update the title of the channel information.
     */
    fun setAdultAdultWarning() {
        // Only the title is replaced. The time text keeps its last value.
        playingTitleTextView?.text = Translation.getError(TrnKey.GUIDE_ADULT_TITLE, TrnKey.ERROR_GENERAL)
    }

    /**
     * update the layout from vertical to horizontal. This is done when updating the layout on rotation.
     */
    fun updateHorizontal() {
        // The cast gives null when the parent does not use LinearLayout.LayoutParams, and gravity
        // is then left unchanged. The params object is modified in place.
        val textTitleParams = playingTitleTextView?.layoutParams as? LinearLayout.LayoutParams
        textTitleParams?.gravity = Gravity.START

        val textTimeParams = playingTimeTextView?.layoutParams as? LinearLayout.LayoutParams
        textTimeParams?.gravity = Gravity.START
    }

    /**
     * update the layout from horizontal to vertical. This is done when updating the layout on rotation.
     */
    fun updateVertical() {
        // Same in-place change as updateHorizontal, but centring both texts for portrait.
        var textTitleParams = playingTitleTextView?.layoutParams as? LinearLayout.LayoutParams
        textTitleParams?.gravity = Gravity.CENTER

        var textTimeParams = playingTimeTextView?.layoutParams as? LinearLayout.LayoutParams
        textTimeParams?.gravity = Gravity.CENTER
    }

    private fun isUserScrollingEpg(): Boolean {
        // Used by videoInfoUpdated to keep a browsed live entry on screen.
        return showOffset != 0
    }

    /**
     * Reset the views to state they need when live or on demand asset is played initially.
     */
    private fun resetEpgScrollPosition() {
        // Returns the title area to the current program and allows videoInfoUpdated to update it
        // again.
        showOffset = 0
        mLinearEpgNextPrevButtonPressed = false
    }

    companion object {
        private const val TAG = "VideoPlayerControlsView"

        /**
         * Alpha values applied by disableButton, enableButton and the seek bar helpers.
         */
        private const val DISABLED_BUTTON_ALPHA = 0.4f
        private const val ENABLED_BUTTON_ALPHA = 1.0f

        /**
         * The companion's vals are initialised once, when the class is first used, so later
         * changes to these settings are not picked up by existing code paths.
         */
        private val PLAYER_FAST_FORWARD_TIME = GlobalSettingsManager.playerFastForwardVod
        private val PLAYER_REWIND_TIME = GlobalSettingsManager.playerRewindVod
    }
}
