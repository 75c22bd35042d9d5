package brarono.be.nebula.jobs

import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.ui.MainActivity
import com.brarono.andrometv.view.page.page.search.SearchPageFragment
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.data.page.PageType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Menu and page browsing (JOBS §4-5) and search (§9), from the main screen the start opens. */
@RunWith(RobolectricTestRunner::class)
class BrowseJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = AppStart.backend()
    }

    @After
    fun stop() = server.stop()

    private fun openMenuPage(type: PageType): Any? {
        val main = AppStart.launch() as MainActivity
        val item = MenuManager.menu!!.items.first { it.pageType == type }
        main.setMenu(item, null)
        AppStart.settle(2_000)
        return AppStart.currentFragment(main)
    }

    private fun searches() = server.requests.filter { it.startsWith("GET /search/v3/search") }

    /** The default page shows the backend's rows; another menu item opens its own page. */
    @Test
    fun homePageShowsTheBackendRowsAndTheMenuOpensTheListPage() {
        val main = AppStart.launch() as MainActivity
        val rows = AppStart.pageRows(AppStart.currentFragment(main))
        assertTrue(rows.toString(), rows.any { it.endsWith(": Movies") })

        main.setMenu(MenuManager.menu!!.items.first { it.tag == "movies" }, null)
        AppStart.settle(5_000) { server.requests.any { "/cms/v2/custom-page/movies" in it } }
        assertTrue(server.requests.toString(), server.requests.any { "/cms/v2/custom-page/movies" in it })
    }

    /** The TV guide loads the channels and their schedules. */
    @Test
    fun tvGuideLoadsChannelsAndSchedules() {
        openMenuPage(PageType.TV_GUIDE_PAGE)
        AppStart.settle(10_000) { server.requests.any { it.startsWith("GET /epg/v5/lineup") } }
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /epg/v5/channel?") || it == "GET /epg/v5/channel" })
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /epg/v5/lineup") })
    }

    @Test
    fun searchFindsTheSeriesByItsTitle() {
        val page = openMenuPage(PageType.SEARCH_PAGE) as SearchPageFragment

        page.clicked("orbit")
        AppStart.settle(5_000) { searches().isNotEmpty() }

        assertEquals(1, searches().size)
        assertTrue(searches()[0], "term=orbit" in searches()[0])
    }

    /** The mistake the search page checks for: a term that is too short is not sent. */
    @Test
    fun tooShortATermIsNotSearched() {
        val page = openMenuPage(PageType.SEARCH_PAGE) as SearchPageFragment

        page.clicked("o")
        AppStart.settle(1_000)

        assertTrue(searches().toString(), searches().isEmpty())
    }
}
