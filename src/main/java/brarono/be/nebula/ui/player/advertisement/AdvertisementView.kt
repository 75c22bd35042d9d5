/*
 * Shows an image advert over the paused player after a configured delay and manages the skip and
 * more-info buttons for both image adverts and video adverts. startBreakvertisement schedules a
 * DelayJob on a background scope; the job switches to the main thread, fetches adverts from
 * StreamingRepository, picks one at random and loads its image. Once the image load ends, whether
 * it succeeded or failed, initAdvertisementControls reveals the button row. hideBreakvertisement
 * cancels the pending job, logs the break end at most once per shown advert, and hides the image
 * and buttons. Whether the button row is visible depends on two flags, so it stays hidden in
 * picture-in-picture mode.
 */
package brarono.be.nebula.ui.player.advertisement

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import brarono.be.nebula.R
import brarono.be.nebula.ui.player.PlayerActivity
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import com.brarono.andrometv.compose.android.components.buttons.OutlinedButtonStyle
import com.brarono.andrometv.compose.android.components.buttons.showOutlinedButton
import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo
import com.brarono.tv.androidlib.core.log.modules.LogAdvertisement
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.advertisement.AdvertisementType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.streaming.StreamingRepository
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.DelayJob
import com.brarono.tv.util.assertNotNull
import com.squareup.picasso.Callback
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class AdvertisementView : LinearLayout {
    private lateinit var mView: LinearLayout
    var advertisementListener: AdvertisementListener? = null
    var videoPlayerActivity: PlayerActivity? = null
    private var breakvertisementImageView: ImageView? = null
    private var advButtonLayout: LinearLayout? = null
    private var advSkipButton: ComposeView? = null
    private var moreInfoAdvButton: ComposeView? = null
    private var breakvertisementResponse: AdvertisementResponse? = null
    /**
     * Holds the time the current image advert was chosen; 0L means no break-end log is pending,
     * and hideBreakvertisement resets it to 0L after logging.
     */
    private var breakvertisementStartTime: Long? = 0L
    /**
     * The button row is visible only while this flag is true and the view is not in
     * picture-in-picture mode.
     */
    private var showAdvButtonLayout: Boolean = false
    private var isPictureInPictureMode: Boolean = false
    /**
     * The delayed job runs on Dispatchers.Default, so it switches to Main before touching views;
     * SupervisorJob keeps one failed child from cancelling the scope.
     */
    private val helperScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var showBreakvertisementJob = DelayJob(helperScope)
    /**
     * Becomes true once the remaining skip seconds reach zero or below; updateSkipButton sets it.
     */
    var isAdvSkipAllowed = false

    companion object {
        private const val TAG = "AdvertisementView"
    }

    constructor(context: Context) : super(context) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateView()
    }

    private fun inflateView() {
        // Because attachToRoot is true, inflate returns the root, so mView is this view itself.
        mView = (LayoutInflater.from(context).inflate(R.layout.advertisement_view, this, true) as LinearLayout)
        // Child views must be looked up before listeners are attached; otherwise the null-safe
        // calls below would skip them silently.
        initViews(mView)
        initTouchListeners()
        breakvertisementImageView?.setOnClickListener {
            videoPlayerActivity?.toggle()
        }
    }

    fun isBreakvertisementVisible(): Boolean {
        return visibility == VISIBLE && breakvertisementImageView != null && breakvertisementImageView?.visibility == VISIBLE
    }

    private fun initTouchListeners() {
        // Returns false so the touch is not consumed and clicks still fire; each touch only
        // postpones the hiding of the controls.
        val listener = OnTouchListener { _: View?, _: MotionEvent? ->
            advertisementListener?.delayHideTouch()
            false
        }

        advButtonLayout?.setOnTouchListener(listener)
        advSkipButton?.setOnTouchListener(listener)
        moreInfoAdvButton?.setOnTouchListener(listener)
        breakvertisementImageView?.setOnTouchListener(listener)
    }

    private fun initViews(view: View) {
        breakvertisementImageView = view.findViewById(R.id.adv_image_view)
        advButtonLayout = view.findViewById(R.id.adv_button_layout)
        advSkipButton = view.findViewById(R.id.adv_skip_button)
        moreInfoAdvButton = view.findViewById(R.id.adv_more_info_button)
    }

    private fun handleBreakvertisementResponse(response: List<AdvertisementResponse>) {
        val imageView = breakvertisementImageView ?: return
        // An advert is shown only when the player is not playing and at least one advert came
        // back; otherwise any shown advert is hidden, which also logs the break end if one is
        // pending.
        if (videoPlayerActivity?.isPlaying != true && response.isNotEmpty()) {
            // Each entry has an equal chance; with three adverts, each has a 1/3 chance.
            val advertisementResponse = response.random()
            breakvertisementStartTime = DateUtil.currentTimeMillis()
            breakvertisementResponse = advertisementResponse

            // Displays breakvertisement asset
            imageView.visibility = VISIBLE
            val requestBuilder = ImageManager.createRequest()
                .recipe(ImageRecipe.BREAKVERTISEMENT)
                .callback(object : Callback {
                    // Both callbacks read the field rather than the local, so they use whatever
                    // advert is current when the load finishes; the buttons appear even if the
                    // image fails.
                    override fun onSuccess() {
                        initAdvertisementControls(breakvertisementResponse, true)
                    }

                    override fun onError(e: Exception) {
                        initAdvertisementControls(breakvertisementResponse, true)
                    }
                })

            requestBuilder.load(advertisementResponse.image).into(imageView)
        } else {
            hideBreakvertisement()
        }
    }

    fun startBreakvertisement() {
        val breakvertisingTime = GlobalSettingsManager.playerBreakvertisingTime
        // A negative duration disables image adverts, and none are scheduled while video-advert
        // playback info is current; in either case any pending job is cancelled.
        if (!breakvertisingTime.isNegative && PlaybackHelper.currentPlaybackInfo !is AdvertisementPlaybackInfo) {
            // Without a breakvertisement id or a stream type, the method returns before scheduling
            // anything.
            assertNotNull(PlaybackHelper.breakvertisementId) ?: return
            assertNotNull(PlaybackHelper.currentPlaybackInfo?.streamType) ?: return
            showBreakvertisementJob.startWithDelay(breakvertisingTime) {
                withContext(Dispatchers.Main) {
                    showBreakvertisement()
                }
            }
        } else {
            showBreakvertisementJob.cancel()
        }
    }

    private suspend fun showBreakvertisement() {
        // The fetch needs the current stream's sid and its asset's mid, and stops if either is
        // missing.
        val stream = assertNotNull(PlaybackHelper.currentStream) ?: return
        val mid = assertNotNull(stream.asset?.mid) ?: return
        when (val response = StreamingRepository.getInstance().getBreakvertisement(stream.sid, mid)) {
            is Response.Success -> handleBreakvertisementResponse(response.data)
            is Response.Error -> {
                // A failed fetch is logged as a BREAK-type advert error with no response, and the
                // image is hidden.
                LogAdvertisement.logAdvertisementError(AdvertisementType.BREAK, null, response.error)
                hideBreakvertisement()
            }
        }
    }

    private fun stopBreakvertisementRunnable() {
        showBreakvertisementJob.cancel()
    }

    fun hideBreakvertisement() {
        stopBreakvertisementRunnable()
        // The break end is logged only when the start time is not 0L, so repeated hides, or hides
        // when nothing was shown, log nothing.
        if (breakvertisementStartTime == null || breakvertisementStartTime != 0L) {
            LogAdvertisement.logAdvertisementBreakEnd(breakvertisementResponse, PlaybackHelper.actionPerformed, breakvertisementStartTime)
            breakvertisementStartTime = 0L
        }
        breakvertisementImageView?.apply {
            setImageBitmap(null)
            visibility = GONE
        }
        // Clearing the flag ensures that leaving picture-in-picture later does not bring the row
        // back.
        showAdvButtonLayout = false
        updateAdvButtonLayoutVisibility()
        advSkipButton?.visibility = GONE
        moreInfoAdvButton?.visibility = GONE
    }

    fun updateSkipTime() {
        // Set skip time
        (PlaybackHelper.currentPlaybackInfo as? AdvertisementPlaybackInfo)?.let {
            it.advertisement.skipTime?.let { skipTime ->
                val position = videoPlayerActivity?.position ?: 0L
                // Remaining seconds equal skipTime minus position, divided by 1000 and rounded.
                // For example, skipTime 5000 and position 3200 give 1.8, which rounds to 2. A
                // position past skipTime gives zero or a negative number.
                val skipTimeRemaining = ((skipTime - position) / 1000.0).roundToInt()
                updateSkipButton(skipTimeRemaining)
                advSkipButton?.visibility = VISIBLE
            } ?: {
                advSkipButton?.visibility = GONE
            }()
        }
    }

    private fun updateSkipButton(skipTime: Int) {
        val skipAdText = if (skipTime > 0) {
            Translation.playerAdSkipSeconds(skipTime)
        } else {
            Translation.playerAdSkipNow
        }
        // Zero or negative remaining time shows the skip-now label and allows skipping.
        isAdvSkipAllowed = skipTime <= 0
        advSkipButton?.showOutlinedButton(skipAdText, OutlinedButtonStyle.Default) {
            advertisementListener?.clickedAdvSkipButton()
        }
    }

    fun initAdvertisementControls(advertisementResponse: AdvertisementResponse?, breakVertisement: Boolean) {
        // Both branches show the button row and the more-info button; only image adverts also
        // disable the video controls.
        if (breakVertisement) {
            advertisementListener?.disableVideoControlsForBreakvertisement()
            showAdvButtonLayout = true
            updateAdvButtonLayoutVisibility()
            moreInfoAdvButton?.visibility = VISIBLE
        } else {
            showAdvButtonLayout = true
            updateAdvButtonLayoutVisibility()
            moreInfoAdvButton?.visibility = VISIBLE
        }
        // This affects the skip button only during video-advert playback.
        updateSkipTime()

        // Set action toggle visibility
        if (advertisementResponse?.action != null) {
            val file = advertisementResponse.action
            if (file?.method != null && moreInfoAdvButton != null) {
                // An action method not listed here produces an empty label.
                val moreInfoText = when (advertisementResponse.action?.method) {
                    ActionMethod.DETAIL -> Translation.playerAdActionMethodDetail
                    ActionMethod.PLAY -> Translation.playerAdActionMethodPlay
                    ActionMethod.PLAY_TRAILER -> Translation.playerAdActionMethodPlayTrailer
                    else -> ""
                }

                moreInfoAdvButton?.showOutlinedButton(moreInfoText) {
                    ActionMethodClickHandler.performAction(
                        activity = (context as? Activity) ?: advertisementListener as? Activity,
                        file
                    ) { CategoryType.ADVERTISEMENT }
                }
                moreInfoAdvButton?.visibility = VISIBLE
            }
        } else {
            // With no action, this hides the more-info button that was made visible above.
            moreInfoAdvButton?.visibility = GONE
        }

        // Add skip button listener
        advSkipButton?.setOnClickListener {
            advertisementListener?.clickedAdvSkipButton()
        }
    }

    fun updateHorizontal() {
        advButtonLayout?.orientation = HORIZONTAL
    }

    fun updateVertical() {
        advButtonLayout?.orientation = VERTICAL
    }

    /**
     * Storing the mode and re-evaluating the row means entering picture-in-picture hides it and
     * leaving restores it if the row was being shown.
     */
    fun updatePictureInPictureMode(isPIPMode: Boolean) {
        isPictureInPictureMode = isPIPMode
        updateAdvButtonLayoutVisibility()
    }

    private fun updateAdvButtonLayoutVisibility() {
        advButtonLayout?.visibility = if (showAdvButtonLayout && !isPictureInPictureMode) {
            VISIBLE
        } else {
            GONE
        }
    }
}
