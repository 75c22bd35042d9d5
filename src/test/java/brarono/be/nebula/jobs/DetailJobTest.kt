package brarono.be.nebula.jobs

import android.content.Intent
import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.ui.detail.DetailActivity
import brarono.be.nebula.ui.util.IntentResolver
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Detail of each asset type (JOBS §10), opened as a card on the main screen opens it (IntentResolver), and
 * rentals (§22): a film for rent is priced and shown unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class DetailJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
        AppStart.launch()
    }

    @After
    fun stop() = server.stop()

    /** Opens the detail screen for [intent] and waits until the backend was asked for [path]. */
    private fun detailAsks(intent: Intent, path: String) {
        Robolectric.buildActivity(DetailActivity::class.java, intent).setup()
        AppStart.settle(10_000) { server.requests.any { path in it } }
        assertTrue("$path in ${server.requests}", server.requests.any { path in it })
    }

    @Test
    fun filmDetailLoadsTheFilmAndItsRentalPrice() {
        detailAsks(IntentResolver.getIntentForVod("vod-1"), "GET /vod/v1/vod/vod-1")
        AppStart.settle(5_000) { server.requests.any { "/price/v5/vod/vod-1" in it } }
        assertTrue(server.requests.toString(), server.requests.any { "/price/v5/vod/vod-1" in it })
        assertTrue(server.requests.none { it.startsWith("POST /price/") })
    }

    @Test
    fun seriesDetailLoadsItsSeasons() = detailAsks(IntentResolver.getIntentForVod("vod-series-1"), "GET /vod/v1/vod/vod-series-1/seasons")

    @Test
    fun bundleDetailLoadsTheBundle() = detailAsks(IntentResolver.getIntentForBundle("bundle-1"), "GET /vod/v1/bundle/bundle-1")

    @Test
    fun tvSeriesDetailLoadsTheSeries() = detailAsks(IntentResolver.getIntentForTVSeries("series-harbour"), "GET /epg/v5/series/series-harbour")

    @Test
    fun articleDetailLoadsTheArticle() = detailAsks(IntentResolver.getIntentForArticle("article-1"), "GET /cms/v1/article/article-1")
}
