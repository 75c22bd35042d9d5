/*
 * Checks the timer of CmsBannerCarouselViewModel. After startCycling and a banner's time, the
 * index moves on and cycleListener runs. After the last banner the index wraps to 0. A first
 * banner with time 0 and a video leaves the carousel idle at index 0. Cycling happens on another
 * thread, so the tests poll through waitForCycles, which drains Robolectric's main looper on each
 * pass so that posted listeners can run.
 */
package com.brarono.andrometv.view.page.page.banner

import android.os.Looper
import be.brarono.models.AssetType
import be.brarono.models.CmsBannerAspectRatio
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.data.custompage.cms.CmsBannerVideo
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowBanner
import com.brarono.tv.androidlib.data.page.ActionMethod
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CmsBannerCarouselViewModelTest {

    /**
     * Builds a banner that opens a VOD detail; time is the banner's display time and video is
     * optional.
     */
    private fun banner(id: String, time: Int, video: CmsBannerVideo? = null) = CmsBanner(
        id = id,
        image = "https://images.invalid/$id.jpg",
        time = time,
        action = AssetAction(AssetType.VOD, id, ActionMethod.DETAIL),
        size = CmsBannerAspectRatio.ASPECT_RATIO_7_1,
        video = video
    )

    /** The timer thread advances the index, then posts the cycle listener to the main looper: wait for the listener. */
    private fun waitForCycles(cycles: () -> Int, count: Int) {
        // Gives up after five seconds; the assertions that follow then report the failure.
        val deadline = System.currentTimeMillis() + 5_000
        while (cycles() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            // Work posted to Robolectric's main looper runs only when it is idled, so without this
            // the listener would never fire.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun cyclesToTheNextBannerAfterItsTimeAndWrapsAround() {
        val viewModel = CmsBannerCarouselViewModel()
        var cycles = 0
        viewModel.cycleListener = { cycles++ }
        // Two banners of the same short time, so each cycle finishes well within the five-second
        // wait.
        viewModel.setBanner(CmsRowBanner(listOf(banner("a", 20), banner("b", 20))))

        // The first cycle moves from a (index 0) to b (index 1).
        viewModel.startCycling()
        waitForCycles({ cycles }, 1)
        assertEquals(1, viewModel.currentBannerIndex)
        assertEquals("b", viewModel.currentBanner?.id)
        assertEquals(1, cycles)

        // the view restarts the timer on every cycle; the carousel wraps around
        viewModel.startCycling()
        // The second cycle moves from b at index 1 back to a at index 0.
        waitForCycles({ cycles }, 2)
        assertEquals("a", viewModel.currentBanner?.id)
        assertEquals(2, cycles)
    }

    @Test
    fun aBannerWithoutDurationDoesNotCycle() {
        val viewModel = CmsBannerCarouselViewModel()
        // The current banner has time 0 and carries a video, so no timer is started for it.
        viewModel.setBanner(CmsRowBanner(listOf(banner("a", 0, CmsBannerVideo(null, emptyList())), banner("b", 20))))

        viewModel.startCycling()

        // Checked right away, without waiting: the carousel never started and the index did not
        // move.
        assertEquals(false, viewModel.isCycling)
        assertEquals(0, viewModel.currentBannerIndex)
    }
}
