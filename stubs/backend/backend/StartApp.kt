/*
 * The start command (not a test: its name does not end in Test, so `mvn test` leaves it out). Stands in for a
 * device: Robolectric creates the Application named in the manifest, then this starts BackendServer on this
 * machine, launches SplashScreen as the launcher would, lets the boot run and prints what the user then sees.
 *   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Add -Dstart.signedIn=true to start with a stored session (the user "demo" signed in before).
 */
package backend

import android.app.Activity
import backend.AppStart.app
import backend.AppStart.get
import backend.AppStart.set
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = AppStart.backend()
        try {
            println("Backend stand-in: ${server.url}")
            if (System.getProperty("start.signedIn") == "true") signIn()
            val activity = AppStart.launch()
            println("Activity reached: ${activity.javaClass.name}")
            println("Menu:")
            items(app("com.brarono.tv.androidlib.business.menu.MenuManager").get("menu")).forEach { printItem(it, "  ") }
            printRows(activity)
        } finally {
            server.stop()
        }
    }

    /** A session kept from an earlier sign-in, as the login screen stores it. */
    private fun signIn() {
        val (access, refresh) = AppStart.server!!.storedSession()
        val userPreferences = app("com.brarono.tv.androidlib.core.settings.UserPreferences")
        userPreferences.set("sessionId", access)
        userPreferences.set("refreshToken", refresh)
        println("Stored session of the user demo")
    }

    /** The items of a menu or menu item (the app's MenuResponse and MenuItem). */
    private fun items(menu: Any?): List<Any> = (menu?.get("items") as List<*>?).orEmpty().filterNotNull()

    private fun printItem(item: Any, indent: String) {
        println("$indent- ${item.get("title")} (${item.get("pageType")})")
        items(item).forEach { printItem(it, "$indent  ") }
    }

    /** The rows of the page the main screen opened, once loaded. */
    private fun printRows(activity: Activity) {
        val fragment = AppStart.currentFragment(activity)
        println("Page shown: ${fragment?.javaClass?.simpleName}")
        println("Rows:")
        AppStart.pageRows(fragment).forEach { println("  - $it") }
    }
}
