package brarono.be.nebula.jobs

import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.ui.MainActivity
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stores the backend's session as a device that signed in before keeps it. */
internal fun signIn(server: BackendServer) = server.storedSession().let { (access, refresh) ->
    UserPreferences.sessionId = access
    UserPreferences.refreshToken = refresh
}

/** Leaves no menu, session or selected profile (nor what [AppStart.reset] undoes) behind for the next test's start in this JVM. */
internal fun leaveNoSession() {
    AppStart.reset()
    MenuManager.menu = null
    MenuManager.resetNavigationInformation()
    // the main screens of earlier runs (Robolectric keeps their activities) no longer follow the menu
    (MenuManager::class.java.getDeclaredField("menuUpdateListeners").apply { isAccessible = true }.get(MenuManager) as MutableSet<*>).clear()
    ProfileRepository.getInstance().clearSelectedProfile()
    UserPreferences.reset(UserPreferences.Key.entries.toTypedArray())
}

/** Boot (JOBS §2): from the launcher to the main screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class BootJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        leaveNoSession() // whatever an earlier test class of this JVM left: these tests start anonymous
        server = AppStart.backend()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    private fun paths() = server.requests.map { it.substringAfter(' ').substringBefore('?').replace("//", "/") }

    /** Anonymous start: discover, config and menu, then the main screen with the backend's menu. */
    @Test
    fun anonymousStartReachesTheMainScreenWithTheBackendMenu() {
        val activity = AppStart.launch()

        assertTrue(activity.javaClass.name, activity is MainActivity)
        val titles = MenuManager.menu!!.items.map { it.title }
        assertEquals(titles.toString(), "Home", titles.first())
        assertTrue(titles.toString(), "TV Guide" in titles)
        val paths = paths()
        // (the clock, api/v1/time, is read once per process)
        listOf("/api/v1/bootstrap/discover", "/api/v2/bootstrap/config/ANDROID", "/cms/v1/menu")
            .forEach { assertTrue("$it in $paths", it in paths) }
    }

    /** Start with a stored session: the session and the device's profile are loaded before the main screen. */
    @Test
    fun signedInStartLoadsSessionAndDeviceProfile() {
        signIn(server)

        val activity = AppStart.launch()

        assertTrue(activity.javaClass.name, activity is MainActivity)
        val paths = paths()
        assertTrue(paths.toString(), "/api/v3/session" in paths)
        assertTrue(paths.toString(), paths.any { it.startsWith("/aa/v1/device/") && it.endsWith("/profile") })
        assertEquals("ent-1", UserPreferences.entitlementId)
    }
}
