/*
 * Robolectric tests of the TV guide screen reached through the app's menu. Each test gets a fresh
 * backend from AppStart before it runs, then opens the guide with openGuide and polls the views or
 * the server's request log with AppStart.settle until the expected state shows. Teardown stops the
 * server and clears the static session and menu state, so the next test in the same JVM starts
 * clean.
 */
package brarono.be.nebula

import android.view.ViewGroup

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import backend.AppStart
import backend.BackendServer

import brarono.be.nebula.jobs.leaveNoSession
import brarono.be.nebula.jobs.signIn
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.epg.EPGFragment

import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.data.page.PageType

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EpgScreenTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
    }

    @After
    fun stop() {
        server.stop()
        // Runs after server.stop(), so no request is in flight while the menu, profile and
        // preferences are reset.
        leaveNoSession()
    }

    /** Opens the TV guide of the menu of [main]. */
    private fun openGuide(main: MainActivity): EPGFragment {
        // Picks the first menu item whose pages include the guide; first throws
        // NoSuchElementException if the menu has none.
        main.setMenu(MenuManager.menu!!.items.first { it.containsPageType(PageType.TV_GUIDE_PAGE) }, null)
        // A fixed two-second settle lets the fragment transaction commit before currentFragment is
        // read.
        AppStart.settle(2_000)
        return AppStart.currentFragment(main) as EPGFragment
    }

    /** The TV guide of the menu shows the backend's channels and lays out their programmes in the grid. */
    @Test
    fun tvGuideShowsChannelsAndProgrammes() {
        val main = AppStart.launch()
        // The request log is the failure message, so a start that ends elsewhere shows which calls
        // were made.
        assertTrue(server.requests.toString(), main is MainActivity)
        val guide = openGuide(main as MainActivity)
        val channels = guide.requireView().findViewById<RecyclerView>(R.id.epg_channelbar)
        val grid = guide.requireView().findViewById<ViewGroup>(R.id.scrollFrame)

        // The settle result is ignored; the asserts below repeat the same two checks, so a timeout
        // fails with a named message.
        AppStart.settle(15_000) { (channels.adapter?.itemCount ?: 0) > 0 && grid.childCount > 0 }

        assertTrue("no channels", (channels.adapter?.itemCount ?: 0) > 0)
        assertTrue("no programmes", grid.childCount > 0)
    }

    /** Signed in, a tap on a channel's star in the guide makes it a favourite, a second tap removes it. */
    @Test
    fun secondTapOnAChannelStarRemovesTheFavourite() {
        signIn(server)
        val main = AppStart.launch() as MainActivity
        val channels = openGuide(main).requireView().findViewById<RecyclerView>(R.id.epg_channelbar)
        // A lambda, so each call rereads the live log; the query string is cut off, leaving
        // entries like "PUT /history/v1/favorite/CHANNEL/x".
        val favourites = { server.requests.filter { "/history/v1/favorite/CHANNEL/" in it }.map { it.substringBefore('?') } }
        AppStart.settle(15_000) { channels.childCount > 0 }

        channels.getChildAt(0).performClick()
        AppStart.settle(10_000) { favourites().isNotEmpty() }
        // A fixed pause after the first request is seen, before the second tap on the same row.
        AppStart.settle(1_000)
        channels.getChildAt(0).performClick()
        AppStart.settle(10_000) { favourites().size > 1 }

        // The channel id is taken from the first request, so the list equality also requires both
        // requests to target that channel, in the order PUT then DELETE, and no third one.
        val channel = favourites().first().substringAfterLast('/')
        assertEquals(listOf("PUT", "DELETE").map { "$it /history/v1/favorite/CHANNEL/$channel" }, favourites())
    }

    /** The guide's channel column lays out every channel, each as high as a row of the programme grid. */
    @Test
    fun channelColumnHasARowPerChannelAsHighAsAGridRow() {
        val main = AppStart.launch() as MainActivity
        val channels = openGuide(main).requireView().findViewById<RecyclerView>(R.id.epg_channelbar)
        AppStart.settle(15_000) { channels.childCount > 1 }

        // This equality holds only while every channel row is laid out at once, for example 3
        // items and 3 children.
        assertEquals(channels.adapter!!.itemCount, channels.childCount)
        val rowHeight = main.resources.getDimensionPixelSize(R.dimen.epg_channel_height)
        channels.children.forEach { assertEquals(rowHeight, it.height) }
    }
}
