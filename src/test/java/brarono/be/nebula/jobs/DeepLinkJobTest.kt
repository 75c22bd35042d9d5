package brarono.be.nebula.jobs

import android.content.Intent
import android.net.Uri
import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.ui.detail.DetailActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Deep link (JOBS §2.6): a link opened from outside the app is mapped by the backend and leads to its asset. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    @Test
    fun linkToAFilmOpensItsDetail() {
        val activity = AppStart.launch(Intent(Intent.ACTION_VIEW, Uri.parse("nebula://vod/vod-1")))

        // The link's id must reach the URL mapping call. The launch is expected to end on the
        // detail screen, not the start screen.
        assertTrue(server.requests.toString(), server.requests.any { "/cms/v1/urlmapping/open" in it && "vod-1" in it })
        assertTrue(activity.javaClass.name, activity is DetailActivity)
    }
}
