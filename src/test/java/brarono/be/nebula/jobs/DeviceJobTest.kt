package brarono.be.nebula.jobs

import backend.AppStart
import backend.BackendServer
import be.brarono.models.AssetType
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.swipe.SwipeRequest
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.api.ApiRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Swipe to a set-top box (JOBS §13) and the upgrade information (§31), after a signed-in start. */
@RunWith(RobolectricTestRunner::class)
class DeviceJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
        val (access, refresh) = server.storedSession()
        UserPreferences.sessionId = access
        UserPreferences.refreshToken = refresh
        AppStart.launch()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun swipeToTheSetTopBoxIsSentAndConfirmed() = runBlocking {
        val response = SwipeRequest.performSwipeRequest("stb-1", "vod-1", AssetType.VOD, 60_000)
        assertTrue(response.toString(), response is Response.Success)
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /api/v1/swipe/response/") })
    }

    /** A box the customer does not have is refused by the backend, and the app reports it. */
    @Test
    fun swipeToAnUnknownBoxFails() = runBlocking {
        val response = SwipeRequest.performSwipeRequest("stb-unknown", "vod-1", AssetType.VOD, null)
        assertTrue(response.toString(), response is Response.Error)
    }

    @Test
    fun upgradeInformationIsRead() = runBlocking {
        val response = ApiRepository.getInstance().getUpgradeInfo()
        assertEquals(server.url + "upgrade/app.apk", (response as Response.Success).data.url)
    }
}
