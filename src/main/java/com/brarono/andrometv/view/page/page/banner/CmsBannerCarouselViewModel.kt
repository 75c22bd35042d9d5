/*
 * Drives a rotating carousel over the banners of one CmsRowBanner. It keeps a zero-based current
 * index, a list of per-banner states matched by position, and a one-shot Timer. setBanner or
 * loadState supplies the banners. startCycling then schedules the timer for the current banner's
 * duration. When the timer fires, cycle advances the index on the timer's thread and posts
 * cycleListener to the main looper. Manual next/previous selection and the timer share the same
 * index, and both mark the banner being left as having played its video.
 */
package com.brarono.andrometv.view.page.page.banner

import android.os.Handler
import android.os.Looper
import be.brarono.models.CmsBannerAspectRatio
import com.brarono.tv.androidlib.data.asset.toRatio
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import java.util.Timer
import java.util.TimerTask

/** 
 Note: Not a real ViewModel!
 This class does not extend from `Android X ViewModel`.
*/
class CmsBannerCarouselViewModel {

    // region Properties
    // ============================================================================================
    private var bannerStates = listOf<CmsBannerState>()
    /**
     * Aspect ratio, image recipe and the startCycling guard all depend on the first banner only;
     * an empty list gives null.
     */
    private val firstBanner: CmsBanner?
        get() = banner?.banners?.getOrNull(0)

    private val bannerSize: CmsBannerAspectRatio?
        get() = firstBanner?.size
    /**
     * 0F when there is no banner or its first entry has no size.
     */
    val aspectRatio: Float
        get() = bannerSize?.toRatio() ?: 0F
    val imageRecipe: ImageRecipe?
        get() = bannerSize?.let { ImageRecipe.fromBannerSize(it) }

    private var banner: CmsRowBanner? = null
    val numBanners: Int get() = banner?.banners?.size ?: 0
    /** Note: This is ZERO-based */
    var currentBannerIndex: Int = 0
        private set

    val currentBanner: CmsBanner? get() = getBannerForIndex(currentBannerIndex)
    /**
     * States are matched to banners by position; an index past the list gives null rather than
     * throwing.
     */
    val currentBannerState: CmsBannerState? get() = bannerStates.getOrNull(currentBannerIndex)

    val previousBanner: CmsBanner? get() = getBannerWithOffset(-1)
    val nextBanner: CmsBanner? get() = getBannerWithOffset(+1)

    private var timer: Timer? = null
    val isCycling: Boolean get() = timer != null

    val state: CmsBannerCarouselState
        get() = CmsBannerCarouselState(
            viewingIndex = currentBannerIndex,
            bannerStates = bannerStates
        )

    var cycleListener: (() -> Unit)? = null
    // endregion

    // management stuff
    // ============================================================================================

    fun onNextBannerSelected() {
        // Marks the banner being left, so a later visit uses the banner time instead of the video
        // time. With 0 or 1 banners the index stays put; with 3 banners, index 2 wraps to 0.
        currentBannerState?.videoHasPlayed = true
        if (numBanners > 1) {
            currentBannerIndex = (currentBannerIndex + 1) % numBanners
        }
    }

    fun onPreviousBannerSelected() {
        currentBannerState?.videoHasPlayed = true

        if (numBanners > 1) {
            // Wraps backwards: with 3 banners, index 0 becomes -1 and then 2.
            currentBannerIndex = (currentBannerIndex - 1)
                .let { idx ->
                    if (idx < 0) { idx + numBanners }
                    else idx
                }
        }
    }

    fun setBanner(banner: CmsRowBanner?, savedState: CmsBannerCarouselState? = null) {
        this.banner = banner
        loadState(savedState)
    }

    // utility functions
    // ============================================================================================

    fun loadState(savedState: CmsBannerCarouselState?) {
        // stopCyclingAndReset nulls the banner, so it is kept here and restored before
        // updateBannerStates, which builds fresh states from it.
        val banner = this.banner

        this.stopCyclingAndReset()

        this.banner = banner

        updateBannerStates(savedState?.bannerStates)
        // A saved index is not checked against numBanners; an out-of-range value makes
        // currentBanner null.
        this.currentBannerIndex = savedState?.viewingIndex ?: 0
    }

    fun startCycling() {
        if (firstBanner != null) {
            startCycleTimer()
        }
    }

    fun stopCycling() {
        stopCycleTimer()
    }

    fun stopCyclingAndReset() {
        stopCycling()
        this.banner = null
        this.currentBannerIndex = 0
    }

    // private functions
    // ============================================================================================

    private fun startCycleTimer() {
        // Nothing is scheduled if the index points past the list.
        val currentBanner = this.currentBanner ?: return

        val video = currentBanner.video
        val timerDuration = if (video != null) {
            val currentBannerState = this.currentBannerState

            when {
                // A missing state counts as not played, so the video's own time is used; after
                // navigating away and back, the banner's time applies.
                currentBannerState?.videoHasPlayed != true -> {
                    // initial appearance - cycle happens based on video duration
                    video.time
                }
                else -> {
                    // re-visit
                    currentBanner.time
                }
            }
        } else currentBanner.time // no video, use banner duration.

        // The duration is passed to Timer.schedule as milliseconds; a null or non-positive value
        // schedules nothing and leaves any existing timer untouched.
        if (timerDuration != null && timerDuration > 0) {
            timer?.cancel()
            // Each call replaces the timer with a new one that fires once and does not repeat.
            timer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        cycle()
                    }
                }, timerDuration.toLong())
            }
        }
    }

    private fun stopCycleTimer() {
        timer?.cancel()
        timer = null
    }

    private fun cycle() {
        // Runs on the Timer's background thread, so the index changes off the main thread; only
        // the listener is moved to the main looper.
        onNextBannerSelected()

        Handler(Looper.getMainLooper()).post {
            cycleListener?.invoke()
        }
    }

    private fun getBannerWithOffset(offset: Int): CmsBanner? {
        return if (numBanners > 1) {

            // Kotlin's % keeps the dividend's sign, so a negative remainder is shifted up: index
            // 0, offset -1, 3 banners gives -1 % 3 = -1, then 2. With fewer than two banners this
            // returns null, so previous/next never repeat the current banner.
            getBannerForIndex(
                (currentBannerIndex + offset)
                    .let { idx ->
                        (idx % numBanners).let {
                            if (it < 0) {
                                it + numBanners
                            } else {
                                it
                            }
                        }
                    }
            )
        } else null
    }

    private fun getBannerForIndex(index: Int): CmsBanner? {
        return banner?.banners?.getOrNull(index)
    }

    private fun updateBannerStates(savedStates: List<CmsBannerState>?) {
        when {
            savedStates != null -> {
                // Saved states are used as given, without matching their count to the banners.
                bannerStates = savedStates
            }
            else -> {
                // One unplayed state per banner; no banner gives an empty list.
                bannerStates = banner?.banners?.map { CmsBannerState(videoHasPlayed = false) } ?: listOf()
            }
        }
    }

}
