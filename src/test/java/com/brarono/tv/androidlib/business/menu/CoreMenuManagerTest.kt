package com.brarono.tv.androidlib.business.menu

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import be.brarono.models.MenuProperty
import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.DataTestBackend
import com.brarono.tv.androidlib.core.config.SharedPreferenceEnvironmentConfig
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.stb.STBManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// MenuManager takes the platform's page types when it is first used, and an app start in an earlier test uses it as a
// phone app with a recording box: instrumenting its package gives this class a sandbox (class loader) of its own.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["com.brarono.tv.androidlib.business.menu"])
class CoreMenuManagerTest {

    @After
    fun forgetMenu() {
        // The reset runs on both sides of storing null, so the last-update state ends reset
        // whatever storing does.
        MenuManager.resetLastMenuUpdate()
        MenuManager.storeMenu(null)
        MenuManager.resetLastMenuUpdate()
    }

    private fun item(tag: String, type: PageType, vararg properties: MenuProperty, items: List<MenuItem>? = null) =
        MenuItem(tag = tag, pageType = type, title = tag, properties = properties.toList(), items = items)

    /**
     * On an Android TV (not a set-top box) the menu keeps the general pages only: set-top-box and phone pages,
     * unknown pages, adult pages and NPVR pages without an NPVR box go, and it is at most two levels deep.
     */
    @Test
    fun menuKeepsThePagesThisDeviceSupports() {
        // Context and platform are set before MenuManager is first used in this sandbox.
        DataTestBackend.useContext(ApplicationProvider.getApplicationContext())
        SharedPreferenceEnvironmentConfig.setValue(SharedPreferenceEnvironmentConfig.Key.PLATFORM, PlatformType.ANDROIDTV.toString())
        // The NPVR page is only dropped when there is no NPVR box, so the test stops early if one
        // is present.
        STBManager.npvrstb?.let { error("no NPVR box expected") }
        val menu = MenuResponse(
            "menu", listOf(
                item("home", PageType.CMS_PAGE),
                item("apps", PageType.APPS_PAGE),
                item("account", PageType.CLIENT_AREA_PAGE),
                item("what", PageType.UNKNOWN),
                item("adult", PageType.CMS_PAGE, MenuProperty.ADULT_REQUIRED),
                item("recordings", PageType.RECORDINGS_RECORDED_PAGE, MenuProperty.NPVR_REQUIRED),
                item("more", PageType.UNKNOWN, items = listOf(
                    item("guide", PageType.TV_GUIDE_PAGE, items = listOf(item("deep", PageType.LIST_PAGE))),
                    item("shop", PageType.SUBSCRIPTIONS_AVAILABLE_PAGE)
                ))
            )
        )

        // The given menu is filtered in place; the assertions read menu itself. filterAdult drops
        // the ADULT_REQUIRED item.
        MenuManager.storeMenu(menu, filterAdult = true)

        // The UNKNOWN item "more" stays because it holds supported pages; "what" has none and
        // goes.
        assertEquals(listOf("home", "more"), menu.items.map { it.tag })
        val more = menu.items.last().items.orEmpty()
        // The subscriptions page goes; the guide stays.
        assertEquals(listOf("guide"), more.map { it.tag })
        // "deep" is a third level, so guide's items become null, not an empty list.
        assertEquals(null, more.single().items)
    }
}
