/*
 * Robolectric tests of app start and navigation, run against a backend from AppStart that is
 * started before each test and stopped after it. They cover four paths: the splash screen leading
 * to the main screen, a VOD detail action opening the detail screen, the default menu item
 * choosing the start page, and guide items choosing between the guide and the replay guide.
 */
package brarono.be.nebula

import android.app.Application
import android.content.Intent
import android.os.Looper

import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider

import backend.AppStart
import backend.BackendServer

import be.brarono.models.AssetType
import be.brarono.models.MenuProperty

import brarono.be.nebula.jobs.leaveNoSession
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.boot.SplashScreen
import brarono.be.nebula.ui.detail.DetailActivity
import brarono.be.nebula.ui.util.IntentResolver
import brarono.be.nebula.ui.util.TabManager

import com.brarono.andrometv.view.page.CmsAssetActionHandler
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.brarono.tv.androidlib.data.page.PageType

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Builds a menu item whose title is its tag. isDefault follows the vararg, so callers must
     * pass it by name.
     */
    private fun item(tag: String, type: PageType, vararg properties: MenuProperty, isDefault: Boolean = false) =
        MenuItem(tag = tag, pageType = type, isDefault = isDefault, title = tag, properties = properties.toList())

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

    /** The manifest's Application and launcher start: SplashScreen boots against the backend and opens MainActivity. */
    @Test
    fun splashScreenStartsWithTheApplicationAndOpensTheMainScreen() {
        assertTrue(ApplicationProvider.getApplicationContext<Application>() is NebulaApplication)
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertNotNull(splash.findViewById(R.id.imgLogo))

        var next: Intent? = null
        // The splash opens the next screen only after booting against the backend, so the test
        // hands AppStart.settle a limit of 30_000 and a condition. The condition stores the next
        // started intent and holds once one exists.
        AppStart.settle(30_000) { next = shadowOf(splash).nextStartedActivity; next != null }

        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // Besides starting MainActivity, the splash must have finished itself.
        assertTrue(splash.isFinishing)
    }

    /** The Application hands the pages' asset clicks to the app: a VOD's detail action opens its detail screen. */
    @Test
    fun assetClicksOfThePagesOpenTheDetail() {
        val activity = Robolectric.buildActivity(DetailActivity::class.java, IntentResolver.getIntentForVod("vod-1")).setup().get()
        // The activity is already a DetailActivity for vod-1. The DETAIL action on vod-2 must
        // therefore start a new DetailActivity, which is read from the started intent below.
        CmsAssetActionHandler.handle(AssetAction(AssetType.VOD, "vod-2", ActionMethod.DETAIL), activity)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, next?.component?.className)
    }

    /** MainActivity opens the default item of the stored menu through the navigation graph. */
    @Test
    fun mainActivityOpensTheDefaultMenuPage() {
        // The static menu is set before launch. Settings is the default item even though it comes
        // second, so the test shows that the isDefault flag, not list order, picks the start page.
        MenuManager.menu = MenuResponse(
            "menu", listOf(item("home", PageType.CMS_PAGE), item("settings", PageType.SETTINGS_PAGE, isDefault = true))
        )
        val intent = IntentResolver.getIntentForMainActivity(null, false)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Running the main looper's queued work lets navigation finish before the current
        // destination is read.
        shadowOf(Looper.getMainLooper()).idle()

        val destination = activity.findNavController(R.id.nav_host_fragment).currentDestination
        assertEquals(R.id.settingsFragment, destination?.id)
    }

    /** The TV guide menu item leads to the guide, or to the replay guide when it focuses on the past. */
    @Test
    fun tvGuideItemsLeadToTheGuideOrTheReplayGuide() {
        // Both items are TV_GUIDE_PAGE; only the FOCUS_PAST property differs, and it selects the
        // flashback action over the EPG action. The path array comes back as the "menuPath"
        // argument.
        val guide = TabManager.getNavigationDirections(item("guide", PageType.TV_GUIDE_PAGE), arrayOf("guide"), null)
        val replay = TabManager.getNavigationDirections(
            item("replay", PageType.TV_GUIDE_PAGE, MenuProperty.FOCUS_PAST), arrayOf("replay"), null
        )
        assertEquals(R.id.action_global_EPGFragment, guide?.actionId)
        assertEquals(R.id.action_global_flashbackFragment, replay?.actionId)
        assertEquals(listOf("replay"), replay?.arguments?.getStringArray("menuPath")?.toList())
    }
}
