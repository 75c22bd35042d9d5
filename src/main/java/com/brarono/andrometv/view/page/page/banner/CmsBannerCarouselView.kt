/*
 * Shows a horizontally cycling carousel of CMS banners using three reusable banner views
 * (previous, current, next) that cross-fade by opacity instead of sliding. A view model holds the
 * banner list, selection and auto-cycle timer, and its cycleListener calls back into the view to
 * advance. Touch drags, flings, DPAD keys and finished videos all go through the select and cycle
 * methods, which update the view model before the views. Cycling starts and stops with attach,
 * visibility and window focus, and on each stop the carousel saves its state into a shared state
 * store slot so a recreated view can resume the selection and an estimated video position.
 */
package com.brarono.andrometv.view.page.page.banner

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.findViewTreeLifecycleOwner

import be.brarono.models.CmsBannerAspectRatio
import be.brarono.models.CmsBannerOverlay

import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.common.CmsFadeAnimator
import com.brarono.andrometv.view.page.common.CmsRowPaddingProvider
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.modules.LogTrack
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner

import kotlin.collections.getOrNull
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign

class CmsBannerCarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
),
    DefaultLifecycleObserver {
    /**
     * Computed once on first access; it picks the layout variant in binding and whether the page
     * indicator counts toward the measured height.
     */
    private val isTv by lazy(CmsBannerCarouselViewIsTvClosure2)

    /**
     * Inflated lazily and attached to this view, so the first access in init builds the whole
     * child hierarchy.
     */
    private val binding by lazy {
        if (isTv) {
            CarouselBinding.inflateForAndroidTV(LayoutInflater.from(context), this, true)
        } else {
            CarouselBinding.inflateForAndroid(LayoutInflater.from(context), this, true)
        }
    }

    /**
     * Maps slot to view: slot 0 is previous, 1 is current, 2 is next, and each value is an index
     * into bannerViews. Cycling rewrites these indices instead of moving the views.
     */
    private var bannerViewIndices = mutableListOf<Int>()
    private val bannerViews: List<CmsBannerView>

    /**
     * Created only when first used, which happens only when no tagged player exists in
     * bannerContainer and the current banner has a video.
     */
    private val playerView by lazy(CmsBannerCarouselViewPlayerViewClosure2(context, this))

    /**
     * Signed fraction of the view width dragged since touch-down; negative means dragged left
     * (towards the next banner), positive means dragged right (towards the previous one).
     */
    private var lastScrollFraction = 0f

    /**
     * A negative id means there is no slot in the state store, so savedState reads null and writes
     * are ignored.
     */
    private var storeId = -1
    private var stateStore: CmsBannerCarouselStateStore? = null

    private val viewModel = CmsBannerCarouselViewModel()

    init {
        isClickable = true
        isFocusable = false

        // Starts at the shared row alpha so this row matches the fade state applied by
        // CmsFadeAnimator.
        alpha = CmsFadeAnimator.alpha

        if (ViewCompat.isAttachedToWindow(this)) {
            this.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
        } else {
            addOnAttachStateChangeListener(CmsBannerCarouselViewSpecialInlinedDoOnAttachClosure(this, this))
        }
        if (!ViewCompat.isAttachedToWindow(this)) {
            this.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this)
        } else {
            addOnAttachStateChangeListener(CmsBannerCarouselViewSpecialInlinedDoOnDetachClosure(this, this))
        }

        // On plain Android the whole carousel takes clicks; on other platforms only the focus
        // wrapper does, so a DPAD centre press on the focused wrapper opens the current banner's
        // action.
        val clickTargetView = if (EnvironmentConfig.isAndroid) this else binding.bannerFocusWrapper
        clickTargetView.setOnClickListener {
            viewModel.currentBanner?.action?.let { action ->
                (context as? Activity)?.let { activity ->
                    LogTrack.banner(action)
                    CmsAssetActionHandler.handle(action, activity)
                }
            }
        }
        // TV, OTT and STB builds use their own end margin; phones use the same value for start and
        // end padding.
        if (EnvironmentConfig.isAndroidTvOttOrStb) {
            with(binding.bannerDecorator) {
                setPadding(
                    CmsRowPaddingProvider.getPaddingStart(context, false),
                    paddingTop,
                    resources.getDimensionPixelSize(R.dimen.cms_banner_margin_end),
                    paddingBottom,
                )
            }
        } else if (EnvironmentConfig.isAndroid) {
            with(binding.bannerDecorator) {
                setPadding(
                    CmsRowPaddingProvider.getPaddingStart(context),
                    paddingTop,
                    CmsRowPaddingProvider.getPaddingStart(context),
                    paddingBottom,
                )
            }
        }

        // Must be assigned before resetBannerViewIndices and any slot getter, since those index
        // into this list.
        bannerViews = listOf(
            binding.previousBanner,
            binding.currentBanner,
            binding.nextBanner,
        )

        resetBannerViewIndices()

        // Clips the banner children to the wrapper's outline so the fading images keep its rounded
        // corners.
        binding.bannerRoundedCornersWrapper.clipToOutline = true

        binding.bannerFocusWrapper.setOnFocusChangeListener { _, hasFocus ->
            onFocusWrapperFocusChanged(hasFocus)
        }
    }

    // region View accessors

    internal val overlayView: CmsBannerOverlayView get() = binding.overlay

    internal val bannerContainer: ConstraintLayout get() = binding.bannerContainer

    // endregion

    // region Banner views

    private val previousBannerView get() = bannerViews.getOrNull(bannerViewIndices[0])

    /**
     * getOrNull returns null instead of throwing if a slot ever holds an index outside the three
     * views, which the callers handle with safe calls.
     */
    private val currentBannerView get() = bannerViews.getOrNull(bannerViewIndices[1])

    private val nextBannerView get() = bannerViews.getOrNull(bannerViewIndices[2])

    // endregion

    private var savedState: CmsBannerCarouselState?
        get() = stateStore?.let {
            // Reads null when there is no store or no valid slot, so callers fall back to
            // defaults.
            if (storeId < 0) {
                null
            } else {
                stateStore?.getStateForIndex(storeId)
            }
        }
        set(value) {
            // Null values are dropped, so a saved slot is never cleared through this setter.
            stateStore?.let {
                if (storeId >= 0 && value != null) {
                    stateStore?.setStateForIndex(storeId, value)
                }
            }
        }

    // Called when the banner video has finished playing
    internal fun videoFinished() {
        // Stops the timer so the auto-cycle does not advance a second time; selectNextBanner
        // restarts it through cycleNext. With one banner nothing advances and cycling stays
        // stopped.
        viewModel.stopCycling()
        selectNextBanner()
    }

    private fun resetBannerViewIndices() {
        // Yields [0, 1, 2]: previous, current and next slots show their own views.
        bannerViewIndices = (0..2).toMutableList()
    }

    private fun setupBannerViews() {
        resetBannerViewIndices()

        // The current banner starts fully opaque; the neighbours below are visible but at alpha 0
        // so they can later fade in without a visibility change.
        initView(currentBannerView, true, 1f)
        loadBannerIntoView(viewModel.currentBanner, currentBannerView)
        setBannerOverlayAndSize(viewModel.currentBanner?.overlay, viewModel.currentBanner?.size)

        // With 2 banners the one "next" view also acts as "previous", so indices become [2, 1, 2]
        // and both neighbour slots point at the same view.
        if (viewModel.numBanners > 1) {
            initView(nextBannerView, true)
            loadBannerIntoView(viewModel.nextBanner, nextBannerView)

            if (viewModel.numBanners > 2) {
                initView(previousBannerView, true)
                loadBannerIntoView(viewModel.previousBanner, previousBannerView)
            } else {
                // Only 2 banners, so hide the previous banner
                initView(previousBannerView, false)
                // Set the current banner index for the nextBannerView to the previous banner's position
                // to avoid having to switch views when cycling
                bannerViewIndices[0] = 2
            }
        } else {
            initView(previousBannerView, false)
            initView(nextBannerView, false)
        }
    }

    /**
     * Defaults to alpha 0, so a view made visible here stays unseen until it is faded in.
     */
    private fun initView(view: View?, visible: Boolean, alpha: Float = 0f) {
        view?.let {
            view.alpha = alpha
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    // region Touch interactions

    private var isHorizontalScrolling = false

    private fun onStartedTouchInteraction() {
        // A single banner has nothing to swipe to, so the drag is not taken from the parent.
        if (viewModel.numBanners > 1) {
            viewModel.stopCycling()
            isHorizontalScrolling = true

            // Keeps a scrolling parent from stealing the rest of the gesture once a horizontal
            // drag has begun.
            parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun onStoppedTouchInteraction() {
        // Ends the drag mode and restarts auto-cycling; it runs on every ACTION_UP, taps included.
        parent.requestDisallowInterceptTouchEvent(false)
        isHorizontalScrolling = false
        lastScrollFraction = 0f
        isPressed = false

        viewModel.startCycling()
    }

    private fun onScrollDeltaX(deltaX: Float) {
        // Example with width 1000 and deltaX 300: fraction 0.3, so current alpha 0.7, previous
        // alpha 0.3 and next alpha 0. With deltaX -600 the next banner gets alpha 0.6.
        val deltaXFraction = deltaX / width
        currentBannerView?.alpha = 1f - abs(deltaXFraction)
        if (deltaXFraction > 0) {
            // Scrolling to the right
            nextBannerView?.alpha = 0f
            previousBannerView?.alpha = deltaXFraction
        } else {
            // Scrolling to the left
            previousBannerView?.alpha = 0f
            nextBannerView?.alpha = -deltaXFraction
        }

        lastScrollFraction = deltaXFraction
    }

    private fun onFling(velocityX: Float) {
        // A fling in the drag's direction forces the fraction to ±1 so release passes the 0.5
        // threshold; an opposite fling sets 0 so the current banner is restored. Example: dragged
        // to -0.2, fling with negative velocity gives -1, and release selects the next banner.
        lastScrollFraction = if (velocityX.sign == lastScrollFraction.sign) {
            velocityX.sign
        } else {
            0f
        }
    }

    private val gestureDetector = GestureDetector(
        context,
        object : GestureDetector.OnGestureListener {
            // Returning true on down makes onTouchEvent return true for ACTION_DOWN, so this view
            // keeps getting the rest of the gesture.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onShowPress(e: MotionEvent) = Unit

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Moves the foreground ripple to the tap point before the pressed state is shown.
                foreground?.let {
                    it.setHotspot(
                        e.getX(),
                        e.getY(),
                    )
                }
                isPressed = true

                // Runs the click listener from init, which runs the current banner's action.
                return performClick()
            }

            override fun onScroll(
                downEvent: MotionEvent?,
                moveEvent: MotionEvent,
                distanceX: Float,
                distanceY: Float,
            ): Boolean = when (downEvent) {
                null -> false
                else -> {
                    // Horizontal mode starts only when a step moves more in x than in y, so
                    // vertical list scrolling still goes to the parent.
                    if (!isHorizontalScrolling &&
                        abs(distanceX) > abs(distanceY)
                    ) {
                        onStartedTouchInteraction()
                    }
                    if (isHorizontalScrolling) {
                        // Uses the total offset from the down event, not the per-step distance, so
                        // alphas follow the finger's position.
                        onScrollDeltaX(moveEvent.x - downEvent.x)
                        true
                    } else {
                        false
                    }
                }
            }

            override fun onLongPress(e: MotionEvent) = Unit

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float,
            ): Boolean =
                true.also {
                    // Records the fling direction; the decision is taken afterwards in
                    // onTouchEvent on ACTION_UP.
                    this@CmsBannerCarouselView.onFling(velocityX)
                }
        },
    )

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        // Runs before the ACTION_UP check so a fling detected on this same event has already
        // updated lastScrollFraction.
        val handled = gestureDetector.onTouchEvent(event)

        return if (event.action == MotionEvent.ACTION_UP) {
            // On release, switch banners when scrolled past the threshold, otherwise restore the current one
            when {
                // Dragging left past half the width (fraction below -0.5) shows the next banner;
                // right past half shows the previous one.
                lastScrollFraction < -0.5f -> {
                    selectNextBanner()
                }
                lastScrollFraction > 0.5f -> {
                    selectPreviousBanner()
                }
                else -> {
                    animateOut(previousBannerView)
                    animateOut(nextBannerView)
                    animateIn(currentBannerView)
                }
            }
            // Runs after the banner switch, so the timer restarts from the new banner.
            onStoppedTouchInteraction()

            // Always accept button up events if we receive them
            true
        } else {
            if (event.action == MotionEvent.ACTION_CANCEL) {
                isPressed = false
            }
            handled
        }
    }

    /**
     * Wall-clock time of the last handled DPAD_LEFT or DPAD_RIGHT, used to rate-limit carousel
     * moves.
     */
    private var lastDpadTimestamp = 0L

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // We only handle DPAD_LEFT and DPAD_RIGHT when we have more than one banner
        if (viewModel.numBanners > 1) {
            event?.let {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    val keyCode = event.keyCode
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    ) {
                        val now = System.currentTimeMillis()
                        // 1000 / 6 is 166 in integer math, so at most one move per 166 ms. Presses
                        // inside that window are still consumed by the return true below.
                        if (now - lastDpadTimestamp > 1000 / DPAD_RATE_LIMIT) {
                            viewModel.stopCycling()
                            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                if (viewModel.currentBannerIndex == 0) {
                                    // Pass the dpad event to the rest of the app as we are on the first banner
                                    viewModel.startCycling()
                                    return super.dispatchKeyEvent(event)
                                } else {
                                    selectPreviousBanner()
                                }
                            } else {
                                selectNextBanner()
                            }
                            lastDpadTimestamp = now
                        }
                        // Consumes left and right keys so focus does not leave the carousel while
                        // it moves between banners.
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    // endregion

    // region Banner setup and resource clearing

    fun setBanner(banner: CmsRowBanner?, stateStore: CmsBannerCarouselStateStore, storeId: Int) {
        // The store and id are set first because savedState, read on the next line, depends on
        // them.
        this.stateStore = stateStore
        this.storeId = storeId

        // Restores the selection from the saved state, if any, before the views are filled.
        viewModel.setBanner(banner, savedState)
        binding.pageIndicator.viewModel = viewModel

        setupBannerViews()

        // Called by the view model when its timer fires: several banners advance with the slower
        // automatic animation; a single banner only has its video stopped.
        viewModel.cycleListener = {
            if (viewModel.numBanners > 1) {
                cycleNext(AUTO_ANIMATION_DURATION)
            } else {
                // With a single banner nothing cycles, so stop the video
                bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)?.stopVideo()
                    ?: viewModel.currentBanner?.let { currentBanner ->
                        currentBanner.video?.let {
                            playerView.stopVideo()
                        }
                    }
            }
        }

        // When not yet attached, onAttachedToWindow starts cycling instead.
        if (isAttachedToWindow) {
            requestLayout()
            startCycling()
        }
    }

    private fun setBannerOverlayAndSize(
        overlay: CmsBannerOverlay?,
        size: CmsBannerAspectRatio?,
    ) {
        overlayView.setBannerOverlayAndSize(overlay, size)
    }

    private fun resetOverlay() {
        overlayView.reset()
    }

    /**
     * Stops and saves first, then detaches the listener so a pending timer cannot cycle cleared
     * views, then clears the three views, the overlay and the player.
     */
    fun recycle() {
        stopCycling()
        viewModel.stopCyclingAndReset()
        viewModel.cycleListener = null
        binding.previousBanner.clear()
        binding.currentBanner.clear()
        binding.nextBanner.clear()
        resetOverlay()
        // Uses the player tagged in bannerContainer when one exists; otherwise falls back to
        // playerView, but only when the current banner has a video, so the lazy player is not
        // created for image banners.
        bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)?.resetPlayerState()
            ?: viewModel.currentBanner?.let { currentBanner ->
                currentBanner.video?.let {
                    playerView.resetPlayerState()
                }
            }
    }

    // endregion

    // region Carousel cycling

    override fun onAttachedToWindow() {
        // Attach, visibility and window focus all toggle cycling; isCycling in the view model
        // makes repeated starts and stops no-ops.
        super.onAttachedToWindow()
        startCycling()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopCycling()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only VISIBLE, INVISIBLE and GONE exist, so every visibility change either starts or
        // stops cycling.
        when (visibility) {
            View.VISIBLE -> startCycling()
            View.INVISIBLE, View.GONE -> stopCycling()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            startCycling()
        } else {
            stopCycling()
        }
    }

    private fun startCycling() {
        // Guards against restarting the timer and video when several triggers fire together.
        if (viewModel.isCycling) {
            return
        }

        // A null position means the video is not started, either because it has played to its end
        // or because the current banner has none.
        val position = calculateVideoStartPosition()

        viewModel.loadState(savedState)
        viewModel.startCycling()

        binding.pageIndicator.update()
        if (position != null && viewModel.currentBanner != null) {
            viewModel.currentBanner?.let {
                it.video?.let {
                    bannerContainer
                        .findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)
                        ?.startVideo(it, position)
                        ?: viewModel.currentBanner?.video?.let {
                            playerView.startVideo(it, position)
                        }
                }
            }
        }
    }

    private fun calculateVideoStartPosition(): Long? {
        // Without saved state the video starts at 0.
        val state =
            savedState ?: return 0

        val currentBannerState = viewModel.currentBannerState

        // A video already marked as played is not started again.
        return if (currentBannerState != null && currentBannerState.videoHasPlayed) {
            null
        } else {
            val videoPosition =
                state.videoPosition ?: return 0

            viewModel.currentBanner?.let { currentBanner ->
                // .video is the metadata of the video, while the variable videoPosition is internal state about the previous position
                currentBanner.video?.let { video ->
                    val realtime = SystemClock.elapsedRealtime()
                    // Estimates where playback would be now. Example: saved position 10000 at
                    // timestamp T and now T + 3000 gives 13000, used if below video.time or if
                    // video.time is 0; otherwise the video is marked as played and null is
                    // returned.
                    val timeSinceUpdateMs = realtime - videoPosition.systemTimestamp
                    val estimatedPosition = videoPosition.videoPosition + timeSinceUpdateMs

                    video.time?.let { time ->
                        if (estimatedPosition < time || time == 0) {
                            estimatedPosition
                        } else {
                            viewModel.currentBannerState?.videoHasPlayed = true
                            null
                        }
                    }
                }
            }
        }
    }

    private fun stopCycling() {
        if (!viewModel.isCycling) {
            return
        }

        // Timer first, then the state is saved while the player still reports its position, and
        // only then is the video stopped.
        viewModel.stopCycling()
        saveState()

        bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)?.stopVideo()
            ?: viewModel.currentBanner?.let { currentBanner ->
                currentBanner.video?.let {
                    playerView.stopVideo()
                }
            }
    }

    private fun saveState() {
        val state = viewModel.state

        // Keeps the earlier saved position when nothing is playing now, so a stop without playback
        // does not lose it.
        state.videoPosition = getVideoPosition() ?: savedState?.videoPosition

        // Default to no data apart from what's currently the latest data
        val savedBannerStates = savedState?.bannerStates ?: state.bannerStates
        // Merge with the saved states so a video that has played stays marked as played
        state.bannerStates = state.bannerStates.zip(savedBannerStates).map {
            // Zip stops at the shorter list. Example: current [false, true, false] and saved
            // [true, false, false] give [true, true, false].
            CmsBannerState(it.first.videoHasPlayed || it.second.videoHasPlayed)
        }
        // Written to the state store slot; dropped when the slot id is negative.
        savedState = state
    }

    private fun getVideoPosition(): CmsBannerVideoPosition? {
        // Same tagged-player-then-playerView lookup as elsewhere; the snapshot pairs the position
        // with elapsedRealtime so calculateVideoStartPosition can add the time passed since.
        val taggedPlayerView = bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)
        return if (taggedPlayerView != null) {
            if (taggedPlayerView.isPlaying) {
                CmsBannerVideoPosition(
                    taggedPlayerView.getPlaybackPositionMs(),
                    SystemClock.elapsedRealtime(),
                )
            } else {
                null
            }
        } else {
            viewModel.currentBanner?.let { currentBanner ->
                currentBanner.video?.let {
                    if (playerView.isPlaying) {
                        CmsBannerVideoPosition(
                            playerView.getPlaybackPositionMs(),
                            SystemClock.elapsedRealtime(),
                        )
                    } else {
                        null
                    }
                }
            }
        }
    }

    // endregion

    // region Carousel UI

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Account for the paddings of the decorator and focus wrappers
        val decoratorScrollBarHorizontal =
            binding.bannerDecorator.paddingLeft + binding.bannerFocusWrapper.paddingLeft
        val decoratorScrollBarVertical =
            binding.bannerDecorator.paddingTop + binding.bannerFocusWrapper.paddingTop
        val decoratorScrollBarHorizontalEnd =
            binding.bannerDecorator.paddingRight + binding.bannerFocusWrapper.paddingRight
        val decoratorScrollBarVerticalEnd =
            binding.bannerDecorator.paddingBottom + binding.bannerFocusWrapper.paddingBottom

        // Width available to the banner after the decorator and focus wrapper paddings on both
        // sides.
        val width = MeasureSpec.getSize(widthMeasureSpec) - decoratorScrollBarHorizontal - decoratorScrollBarHorizontalEnd

        // On TV the indicator adds no height; elsewhere it adds its current height and vertical
        // margins when visible.
        val indicatorHeight = if (!isTv && binding.pageIndicator.visibility == View.VISIBLE) {
            binding.pageIndicator.height + ((binding.pageIndicator.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                ((binding.pageIndicator.layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0)
        } else {
            0
        }
        // Example: spec width 1080 with 48 px horizontal padding on each side gives 984; with
        // aspectRatio 2, no vertical padding and a 40 px indicator the height is 492 + 40 = 532.
        val height =
            (width / viewModel.aspectRatio) + decoratorScrollBarVertical + decoratorScrollBarVerticalEnd + indicatorHeight

        // The full spec width is kept and the height is forced, so the height always follows the
        // aspect ratio whatever the parent asked for.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.EXACTLY,
            ),
            MeasureSpec.makeMeasureSpec(
                height.roundToInt(),
                MeasureSpec.EXACTLY,
            ),
        )
    }

    // endregion

    // region User interaction handlers

    private fun cycleViewIndices(diff: Int) {
        // One banner never cycles, so the slots stay [0, 1, 2].
        if (viewModel.numBanners < 2) {
            return
        }

        // numBanners here is the slot count (3), used as the modulus, not the banner count.
        val numBanners = bannerViewIndices.size
        // With 2 banners this swaps the current and next views and points the previous slot at the
        // same view as next. Example: [2, 1, 2] becomes [1, 2, 1].
        if (viewModel.numBanners == 2) {
            bannerViewIndices[0] = bannerViewIndices[1]
            bannerViewIndices[1] = bannerViewIndices[2]
            bannerViewIndices[2] = bannerViewIndices[0]
        } else {
            // Rotates every slot by diff. Example: [0, 1, 2] with diff 1 becomes [1, 2, 0], so the
            // old next view is current and the old previous view becomes next, ready to be
            // reloaded.
            bannerViewIndices =
                bannerViewIndices.mapTo(ArrayList()) {
                    // Kotlin's % keeps the dividend's sign, so (0 - 1) % 3 is -1 and is wrapped to
                    // 2.
                    var cycledIndex = (it + diff) % numBanners
                    if (cycledIndex < 0) {
                        cycledIndex += numBanners
                    }
                    cycledIndex
                }
        }
    }

    private fun cycleViews(
        diff: Int,
        newView: CmsBannerView?,
        preloadView: CmsBannerView?,
        newBanner: CmsBanner?,
        animationDurationMs: Long,
    ) {
        if (viewModel.numBanners > 1) {

            // Hide the current banner at once while its video is still playing, otherwise fade it out over the full duration
            val animationStartDelayMs = bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)?.run {
                stopVideo(animationDurationMs)
                if (isPlaying) {
                    0L
                } else {
                    animationDurationMs
                }
            }
                ?: viewModel.currentBanner?.let { currentBanner ->
                    currentBanner.video?.let {
                        playerView.run {
                            stopVideo(animationDurationMs)
                            if (isPlaying) {
                                0L
                            } else {
                                animationDurationMs
                            }
                        }
                    }
                }
                ?: animationDurationMs

            // Fades the outgoing view before the indices rotate, while currentBannerView still
            // names it; after cycleViewIndices the same getter returns the new view.
            animateOut(currentBannerView, animationStartDelayMs)
            animateIn(newView, animationDurationMs)

            // From here currentBannerView is newView, so state, overlay and video below apply to
            // the incoming banner.
            cycleViewIndices(diff)

            currentBannerView?.let {
                it.state = viewModel.currentBannerState
            }

            setBannerOverlayAndSize(viewModel.currentBanner?.overlay, viewModel.currentBanner?.size)

            // The incoming banner's video starts from its beginning unless its state marks it as
            // played.
            viewModel.currentBanner?.video?.let { video ->
                viewModel.currentBannerState?.let { currentBannerState ->
                    if (!currentBannerState.videoHasPlayed) {
                        bannerContainer
                            .findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)?.startVideo(video)
                            ?: viewModel.currentBanner?.let { currentBanner ->
                                currentBanner.video?.let {
                                    playerView.startVideo(video)
                                }
                            }
                    }
                }
            }

            // With exactly 3 banners each view keeps its own banner for good, so only longer lists
            // reload the view that has become the new neighbour.
            if (viewModel.numBanners > 3) {
                loadBannerIntoView(newBanner, preloadView)
            }
        }
    }

    private fun cycleNext(animationDurationMs: Long = USER_ANIMATION_DURATION) {
        // Resets the player before the views change so the incoming banner does not start from the
        // outgoing video's state.
        bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)?.resetPlayerState()
            ?: viewModel.currentBanner?.let { currentBanner ->
                currentBanner.video?.let {
                    playerView.resetPlayerState()
                }
            }

        // The old previous view is passed as the preload target: after a forward rotation it
        // becomes the next slot and is filled with viewModel.nextBanner.
        cycleViews(
            1,
            nextBannerView,
            previousBannerView,
            viewModel.nextBanner,
            animationDurationMs,
        )

        binding.pageIndicator.update()
        // Restarts the view model's timer after each move, whether it came from the user or from
        // the timer.
        viewModel.startCycling()
    }

    private fun cyclePrevious(animationDurationMs: Long = USER_ANIMATION_DURATION) {
        bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)?.resetPlayerState()
            ?: viewModel.currentBanner?.let { currentBanner ->
                currentBanner.video?.let {
                    playerView.resetPlayerState()
                }
            }

        cycleViews(
            -1,
            previousBannerView,
            nextBannerView,
            viewModel.previousBanner,
            animationDurationMs,
        )

        binding.pageIndicator.update()
        viewModel.startCycling()
    }

    private fun selectNextBanner() {
        if (viewModel.numBanners > 1) {
            // The selection changes in the view model before cycleNext, so the page indicator
            // update inside cycleNext reflects the new banner.
            viewModel.onNextBannerSelected()
            cycleNext()
        }
    }

    private fun selectPreviousBanner() {
        if (viewModel.numBanners > 1) {
            viewModel.onPreviousBannerSelected()
            cyclePrevious()
        }
    }

    private fun loadBannerIntoView(
        banner: CmsBanner?,
        view: CmsBannerView?,
    ) {
        // Views are filled only once the view model has an image recipe; until then the calls do
        // nothing.
        viewModel.imageRecipe?.let { imageRecipe ->
            view?.setBanner(banner, imageRecipe)
        }
    }

    private fun animateIn(view: View?, duration: Long = USER_ANIMATION_DURATION) {
        view?.let {
            animateOpacity(it, 1F, duration)
        }
    }

    private fun animateOut(view: View?, duration: Long = USER_ANIMATION_DURATION) {
        view?.let {
            animateOpacity(it, 0F, duration)
        }
    }

    private fun animateOpacity(view: View, targetOpacity: Float, duration: Long) {
        // Clears any view animation before starting a property animation on alpha towards the
        // target.
        view.clearAnimation()
        view.apply { animate().alpha(targetOpacity).setDuration(duration).start() }
    }

    private fun onFocusWrapperFocusChanged(gainFocus: Boolean) {
        // Gaining focus always fades the row in; losing it fades out only when focus left upwards,
        // as recorded by focusSearch.
        if (gainFocus) {
            CmsFadeAnimator.fadeRowIn(this)
        } else {
            // If there is no such direction, we default to not applying the fade
            when (focusSearchDirection) {
                View.FOCUS_UP -> CmsFadeAnimator.fadeRowOut(this)
                else -> Unit
            }
        }
    }

    // Keep track of the last direction focusSearch was called for binding.bannerFocusWrapper so the row
    // can be faded out when focus leaves it upwards
    private var focusSearchDirection: Int? = null

    /**
     * Records the direction only when the search starts from the focus wrapper, then searches as
     * usual.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        if (focused == binding.bannerFocusWrapper) {
            focusSearchDirection = direction
        }
        return super.focusSearch(focused, direction)
    }

    // endregion

    // region Helpers

    private fun <T> tryVideoPlayer(block: (player: CmsBannerVideoPlayerView) -> T?): T? {
        // Calls block with the tagged player when present, else with playerView when the current
        // banner has a video, else returns null without creating playerView.
        val taggedPlayerView = bannerContainer.findViewWithTag<CmsBannerVideoPlayerView>(BANNER_PLAYER_TAG)
        if (taggedPlayerView != null) {
            return block(taggedPlayerView)
        }
        return viewModel.currentBanner?.let { currentBanner ->
            currentBanner.video?.let {
                block(playerView)
            }
        }
    }

    // endregion

    companion object {
        /**
         * User actions use the short animation; the timer-driven advance in cycleListener uses the
         * longer one.
         */
        private const val USER_ANIMATION_DURATION = 200L
        private const val AUTO_ANIMATION_DURATION = 500L

        /**
         * Moves per second allowed for DPAD left and right in dispatchKeyEvent.
         */
        private const val DPAD_RATE_LIMIT = 6

        private const val SCROLL_FRACTION_THRESHOLD = 0.5f

        private const val BANNER_PLAYER_TAG = "BANNER_PLAYER_TAG"
    }
}
