package brarono.be.nebula.jobs

import backend.AppStart
import backend.BackendServer
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.andrometv.view.common.util.AdultPinHandler.AdultResult
import com.brarono.tv.androidlib.util.AdultManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Adult PIN (JOBS §21): the PIN asked before adult content is checked by the backend. */
@RunWith(RobolectricTestRunner::class)
class AdultPinJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
        AdultPinHandler.handler = null
        AppStart.launch()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    /** The mistake the gate checks for: a wrong PIN is refused and adult mode stays off; the right one turns it on. */
    @Test
    fun wrongPinIsRefusedAndTheRightOneOpensAdultMode() = runBlocking {
        assertNotNull("the main screen asks for the PIN", AdultPinHandler.handler)
        assertEquals(AdultResult.WRONG_PIN, AdultPinHandler.verifyPin("0000"))
        assertFalse(AdultManager.inAdultMode)

        assertEquals(AdultResult.OK, AdultPinHandler.verifyPin("1234"))
        assertTrue(AdultManager.inAdultMode)
        assertEquals(2, server.requests.count { it == "POST /api/v1/pincode" })
    }
}
