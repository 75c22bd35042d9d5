package brarono.be.nebula.jobs

import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.R
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.profile.SwitchCatalogFragment
import com.brarono.tv.androidlib.data.menu.CatalogSwitchMenuItem
import brarono.be.nebula.ui.general.MenuErrorFragment
import com.brarono.andrometv.view.page.grid.CmsGridViewModel
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselView
import com.brarono.andrometv.view.page.page.banner.CmsBannerCarouselViewModel
import com.brarono.andrometv.view.page.page.banner.CmsBannerView
import com.brarono.andrometv.view.page.page.cms.CmsPageFragment
import com.brarono.andrometv.view.page.page.cms.CmsPageViewModel
import com.brarono.andrometv.view.page.page.list.ListPageFragment
import com.brarono.andrometv.view.page.page.list.ListPageViewModel
import com.brarono.andrometv.view.page.page.search.SearchPageFragment
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.page.PageType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Menu and page browsing (JOBS §4-5), filters (§6), list page (§7), TV guide (§8) and search (§9), from the main screen the start opens. */
@RunWith(RobolectricTestRunner::class)
class BrowseJobTest {

    /**
     * Tests that serve other data put a new server here, so stop() stops whichever server was
     * started last.
     */
    private lateinit var server: BackendServer

    @Before
    fun start() {
        leaveNoSession() // what earlier tests left
        // Started only once the earlier session is gone, so each test begins with no session
        // against freshly served data.
        server = AppStart.backend()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    /**
     * A null tag matches any tag. Fails with NoSuchElementException when no menu item has the type
     * and tag. The result may be null when no fragment is current.
     */
    private fun openMenuPage(type: PageType, tag: String? = null): Any? {
        val main = AppStart.launch() as MainActivity
        // The launch must have loaded the menu, or `!!` throws here.
        val item = MenuManager.menu!!.items.first { it.pageType == type && (tag == null || it.tag == tag) }
        main.setMenu(item, null)
        AppStart.settle(2_000)
        return AppStart.currentFragment(main)
    }

    /**
     * Only the search calls count. Requests are read as method-and-path lines, as in "GET
     * /search/v3/search?...".
     */
    private fun searches() = server.requests.filter { it.startsWith("GET /search/v3/search") }

    /** The default page shows the backend's rows and its banner's picture, asked of the backend; another menu item opens its own page. */
    @Test
    fun homePageShowsTheBackendRowsAndTheMenuOpensTheMoviesPage() {
        val main = AppStart.launch() as MainActivity
        val rows = AppStart.pageRows(AppStart.currentFragment(main))
        assertTrue(rows.toString(), rows.any { it.endsWith(": Movies") })
        // Looked up again on every call because the carousel builds its views late. A banner
        // counts only once its picture is a BitmapDrawable.
        val banner = { main.window.decorView.allViews.filterIsInstance<CmsBannerView>().firstOrNull { it.drawable is BitmapDrawable } }
        // The asserts below check again, so a wait that runs out of time still fails with the
        // request list as its message.
        AppStart.settle(5_000) { banner() != null }
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /img/banner/1.jpg") })
        assertNotNull(banner())

        main.setMenu(MenuManager.menu!!.items.first { it.tag == "movies" }, null)
        AppStart.settle(5_000) { server.requests.any { "/cms/v2/custom-page/movies" in it } }
        assertTrue(server.requests.toString(), server.requests.any { "/cms/v2/custom-page/movies" in it })
    }

    /** A home page with two banners: left on the first banner leaves the carousel to the app, and the banners go on turning. */
    @Test
    fun bannersGoOnTurningAfterLeftOnTheFirstBanner() {
        val data = BackendServer.defaultDataFile().readText()
        // The first banner's JSON, cut out of the data file by its exact spacing. If either marker
        // is missing, substringAfter or substringBefore gives back the whole text.
        val first = data.substringAfter("\"banners\": [ ").substringBefore(" ] },")
        // The copy gets its own id and title so the two banners can be told apart.
        val second = first.replace("banner-1", "banner-2").replace("The Long Road", "Second banner")
        // The served data gets both banners, and a "time" of 8000 in place of 5.
        server = serveOnItsPort(server, data.replace(first, "$first, $second").replace("\"time\": 5,", "\"time\": 8000,"))
        val main = AppStart.launch() as MainActivity
        val carousel = { main.window.decorView.allViews.filterIsInstance<CmsBannerCarouselView>().firstOrNull() }
        // Read by reflection from the private field "viewModel", so renaming that field makes this
        // throw NoSuchFieldException. Gives null while no carousel is shown.
        val model = { carousel()?.let { CmsBannerCarouselView::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(it) as CmsBannerCarouselViewModel } }
        // The key is sent only once both banners are loaded and the first one is showing.
        AppStart.settle(20_000) { model()?.numBanners == 2 && model()!!.currentBannerIndex == 0 }
        assertEquals(0, model()!!.currentBannerIndex)

        // Sent to the carousel itself, not through focus, while it is on index 0.
        carousel()!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        // After left on the first banner, the banner shown next must be index 1.
        AppStart.settle(15_000) { model()!!.currentBannerIndex == 1 }

        assertEquals(1, model()!!.currentBannerIndex)
    }

    /** A signed-in start against a backend without a menu shows the menu error; "reload" shows the menu once it is served. */
    @Test
    fun reloadAfterAFailedMenuShowsTheMenu() {
        // With the "menu" key renamed, the served data holds no menu. Signing in comes before the
        // launch, because the menu error belongs to a signed-in start.
        server = serveOnItsPort(server, BackendServer.defaultDataFile().readText().replace("\"menu\":", "\"noMenu\":"))
        signIn(server)
        val main = AppStart.launch() as MainActivity
        assertTrue(AppStart.currentFragment(main) is MenuErrorFragment)

        // The default data must be served before the reload asks for the menu again.
        server.stop()
        server = AppStart.backend()
        main.updateMenuAfterFailure()
        AppStart.settle(5_000) { AppStart.currentFragment(main) !is MenuErrorFragment }

        assertTrue(AppStart.currentFragment(main).toString(), AppStart.currentFragment(main) !is MenuErrorFragment)
        // "Home" is the first item of the default menu.
        assertEquals("Home", MenuManager.menu!!.items.first().title)
    }

    /** The list page (JOBS §7) shows a row per channel of the backend. */
    @Test
    fun listPageShowsARowPerChannel() {
        val rows = AppStart.pageRows(openMenuPage(PageType.LIST_PAGE) as ListPageFragment)
        // Only lines holding ": " are channel rows, and the title follows it. The order of the
        // channels is checked too.
        assertEquals(rows.toString(), listOf("Nebula One", "Nebula Sport", "Nebula Kids"), rows.filter { ": " in it }.map { it.substringAfter(": ") })
    }

    /** Filters (JOBS §6): a genre chosen in the list page's filter side-bar leaves the channels that show it. */
    @Test
    fun genreChosenInTheFilterSideBarLeavesTheChannelsOfThatGenre() {
        val page = openMenuPage(PageType.LIST_PAGE) as ListPageFragment
        // Waits for the page's rows before the side-bar is used. The rows themselves are not
        // needed.
        AppStart.pageRows(page)
        // Gives the instance already held in the page's store, not a new model.
        val model = ViewModelProvider(page)[ListPageViewModel::class.java]
        chooseInSideBar(page, "Sport")
        // Only schedule ribbons count, so other filtered rows do not change the count of 1.
        AppStart.settle(5_000) { model.filterRows.value.orEmpty().count { it is CmsRowScheduleRibbon } == 1 }

        assertEquals(listOf("Nebula Sport"), model.filterRows.value!!.filterIsInstance<CmsRowScheduleRibbon>().map { it.title })
    }

    /** Opens the page's category filter, whose side-bar lists a row per category, and taps the row of [category]. */
    private fun chooseInSideBar(page: Fragment, category: String) {
        val screen = page.requireActivity().window.decorView
        // The parent of the TextView whose text matches exactly, because that parent is the row
        // that takes the click. Gives null while the root does not exist yet.
        val row = { root: View?, text: String -> root?.allViews?.firstOrNull { (it as? TextView)?.text == text }?.parent as View? }
        row(screen, Translation.ribbonFilterCategory)!!.performClick()
        // R.id.options exists only once the category filter is open, so it is looked up again on
        // each try.
        AppStart.settle(5_000) { row(screen.findViewById(R.id.options), category) != null }
        row(screen.findViewById(R.id.options), category)!!.performClick()
    }

    /** On the Films page, Comedy (under Movies in the side-bar) leaves a grid of the comedies only. */
    @Test
    fun comedyChosenOnTheFilmsPageLeavesTheComedies() {
        val page = openMenuPage(PageType.CMS_PAGE, "movies") as CmsPageFragment
        AppStart.pageRows(page)
        val model = ViewModelProvider(page)[CmsPageViewModel::class.java]
        chooseInSideBar(page, "Comedy")
        AppStart.settle(5_000) { model.filterRows.value.orEmpty().any { it is CmsRowGrid } }
        // the grid as the page loads it
        val items = CmsGridViewModel(model.filterRows.value!!.filterIsInstance<CmsRowGrid>().single()).items.apply { observeForever {} }
        AppStart.settle(5_000) { !items.value.isNullOrEmpty() }

        assertEquals(listOf("The Long Road"), items.value!!.map { it.asset.title })
    }

    /** The TV guide loads the schedules of each channel (the channels come from the backend, or the app's cache of them). */
    @Test
    fun tvGuideLoadsTheSchedulesOfEachChannel() {
        openMenuPage(PageType.TV_GUIDE_PAGE)
        val ids = listOf("ch-1", "ch-2", "ch-3")
        // The `&` after the id keeps "ch-1" from matching a longer id such as "ch-10".
        AppStart.settle(10_000) { ids.all { id -> server.requests.any { it.startsWith("GET /epg/v5/lineup?channelId=$id&") } } }
        ids.forEach { id -> assertTrue(server.requests.toString(), server.requests.any { it.startsWith("GET /epg/v5/lineup?channelId=$id&") }) }
    }

    /** A day chosen in the guide while another day's programmes still load shows none of that other day's programmes. */
    @Test
    fun guideDayChosenDuringALoadShowsNoneOfTheOtherDay() {
        val guide = (openMenuPage(PageType.TV_GUIDE_PAGE) as Fragment).requireView()
        val days = guide.findViewById<RecyclerView>(R.id.daybar)
        val grid = guide.findViewById<ViewGroup>(R.id.scrollFrame)
        AppStart.settle(10_000) { grid.childCount > 0 }
        // the days of the bar run from a week back (position 0) to a week on; the stand-in's programmes lie within today and its neighbours
        val day = { offset: Int -> days.findViewHolderForAdapterPosition(offset + 7)!!.itemView }
        // Position 10 (three days on) must be laid out before it is clicked.
        days.scrollToPosition(10)
        AppStart.settle(500)
        day(3).performClick() // a day without programmes
        AppStart.settle(5_000)
        // Puts positions 4 and 7 in view together, so both views can be held before the two
        // clicks.
        days.scrollToPosition(4)
        AppStart.settle(500)

        val today = day(0)
        val threeDaysBack = day(-3)

        // Both clicks run with no settle between them, so the second comes while the first day is
        // still loading.
        today.performClick() // today's programmes load...
        threeDaysBack.performClick() // ...while the user goes on to another day without programmes
        AppStart.settle(5_000)

        // Any child left would be one of today's programmes that arrived after the day changed.
        assertEquals(0, grid.childCount)
    }

    /** Anonymous, the menu offers the catalogue switch; another catalogue chosen there lists its own channels. */
    @Test
    fun catalogueChosenInTheMenuListsItsChannels() {
        val main = AppStart.launch() as MainActivity
        // An anonymous start must offer exactly one catalogue switch item.
        main.setMenu(MenuManager.menu!!.items.single { it is CatalogSwitchMenuItem }, null)
        AppStart.settle(2_000)
        (AppStart.currentFragment(main) as SwitchCatalogFragment).viewModel.selectCatalog("cat-kids")
        AppStart.settle(2_000)
        main.setMenu(MenuManager.menu!!.items.first { it.pageType == PageType.LIST_PAGE }, null)
        AppStart.settle(2_000)
        val rows = AppStart.pageRows(AppStart.currentFragment(main))
        assertEquals(rows.toString(), listOf("Nebula Kids"), rows.filter { ": " in it }.map { it.substringAfter(": ") })
    }

    @Test
    fun searchFindsTheSeriesByItsTitle() {
        val page = openMenuPage(PageType.SEARCH_PAGE) as SearchPageFragment

        page.clicked("orbit")
        AppStart.settle(5_000) { searches().isNotEmpty() }

        // Exactly one request for the term: it is not sent twice.
        assertEquals(1, searches().size)
        assertTrue(searches()[0], "term=orbit" in searches()[0])
    }

    /** The mistake the search page checks for: a term that is too short is not sent. */
    @Test
    fun tooShortATermIsNotSearched() {
        val page = openMenuPage(PageType.SEARCH_PAGE) as SearchPageFragment

        // A single letter. There is nothing to wait for, so a fixed second is given for any
        // request to show up.
        page.clicked("o")
        AppStart.settle(1_000)

        assertTrue(searches().toString(), searches().isEmpty())
    }
}
