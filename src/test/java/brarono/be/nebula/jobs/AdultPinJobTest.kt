/*
 * Robolectric test of the adult PIN gate, run after a normal app launch against a fresh backend.
 * Requests go through the static AdultPinHandler, and answers are typed into the dialog it shows.
 * The test checks that the backend, not the app, decides each attempt, and that only the right PIN
 * sets AdultManager.inAdultMode.
 */
package brarono.be.nebula.jobs

import backend.AppStart
import backend.BackendServer
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.andrometv.view.common.util.AdultPinHandler.AdultResult
import com.brarono.tv.androidlib.util.AdultManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brarono.tv.androidlib.core.util.translation.Translation
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // Clearing the static handler before launch means a handler left by an earlier test in
        // this JVM is not reused.
        AdultPinHandler.handler = null
        AppStart.launch()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    /** The mistake the gate checks for: a wrong PIN typed in the main screen's dialog is refused; the right one opens adult mode. */
    @Test
    fun wrongPinIsRefusedAndTheRightOneOpensAdultMode() {
        val results = mutableListOf<AdultResult>()
        AdultPinHandler.requestPin { results += it }
        typeInDialog("0000")
        // Rereads the latest dialog on each call and joins each Compose node's text pieces into
        // one string per node.
        val dialogTexts = { composeNodes(ShadowDialog.getLatestDialog().window!!.decorView).map { it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() } }
        // settle returns whether the condition came true within five seconds; the invalid-PIN
        // message must appear in the dialog.
        assertTrue("refused", AppStart.settle(5_000) { Translation.errorInvalidPin in dialogTexts() })
        assertFalse(AdultManager.inAdultMode)

        AdultPinHandler.requestPin { results += it }
        typeInDialog("1234")
        AppStart.settle(5_000) { results.isNotEmpty() }
        // Only the second request reports, with a single OK; the refused first attempt adds
        // nothing to results.
        assertEquals(listOf(AdultResult.OK), results)
        assertTrue(AdultManager.inAdultMode)
        // Two POSTs, one per attempt, show that both PINs were checked by the backend.
        assertEquals(2, server.requests.count { it == "POST /api/v1/pincode" })
    }
}
