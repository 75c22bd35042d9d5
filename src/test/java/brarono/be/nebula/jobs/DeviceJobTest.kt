/*
 * Drives a set-top-box swipe and the upgrade-information query against a local backend, each test
 * starting with the backend up, a session signed in and the main screen launched, and ending with
 * the session dropped and the backend stopped. The swipe test starts the live programme of channel
 * ch-1 through the playback helper. It then picks in two list dialogs, one after the other,
 * through the choose helper, and checks the backend's request log. The other two tests call
 * library entry points directly and check only the returned Response.
 */
package brarono.be.nebula.jobs

import android.app.Dialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.allViews
import backend.AppStart
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.player.StartPlaybackHelper
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.epg.liveProgram
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import org.robolectric.shadows.ShadowDialog
import backend.BackendServer
import be.brarono.models.AssetType
import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.core.config.SharedPreferenceEnvironmentConfig
import com.brarono.tv.androidlib.core.config.SharedPreferenceEnvironmentConfig.Key
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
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
    /**
     * Kept for its dialog host, which the playback helper needs to show the device dialogs.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        server = AppStart.backend()
        signIn(server)
        main = AppStart.launch() as MainActivity
    }

    @After
    fun stop() {
        leaveNoSession()
        server.stop()
    }

    /** Chooses, in the list dialog shown after [before], the item [pick] names among the items' texts. */
    private fun choose(before: Dialog?, pick: (List<String>) -> String): Dialog {
        // Waits for a showing dialog other than before: getLatestDialog keeps returning the
        // previous dialog until a new one is made, so passing the earlier dialog makes the wait
        // last until the next one opens, and null accepts the first.
        AppStart.settle(10_000) { ShadowDialog.getLatestDialog().let { it != null && it != before && it.isShowing } }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's content is Compose, so the first RootForTest view in its window gives the
        // semantics tree to search.
        val root = dialog.window!!.decorView.allViews.filterIsInstance<RootForTest>().first()
        fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
        // Only nodes with a click action count as items, and texts is built in the same order, so
        // an index into texts picks the matching node.
        val items = root.semanticsOwner.rootSemanticsNode.all().filter { SemanticsActions.OnClick in it.config }
        val texts = items.map { it.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() }
        // If pick returns a text not among the items, indexOf gives -1 and the lookup throws; with
        // duplicate texts the first such item is clicked.
        items[texts.indexOf(pick(texts))].config[SemanticsActions.OnClick].action!!.invoke()
        return dialog
    }

    /** As a program's play button does: the device dialog offers the box, then how to watch there. */
    @Test
    fun liveProgramIsSwipedToTheChosenBox() {
        val program = runBlocking { EpgRepository.getInstance().getScheduledProgramsForChannel("ch-1", DateUtil.currentInstant()) }
            .getOrNull()!!.liveProgram!!
        StartPlaybackHelper(main.dialogHost).setActivity(main).setProgramInfo(program).start()
        // The first dialog lists devices; any entry but this device is taken, and the dialog is
        // passed on so the second wait ignores it.
        val devices = choose(null) { texts -> texts.first { it != Translation.swipeThisDevice } }
        choose(devices) { it.first() }
        // Polling for the swipe response comes after the action was posted, so once it is seen the
        // action request is in the log.
        AppStart.settle(10_000) { server.requests.any { it.startsWith("GET /api/v1/swipe/response/") } }
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("POST /api/v1/swipe/action/stb-1") })
    }

    /** A box the customer does not have is refused by the backend, and the app reports it. */
    @Test
    fun swipeToAnUnknownBoxFails() = runBlocking {
        val response = SwipeRequest.performSwipeRequest("stb-unknown", "vod-1", AssetType.VOD, null)
        assertTrue(response.toString(), response is Response.Error)
    }

    /** Only the set-top-box build asks: it is set up as its start stores its platform and application type. */
    @Test
    fun upgradeInformationIsReadOnASetTopBox() = runBlocking {
        // Both keys go in one bulkEdit, so the repository reads a set-top-box platform and
        // live-app type together.
        val stb = mapOf(Key.PLATFORM to PlatformType.ANDROIDTV_STB.toString(), Key.APPLICATION_TYPE to ApplicationType.LIVEAPP.value)
        SharedPreferenceEnvironmentConfig.bulkEdit(stb)
        val response = ApiRepository.getInstance().getUpgradeInfo()
        // A failed response makes the cast throw; the download URL is expected relative to the
        // backend's base URL.
        assertEquals(server.url + "upgrade/app.apk", (response as Response.Success).data.url)
    }
}
