/*
 * Hosts the main screen. The menu held by MenuManager is split into a bottom bar and, when it has
 * more than five items, a More list; picking a top-level item opens its page directly or shows a
 * top tab bar of its sub-items and opens one of them. Every page is opened by asking TabManager
 * for directions, recording the menu path in MenuManager and navigating with the back stack
 * cleared. The activity also prompts for the adult PIN, follows redirects from intents, asks for
 * login on items that need a session, exits on a double back press and reacts to EventBus events
 * while started.
 */
package brarono.be.nebula.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import brarono.be.nebula.NavGraphDirections
import brarono.be.nebula.R
import brarono.be.nebula.databinding.ActivityMainBinding
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.menu.MoreMenuContract
import brarono.be.nebula.ui.notification.NotificationPermissionDialogActivityLauncher
import brarono.be.nebula.ui.notification.ReminderScheduler
import brarono.be.nebula.ui.recordings.RecordingsActivity
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import brarono.be.nebula.ui.util.InAppRatingUI
import brarono.be.nebula.ui.util.IntentResolver
import brarono.be.nebula.ui.util.PermissionRequestHandler
import brarono.be.nebula.ui.util.TabManager
import brarono.be.nebula.ui.util.extensions.NavStackOptions
import brarono.be.nebula.ui.util.extensions.addResponsiveBackPressCallback
import brarono.be.nebula.ui.util.extensions.navigateWithOptions

import com.brarono.andrometv.view.common.extensions.drawable
import com.brarono.andrometv.view.common.util.AdultPinHandler
import com.brarono.andrometv.view.model.menu.BottomMenuItem
import com.brarono.andrometv.view.model.menu.MorePageMenuItem
import com.brarono.tv.androidlib.business.menu.MenuManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.menu.AvatarSwitchMenuItem
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.menu.MenuUpdateListener
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.page.UrlMapping
import com.brarono.tv.androidlib.event.boot.LogoutEvent
import com.brarono.tv.androidlib.event.profile.ProfileSwitchedEvent
import com.brarono.tv.androidlib.event.recordings.OpenRecordingGroupEvent
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the menu (bottom bar, top bar of sub-pages) over the navigation host of the pages.
 */
class MainActivity : BraronoTvFilterActivity(), MenuUpdateListener {

    /**
     * Created on first use; setContentView in onCreate is its first use, and dialogHost builds on
     * its dialog view.
     */
    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    override val dialogHost by lazy { DialogHost(binding.dialogComposeView) }

    private lateinit var navController: NavController
    private var permissionLauncher: NotificationPermissionDialogActivityLauncher? = null

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started; the result is an index into moreItems, and a null result is
     * ignored.
     */
    private val moreMenuLauncher = registerForActivityResult(MoreMenuContract()) { index ->
        index?.let { onMoreMenuItemSelected(it) }
    }

    /**
     * The window in milliseconds within which a second back press closes the app; it is compared
     * with the gap between presses in handleBackPress.
     */
    private val appExitToastDuration by lazy(MainActivityAppExitToastDurationClosure2)
    /**
     * Starting at 0 makes the first gap huge, so the first back press always shows the toast
     * instead of exiting.
     */
    private var lastBackPressTime = 0L

    /** Top-level menu items shown directly in the bottom bar; the rest is behind "more". */
    private var bottomBarItems: List<MenuItem> = emptyList()
    /**
     * Items past the bottom bar, offered through the More entry; empty when the whole menu fits in
     * the bar.
     */
    private var moreItems: List<MenuItem> = emptyList()
    /**
     * The top-level item opened last; each More entry is compared with it when the More list is
     * built.
     */
    private var selectedTopItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initLayout()

        // Looked up after setContentView so the layout's nav host fragment exists; the cast fails
        // if that id holds another fragment type.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHost.navController

        // Created before the reminder check at the end of onCreate, which hands it to the
        // permission request.
        permissionLauncher = NotificationPermissionDialogActivityLauncher(MainActivityOnCreateClosure(this), dialogHost)
        // the adult PIN that adult rows and the adult filter ask for is entered in this screen's dialog
        AdultPinHandler.handler = AdultPinHandler.Handler { onPinAccepted ->
            dialogHost.showTextInputDialog("", onConfirm = { pin ->
                lifecycleScope.launch {
                    // verifyPin suspends, so it runs in lifecycleScope; the caller's onPinAccepted
                    // runs only for an OK result, anything else shows the invalid PIN alert.
                    if (AdultPinHandler.verifyPin(pin) == AdultPinHandler.AdultResult.OK) onPinAccepted()
                    else dialogHost.showAlertDialog(message = Translation.errorInvalidPin)
                }
            }, onCancel = {}, placeHolderText = Translation.detailEnterPinCode)
        }

