package brarono.be.nebula.jobs

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.ui.detail.DetailActivity
import brarono.be.nebula.ui.detail.DetailFragment
import brarono.be.nebula.ui.util.IntentResolver
import com.brarono.andrometv.view.model.detail.VodDetailViewModel
import com.brarono.tv.androidlib.core.util.translation.Translation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Detail of each asset type (JOBS §10), opened after the start as a card on the main screen opens it
 * (IntentResolver), and rentals (§22): signed in, a film for rent is priced and shown unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class DetailJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
    }

    @After
    fun stop() {
        leaveNoSession()
        server.stop()
    }

    /** Starts the app and opens the detail screen for [intent]. */
    private fun open(intent: Intent?, signedIn: Boolean = false): DetailActivity {
        if (signedIn) signIn(server)
        AppStart.launch()
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    /** Opens the detail screen for [intent] and waits until the backend was asked for [path]. */
    private fun detailAsks(intent: Intent?, path: String) {
        open(intent)
        AppStart.settle(10_000) { server.requests.any { path in it } }
        assertTrue("$path in ${server.requests}", server.requests.any { path in it })
    }

    /** Signed in, the detail's favourite button, pressed by its word, keeps the film as a favourite at the backend. */
    @Test
    fun favouriteButtonOfTheDetailKeepsTheFilm() {
        val screen = open(IntentResolver.getIntentForVod("vod-1"), signedIn = true).window.decorView
        val word = Translation.cdDetailFavoriteAsset
        // Text is a list of strings, so the node's texts are joined before the word is looked for.
        AppStart.settle(10_000) { composeNodes(screen).any { word in it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() } }
        clickText(screen, word)
        AppStart.settle(10_000) { server.requests.any { it.startsWith("PUT /history/v1/favorite/") } }
        // The favourite call must name the film in its path.
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("PUT /history/v1/favorite/") && it.contains("/vod-1") })
    }

    @Test
    fun filmForRentIsPricedAndShownUnpaid() {
        val detail = open(IntentResolver.getIntentForVod("vod-1"), signedIn = true)
        AppStart.settle(10_000) { server.requests.any { "/price/v5/vod/vod-1" in it } }
        val fragment = detail.supportFragmentManager.fragments.filterIsInstance<DetailFragment>().single()
        // The throwing factory makes this read only the model the fragment already made. If the
        // fragment made none, the read fails with that message instead of quietly making a new
        // model.
        val model = ViewModelProvider(fragment.viewModelStore, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = error("the screen made no $modelClass")
        })[VodDetailViewModel::class.java]
        AppStart.settle(5_000) { model.detailInfo.value.getOrNull()?.formattedPrices?.isNotEmpty() == true }

        // the price line in words: the stream's resolution, the price and the rental's validity (sent in seconds)
        assertEquals("HD €3,99 / 48 hours", model.detailInfo.value.getOrNull()!!.formattedPrices.single().text)
        // Unpaid, so the detail offers no play button.
        assertFalse(model.canShowPlayButton.value)
        // Showing the price must not buy anything.
        assertTrue(server.requests.none { it.startsWith("POST /price/") })
    }

    /** The screen turned (the activity made anew from its saved state): it shows the one detail page, not the restored one under a new one. */
    @Test
    fun turnedDetailScreenHoldsOnePage() {
        AppStart.launch()
        val controller = Robolectric.buildActivity(DetailActivity::class.java, IntentResolver.getIntentForVod("vod-1")).setup()
        AppStart.settle(10_000) { server.requests.any { "/vod/v1/vod/vod-1" in it } }

        // Rebuilds the activity from its saved state, which brings back the fragments it held.
        controller.recreate()
        AppStart.settle(2_000)

        val pages = controller.get().supportFragmentManager.fragments.filterIsInstance<DetailFragment>()
        // Exactly one page, not the restored page with a new one on top.
        assertEquals(pages.toString(), 1, pages.size)
    }

    /**
     * Each asset type is checked by the request that only its own detail makes.
     */
    @Test
    fun seriesDetailLoadsItsSeasons() = detailAsks(IntentResolver.getIntentForVod("vod-series-1"), "GET /vod/v1/vod/vod-series-1/seasons")

    @Test
    fun bundleDetailLoadsTheBundle() = detailAsks(IntentResolver.getIntentForBundle("bundle-1"), "GET /vod/v1/bundle/bundle-1")

    @Test
    fun tvSeriesDetailLoadsTheSeries() = detailAsks(IntentResolver.getIntentForTVSeries("series-harbour"), "GET /epg/v5/series/series-harbour")

    @Test
    fun articleDetailLoadsTheArticle() = detailAsks(IntentResolver.getIntentForArticle("article-1"), "GET /cms/v1/article/article-1")
}
