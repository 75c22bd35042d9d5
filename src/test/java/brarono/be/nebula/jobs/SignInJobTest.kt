package brarono.be.nebula.jobs

import android.content.Intent
import android.net.Uri
import backend.AppStart
import backend.BackendServer
import brarono.be.nebula.ui.MainActivity
import brarono.be.nebula.ui.boot.LoginActivity
import brarono.be.nebula.ui.util.IntentResolver
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.menu.ProfileSwitchMenuItem
import com.brarono.tv.androidlib.repository.authentication.AuthenticationRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL

/** Sign-in (JOBS §3): the login screen, the operator's sign-in page in a browser, back with a code, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        // After each test too, so the next test class in the same JVM also starts anonymous.
        leaveNoSession() // whatever an earlier test class of this JVM left: these tests start anonymous
        server = AppStart.backend()
    }

    @After
    fun stop() {
        server.stop()
        leaveNoSession()
    }

    /** Opens the login screen after an anonymous start, presses "log in" and returns the browser's answer (the redirect). */
    private fun signInPage(): Pair<ActivityController<LoginActivity>, String> {
        AppStart.launch()
        val login = Robolectric.buildActivity(LoginActivity::class.java, IntentResolver.getLoginRedirect(true)).setup()
        // startLogin is not public, so it is called by reflection. Renaming it fails only at run
        // time, with NoSuchMethodException.
        LoginActivity::class.java.getDeclaredMethod("startLogin").apply { isAccessible = true }.invoke(login.get())
        // This takes the browser intent off the shadow's queue; a second read gives the next
        // intent or null.
        val browser = shadowOf(login.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        val page = URL(browser.dataString).openConnection() as HttpURLConnection
        // Otherwise the connection would follow the redirect, and the Location header, which
        // carries the code and state back to the app, would be lost.
        page.instanceFollowRedirects = false
        return login to page.getHeaderField("Location")
    }

    @Test
    fun signInWithTheReturnedCodeOpensTheMainScreen() {
        val (login, redirect) = signInPage()

        login.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in next; reading it
        // again after settle would give null.
        AppStart.settle { next = shadowOf(login.get()).nextStartedActivity; next != null }

        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertNotNull(UserPreferences.sessionId)
        // the signed-in menu replaces the anonymous one: it offers the profiles
        assertTrue(MenuManager.menu!!.items.toString(), MenuManager.menu!!.items.any { it is ProfileSwitchMenuItem })
        assertTrue(server.requests.toString(), server.requests.any { it.startsWith("POST /oauth/v1/token") })
    }

    /** The mistake the screen checks for: a redirect that does not carry the state it sent is refused. */
    @Test
    fun redirectWithAnotherStateIsRefused() {
        val (login, redirect) = signInPage()

        // Only the state value changes. [^&]* stops at the next parameter, so the code stays as
        // the server issued it.
        login.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect.replace(Regex("state=[^&]*"), "state=other"))))
        // A fixed wait: nothing is expected to start, so there is no condition to settle on.
        AppStart.settle(2_000)

        assertNull(UserPreferences.sessionId)
        // The refusal comes before the token exchange, so no token request reaches the backend.
        assertTrue(server.requests.none { it.startsWith("POST /oauth/v1/token") })
    }

    /** Sign-out: the backend's session is deleted and the app is anonymous again. */
    @Test
    fun signOutEndsTheSession() {
        signIn(server)
        AppStart.launch()

        runBlocking { AuthenticationRepository.instance.logout() }

        assertTrue(server.requests.toString(), "DELETE /api/v3/session" in server.requests)
        assertTrue(ProfileRepository.getInstance().isCurrentProfileAnonymous())
        assertEquals("ent-anonymous", UserPreferences.entitlementId)
    }
}