        // the back button walks back through the pages until the root page is reached
        val awayFromRoot = MainActivityOnCreateLambdaInlinedMapClosure4x1(navController.currentBackStack)
            .stateIn(lifecycleScope, SharingStarted.Eagerly, false)
        // The flow starts as false and, being shared eagerly in lifecycleScope, follows the back
        // stack from the start, so the callback knows at every moment whether the current page is
        // away from the root.
        addResponsiveBackPressCallback(awayFromRoot, MainActivityOnCreateClosure7x2(navController))

        // Stays registered for the activity's whole life and is removed in onDestroy.
        MenuManager.addMenuUpdateListener(this)
        showMenu()
        // Runs after showMenu, whose navigation clears the back stack, so anything the redirect
        // opens comes after the default page instead of being cleared by it.
        handleRedirect(intent)

        if (ReminderScheduler.hasReminders()) {
            PermissionRequestHandler.requestNotificationPermission(permissionLauncher, dialogHost, false, false)
        }
    }

    /**
     * A redirect delivered to the running activity takes the same path as the one in its start
     * intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleRedirect(intent)
    }

    override fun onStart() {
        super.onStart()
        // Checked first because EventBus throws when the same subscriber registers twice;
        // registration lasts until onStop, so events arrive only while the screen is started.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // A pending after-login action runs only once a session exists; checking in onResume
        // covers coming back to this screen after the login screen opened by showLoginDialog.
        if (ActionMethodClickHandler.getActionAfterLogin() && UserPreferences.sessionId != null) {
            ActionMethodClickHandler.actionAfterLogin(this)
        }
        InAppRatingUI.display(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        MenuManager.removeMenuUpdateListener(this)
        super.onDestroy()
    }

    private fun handleRedirect(intent: Intent?) {
        // The typed getSerializableExtra is used only above API 33 (TIRAMISU); on 33 and lower the
        // deprecated untyped call with an as? cast is used, and a missing or non-UrlMapping extra
        // returns here.
        val redirect = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra(REDIRECT, UrlMapping::class.java)
        } else {
            @Suppress("DEPRECATION") intent?.getSerializableExtra(REDIRECT) as? UrlMapping
        } ?: return
        // Removed after reading, so a later read of the same Intent object finds no redirect and
        // the action runs once.
        intent?.removeExtra(REDIRECT)
        ActionMethodClickHandler.redirectAction(this, redirect.action)
    }

    // region menu

    /** Builds the bars from the stored menu and opens its default page, or the error page when there is none. */
    private fun showMenu() {
        val items = MenuManager.menu?.items
        // A null or empty menu hides both bars and leaves the error page as the only page on the
        // stack.
        if (items.isNullOrEmpty()) {
            binding.bottomNavigation.visibility = View.GONE
            binding.topMenuBar.visibility = View.GONE
            navController.navigateWithOptions(
                NavGraphDirections.actionGlobalErrorFragment(TrnKey.ERROR_GENERAL.value, emptyArray()),
                NavStackOptions.CLEAR_STACK
            )
            return
        }
        // With 7 items, the bar gets items 0 to 3 and moreItems gets items 4 to 6, leaving the
        // fifth slot for the More entry; with exactly 5 items all fit and no More entry is added.
        if (items.size > MAX_BOTTOM_ITEMS) {
            bottomBarItems = items.take(MAX_BOTTOM_ITEMS - 1)
            moreItems = items.drop(MAX_BOTTOM_ITEMS - 1)
        } else {
            bottomBarItems = items
            moreItems = emptyList()
        }
        // Falls back to the first item when the menu names no default.
        val default = MenuManager.getDefault(items) ?: items.first()
        setMenu(default, null)
    }

    /**
     * Opens [item] of the top-level menu and [sub] (or its default) of its sub-menu.
     */
    fun setMenu(item: MenuItem, sub: MenuItem?) {
        // Without a session an auth-gated item only shows the login prompt; the bars, the
        // selection and the open page stay as they were.
        if (item.authRequired && UserPreferences.sessionId == null) {
            showLoginDialog()
            return
        }
        // Stored before the bars are drawn, since setBottomBar marks the selected entry and the
        // More list compares against it.
        selectedTopItem = item
        setBottomBar(item)

        // A null sub-menu is treated like an empty one: the item's own page opens with no top bar,
        // under a one-element menu path.
        val subItems = item.items.orEmpty()
        if (subItems.isEmpty()) {
            binding.topMenuBar.visibility = View.GONE
            openPage(arrayOf(item.tag), item, null)
        } else {
            // An explicit sub wins, then the menu's default, then the first sub-item; a sub not
            // found in subItems gives indexOf -1, which coerceAtLeast turns into tab 0 while that
            // sub's page is still opened.
            val target = sub ?: MenuManager.getDefault(subItems) ?: subItems.first()
            setTopMenuBar(item, subItems, subItems.indexOf(target).coerceAtLeast(0))
            openPage(arrayOf(item.tag, target.tag), target, null)
        }
    }

    private fun setBottomBar(selected: MenuItem) {
        // The More entry is appended only when moreItems is not empty, so it always sits at index
        // bottomBarItems.size.
        val menuItems = bottomBarItems.map { it.toBottomMenuItem() } +
            (if (moreItems.isEmpty()) emptyList() else listOf(BottomMenuItem.MoreBottomMenuItem()))
        // An item that is not in the bar, such as one picked from the More list, gets index
        // bottomBarItems.size, the More entry's slot; with 4 bar items that is index 4.
        val index = bottomBarItems.indexOf(selected).takeIf { it >= 0 } ?: bottomBarItems.size
        binding.bottomNavigation.visibility = View.VISIBLE
        // a class implementing a composable function type is called from a lambda (the Compose
        // compiler does not bridge its invoke for ComposeView.setContent)
        val bottomBar = MainActivitySetBottomBarClosure(menuItems, this, index)
        binding.bottomNavigation.setContent { bottomBar() }
    }

    private fun setTopMenuBar(topMenuItem: MenuItem, subItems: List<MenuItem>, defaultIndex: Int) {
        binding.topMenuBar.visibility = View.VISIBLE
        val topBar = MainActivitySetTopMenuBarClosure(subItems.map { it.menuTitle }, defaultIndex, this, topMenuItem)
        binding.topMenuBar.setContent { topBar() }
    }

    /**
     * Avatar switch items show their avatar image; every other item shows its icon drawable, or
     * blank_app when it has none.
     */
    private fun MenuItem.toBottomMenuItem(): BottomMenuItem =
        if (this is AvatarSwitchMenuItem) BottomMenuItem.AvatarBottomMenuItem(menuTitle, avatarUrl)
        else BottomMenuItem.IconBottomMenuItem(menuTitle, icon?.drawable ?: R.drawable.blank_app)

    /**
     * For a non-More entry the bar index equals the position in bottomBarItems; an index outside
     * that list is ignored.
     */
    fun onBottomBarItemClick(item: BottomMenuItem, index: Int) {
        if (item is BottomMenuItem.MoreBottomMenuItem) {
            // Each More entry carries whether it is the currently selected top item.
            moreMenuLauncher.launch(moreItems.map {
                MorePageMenuItem(it.menuTitle, it.icon?.drawable ?: R.drawable.blank_app, (it as? AvatarSwitchMenuItem)?.avatarUrl, it == selectedTopItem)
            })
        } else {
            bottomBarItems.getOrNull(index)?.let { setMenu(it, null) }
        }
    }

    private fun onMoreMenuItemSelected(index: Int) {
        moreItems.getOrNull(index)?.let { setMenu(it, null) }
    }

    /** Called by the top bar; returns whether the tab may be selected. */
    fun onSelectedTabChange(topMenuItem: MenuItem, index: Int): Boolean {
        // An index with no sub-item, or an auth-gated sub without a session, refuses the tab;
        // otherwise the result is whether openPage found directions.
        val sub = topMenuItem.items?.getOrNull(index) ?: return false
        if (sub.authRequired && UserPreferences.sessionId == null) {
            showLoginDialog()
            return false
        }
        return openPage(arrayOf(topMenuItem.tag, sub.tag), sub, null)
    }

    /**
     * Opens the list page of the menu filtered on [channel].
     */
    fun loadChannelToggleFragment(channel: TVChannel) {
        // The list page stack known to MenuManager is preferred; otherwise a depth-first search of
        // the menu gives the path to the first LIST_PAGE item, and with neither nothing opens.
        val stack = MenuManager.findItemStack(PageType.LIST_PAGE, null)
            ?: MenuManager.menu?.items.orEmpty().findPath { it.pageType == PageType.LIST_PAGE }
            ?: return
        openPage(stack.map { it.tag }.toTypedArray(), stack.last(), channel)
    }

    /**
     * Depth-first in menu order: returns the path from this level down to the first match, so a
     * match under TV under Home yields [Home, TV, match], or null when no item at any depth
     * matches.
     */
    private fun List<MenuItem>.findPath(predicate: (MenuItem) -> Boolean): List<MenuItem>? {
        for (item in this) {
            if (predicate(item)) return listOf(item)
            item.items?.findPath(predicate)?.let { return listOf(item) + it }
        }
        return null
    }

    private fun openPage(menuPath: Array<String>, item: MenuItem, channelFilter: TVChannel?): Boolean {
        // When TabManager has no directions, MenuManager and navigation are left untouched and
        // false lets the top bar refuse the tab.
        val directions = TabManager.getNavigationDirections(item, menuPath, channelFilter) ?: return false
        // MenuManager's stacks and current page are updated before navigating, so the page being
        // opened finds them already set for its item.
        MenuManager.replaceNavigationStack(menuPath.toList())
        MenuManager.copyNavigationStackToOpenPageStack()
        MenuManager.currentOpenPage = item
        navController.navigateWithOptions(directions, NavStackOptions.CLEAR_STACK)
        return true
    }

    /**
     * Asks the backend for the menu again after it failed to load.
     */
    fun updateMenuAfterFailure() {
        // showMenu touches views, so it is posted to the main handler whatever thread the success
        // listener is called on; a failure only shows the error dialog.
        MenuManager.getUpdatedMenu(successListener = { ThreadHelper.provideMainHandler().post { showMenu() } },
            failureListener = object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    dialogHost.showErrorDialog(error)
                }
            })
    }

    override fun menuUpdated(updatedMenu: List<MenuItem>, navStackCompatible: Boolean) {
        // A compatible update keeps the current pages; only an incompatible one rebuilds the bars
        // and reopens the default page on the main thread.
        if (!navStackCompatible) {
            ThreadHelper.provideMainHandler().post { showMenu() }
        }
    }

    // endregion

    private fun showLoginDialog() {
        dialogHost.showAlertDialog(
            message = Translation.profileLoginRequestPopupTitle,
            confirmButtonText = Translation.loginLogin,
            onConfirm = { startActivity(IntentResolver.getLoginRedirect(false)) },
            cancelButtonText = Translation.popupBtnCancel,
            onCancel = MainActivityShowLoginDialogClosure2
        )
    }

    override fun handleBackPress() {
        val now = System.currentTimeMillis()
        // With a 2000 ms window, presses 1500 ms apart close the activity, while presses 2500 ms
        // apart show the toast again and restart the window.
        if (now - lastBackPressTime < appExitToastDuration) {
            finish()
        } else {
            lastBackPressTime = now
            Toast.makeText(this, Translation.popupAppExitConfirmation, Toast.LENGTH_SHORT).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        // The splash screen starts in a new task and this screen finishes, so it does not stay
        // behind the splash screen.
        startActivity(IntentResolver.getIntentForSplashScreen().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileSwitched(event: ProfileSwitchedEvent) {
        // A profile switch reloads the menu; success rebuilds the bars on the main thread and a
        // failure is ignored.
        MenuManager.getUpdatedMenu(successListener = { ThreadHelper.provideMainHandler().post { showMenu() } },
            failureListener = null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenRecordingGroup(event: OpenRecordingGroupEvent) {
        startActivity(RecordingsActivity.createIntent(this, event.page, event.folder))
    }

    companion object {
        const val REDIRECT = "REDIRECT"
        /**
         * Bottom bar slots, counting the More entry when there is one.
         */
        private const val MAX_BOTTOM_ITEMS = 5
    }
}
