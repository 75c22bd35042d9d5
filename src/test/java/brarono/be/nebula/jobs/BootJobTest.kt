package brarono.be.nebula.jobs

import android.content.Intent
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.R
import brarono.be.nebula.ui.MainActivity
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/** Stores the backend's session as a device that signed in before keeps it. */
internal fun signIn(server: BackendServer) = server.storedSession().let { (access, refresh) ->
    UserPreferences.sessionId = access
    // Access and refresh token both stored make the next start a signed-in one.
    UserPreferences.refreshToken = refresh
}

/** Stops [server] and starts one on its port that serves [data] (a changed copy of data.json). */
internal fun serveOnItsPort(server: BackendServer, data: String): BackendServer {
    // The new server takes the old port, so the backend URL the app was given keeps working.
    val port = URI(server.url).port
    // Stopped before the new server binds: the port must be free.
    server.stop()
    // Removed when the JVM exits.
    val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data) }
    return AppStart.backend(BackendServer(file, port))
}

/** Leaves no menu, session or selected profile (nor what [AppStart.reset] undoes) behind for the next test's start in this JVM. */
internal fun leaveNoSession() {
    // Static state outlives each test in this JVM. Menu, navigation, profile and preferences are
    // cleared one by one.
    AppStart.reset()
    MenuManager.menu = null
    MenuManager.resetNavigationInformation()
    // the main screens of earlier runs (Robolectric keeps their activities) no longer follow the menu
    (MenuManager::class.java.getDeclaredField("menuUpdateListeners").apply { isAccessible = true }.get(MenuManager) as MutableSet<*>).clear()
    ProfileRepository.getInstance().clearSelectedProfile()
    // Resets every preference key, the stored session included.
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

    /**
     * Keeps the path only: method and query dropped, double slashes joined. For example "GET
     * //cms/v1/menu?x=1" becomes "/cms/v1/menu".
     */
    private fun paths() = server.requests.map { it.substringAfter(' ').substringBefore('?').replace("//", "/") }

    /** Anonymous start: discover, config and menu, then the main screen with the backend's menu. */
    @Test
    fun anonymousStartReachesTheMainScreenWithTheBackendMenu() {
        val activity = AppStart.launch()

        assertTrue(activity.javaClass.name, activity is MainActivity)
        val titles = MenuManager.menu!!.items.map { it.title }
        // The backend's first menu item comes first.
        assertEquals(titles.toString(), "Home", titles.first())
        assertTrue(titles.toString(), "TV Guide" in titles)
        val paths = paths()
        // (the clock, api/v1/time, is read once per process)
        listOf("/api/v1/bootstrap/discover", "/api/v2/bootstrap/config/ANDROID", "/cms/v1/menu")
            .forEach { assertTrue("$it in $paths", it in paths) }
    }

    /** Start with the backend down: the splash screen says so in the words of the app's bundled config; its button reconnects. */
    @Test
    fun startWithoutTheBackendSpeaksAndReconnects() {
        // Stopped before launch, so no start-up request is answered.
        server.stop()
        // A short timeout: the start is expected to stay on the splash screen.
        val splash = AppStart.launch(timeoutMs = 5_000)
        val error = splash.findViewById<TextView>(R.id.error_text_view)
        AppStart.settle(15_000) { error.text.isNotEmpty() }
        // This text comes from the config bundled with the app, since the backend never answered.
        assertEquals("The server did not answer. Please try again later.", error.text.toString())

        // The backend must be up again before the reconnect.
        server = AppStart.backend()
        // The single clickable node inside error_button.
        val button = composeNodes(splash.findViewById(R.id.error_button)).single { SemanticsActions.OnClick in it.config }.config
        assertEquals(listOf("Reconnect"), button[SemanticsProperties.Text].map { it.text })
        // Invokes the click action as a tap would.
        button[SemanticsActions.OnClick].action!!.invoke()
        var next: Intent? = null
        // nextStartedActivity hands out each intent only once, so it is kept on the first read.
        AppStart.settle(20_000) { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next?.component?.className)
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
        // The entitlement comes from the loaded session and profile.
        assertEquals("ent-1", UserPreferences.entitlementId)
    }

    /** Start with a selected profile stored by an older version (without the catalog it now has): the main screen opens. */
    @Test
    fun startWithAProfileStoredInAnOlderFormReachesTheMainScreen() {
        // Profile JSON without the catalog field, under the key the app reads. commit writes it
        // before the launch.
        SharedPreferencesProvider.getEditor().putString("PROFILE_MANAGER_SELECTED_PROFILE",
            """{"id":"profile-1","profile":{"name":"Alex","avatar":"av-1"},"image":"","master":true}""").commit()

        val activity = AppStart.launch()

        assertTrue(activity.javaClass.name, activity is MainActivity)
    }

    /** The player SDK refuses its licence at every start: the app goes on without a player, no uncaught exception ends it. */
    @Test
    fun refusedPlayerLicenceDoesNotEndTheApp() {
        val uncaught = CopyOnWriteArrayList<Throwable>()
        // Collects the uncaught exceptions instead of ending the test run.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e } // on a device, the process would end here

        val activity = AppStart.launch()
        // Gives a refused licence up to 5 s to show up as an uncaught exception.
        AppStart.settle(5_000) { uncaught.any { it is BranovexPlayerException } }

        assertTrue(activity.javaClass.name, activity is MainActivity)
        // Compared with an empty list, so a failure prints the exceptions.
        assertEquals(emptyList<Throwable>(), uncaught.filterIsInstance<BranovexPlayerException>())
    }

    /** A bootstrap that switches the debug log on: the app's log then reaches the backend's debug log. */
    @Test
    fun bootstrapWithDebugLogOnUploadsTheLog() {
        // A copy of the default data with debug-log settings added to the bootstrap's
        // globalSettings.
        val data = JSONObject(BackendServer.defaultDataFile().readText())
        mapOf("stbDebugEnabled" to "true", "stbDebugDefaultLogLevel" to "DEBUG", "stbDebugFlushPeriod" to "500").forEach { (name, value) ->
            data.getJSONObject("bootstrap").getJSONArray("globalSettings").put(JSONObject().put("name", name).put("value", value))
        }
        // The app's backend URL stays the same, only the data changes.
        server = serveOnItsPort(server, data.toString())

        AppStart.launch()
        // The debug log is uploaded asynchronously after the start.
        AppStart.settle(10_000) { "/api/v1/log/debug" in paths() }

        assertTrue(paths().toString(), "/api/v1/log/debug" in paths())
    }

    /** A bootstrap that switches the debug log on with a backlog smaller than a batch: the log still reaches the backend. */
    @Test
    fun debugLogWithASmallBacklogStillUploads() {
        val data = JSONObject(BackendServer.defaultDataFile().readText())
        // The same settings plus a backlog of 2.
        mapOf("stbDebugEnabled" to "true", "stbDebugDefaultLogLevel" to "DEBUG", "stbDebugFlushPeriod" to "500",
            "stbDebugMaxBacklogSize" to "2").forEach { (name, value) ->
            data.getJSONObject("bootstrap").getJSONArray("globalSettings").put(JSONObject().put("name", name).put("value", value))
        }
        server = serveOnItsPort(server, data.toString())

        AppStart.launch()
        AppStart.settle(10_000) { "/api/v1/log/debug" in paths() }

        assertTrue(paths().toString(), "/api/v1/log/debug" in paths())
    }
}
