package com.brarono.tv.androidlib.business.menu

import be.brarono.models.CustomerFeature
import be.brarono.models.DeviceType
import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.menu.CatalogSwitchMenuItem
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.menu.MenuResponse
import com.brarono.tv.androidlib.data.menu.MenuUpdateListener
import com.brarono.tv.androidlib.data.menu.ProfileSwitchMenuItem
import com.brarono.tv.androidlib.data.menu.findByTag
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.repository.cms.CmsRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.extensions.appendNotNull
import com.brarono.tv.androidlib.util.extensions.replaceAll
import com.brarono.tv.androidlib.util.extensions.takeIfNotNegative
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch

object MenuManager {
    private var menuResponse: MenuResponse? = null

    fun storeMenu(menu: MenuResponse?, filterAdult: Boolean = true) {
        // If old etag is the same as new etag, the menu did not change.
        // Menu may be updated local

        val isOldMenu = menu?.eTag == MenuManager.menu?.eTag && filterAdult == adultFiltered
        // The same eTag is treated as a full rebuild when lastMenuUpdate was reset to 0, so
        // resetLastMenuUpdate forces the new response to be stored.
        val updateMenuLocal = isOldMenu && lastMenuUpdate != 0L
        if (updateMenuLocal) {
            // The stored menu stays in place. Only the incoming object is flagged, and its
            // timestamp is refreshed.
            menu?.menuUpdated = false
            lastMenuUpdate = DateUtil.currentTimeMillis()
        } else {
            // Take a copy before resetNavigationInformation clears the open page stack. This copy
            // is what updateMenu tries to restore into the new menu.
            val oldStack = currentOpenPageStack.filterNotNull()

            // This clears lastMenuUpdate and notifies listeners against the menu still stored.
            // That is why the timestamp is set again on the next line.
            resetNavigationInformation()
            lastMenuUpdate = DateUtil.currentTimeMillis()

            menuResponse = menu
            adultFiltered = filterAdult
            // Filtering order matters: depth truncation runs before the page filter, so an item
            // whose children were cut off at maxMenuDepth is then kept only if its own page type
            // is supported. The filters reassign item.items on the same item objects rather than
            // copying them.
            menu?.items = filterMenuResponse(filterAdult, menu?.items)

            // Add profile switch entry if not already there ( so not client_area provided )
            if (EnvironmentConfig.isAndroid && menu != null && menu.items != null) {
                if (!menu.containsPageType(PageType.CLIENT_AREA_PAGE)) {
                    if (UserPreferences.sessionId == null) {
                        if (profileRepository.getAnonymousCatalogs().size > 1) {
                            menu.items = menu.items.appendNotNull(CatalogSwitchMenuItem())
                        }
                    } else if (GlobalSettingsManager.allowProfileSwitching) {
                        menu.items = menu.items.appendNotNull(ProfileSwitchMenuItem())
                    }
                }
            }
            // Only set menuupdated to false if we could copy the current navigation stack / open page stack to
            // the new response
            menu?.menuUpdated = !updateMenu(menu, oldStack)
        }
    }

    private var adultFiltered = true

    private var currentOpenPageStack = mutableListOf<String>()

    val currentNavigationStack: List<String>
        get() = navigationStack

    private val navigationStack = mutableListOf<String>()

    private val menuUpdateListeners: MutableSet<MenuUpdateListener> = mutableSetOf()

    fun addMenuUpdateListener(listener: MenuUpdateListener) {
        synchronized(menuUpdateListeners) { menuUpdateListeners.add(listener) }
    }

    fun removeMenuUpdateListener(listener: MenuUpdateListener) {
        synchronized(menuUpdateListeners) { menuUpdateListeners.remove(listener) }
    }

    fun copyNavigationStackToOpenPageStack() {
        // Only what is copied here survives a later menu change in storeMenu.
        currentOpenPageStack.clear()
        currentOpenPageStack.addAll(navigationStack)
    }

    private fun notifyMenuUpdateListeners(navStackCompatible: Boolean = true) {
        val currentMenu = getCurrentMenu().orEmpty()
        // Listeners run while the set's monitor is held. Adding or removing a listener from inside
        // menuUpdated would change the set during iteration and throw
        // ConcurrentModificationException.
        synchronized(menuUpdateListeners) {
            for (listener in menuUpdateListeners) {
                listener.menuUpdated(currentMenu, navStackCompatible)
            }
        }
    }

    fun isMenuUpdateNeeded(): Boolean {
        // a stored menu is considered up to date for five minutes
        lastMenuUpdate.takeIf { it != 0L }
            ?.let {
                // 5 * 60 * 1000 = 300000 ms. A lastMenuUpdate of 0 always requires a request.
                if (it + 5 * 60 * 1000 > DateUtil.currentTimeMillis()) {
                    Log.d(TAG, "No need to request an updated menu")
                    return false
                }
            }

        return true
    }

    fun clearNavigationStack() {
        navigationStack.clear()
        notifyMenuUpdateListeners()
    }

    private var lastMenuUpdate: Long = 0

    private val TAG = this::class.java.simpleName

    private val profileRepository = ProfileRepository.getInstance()

    internal val cmsRepository = CmsRepository.getInstance()

    private val managerScope = ThreadHelper.provideMainScope()

    // region data

    private var supportedTypesGeneral = listOf(
        PageType.SEARCH_PAGE,
        PageType.TV_GUIDE_PAGE,
        PageType.LIST_PAGE,
        PageType.CMS_PAGE,
        PageType.SETTINGS_PAGE,
        PageType.REMINDERS_PAGE,
        PageType.RECORDINGS_RECORDED_PAGE,
        PageType.RECORDINGS_PLANNED_PAGE,
        PageType.RECORDINGS_CONFLICT_PAGE,
        PageType.RECORDINGS_EXPIRE_PAGE
    )

    private val supportedTypesAndroid = listOf(PageType.CLIENT_AREA_PAGE)

    private val supportedTypesStb = listOf(
        PageType.SUBSCRIPTIONS_ACTIVE_PAGE,
        PageType.SUBSCRIPTIONS_AVAILABLE_PAGE,
        PageType.APPS_PAGE
    )

    /**
     * Evaluated once when the object is initialised, from the platform at that time.
     */
    private val supportedTypes = when (EnvironmentConfig.platform) {
        PlatformType.ANDROID -> supportedTypesGeneral + supportedTypesAndroid
        PlatformType.ANDROIDTV_STB -> supportedTypesGeneral + supportedTypesStb
        else -> supportedTypesGeneral
    }

    private var maxMenuDepth: Int

    init {
        maxMenuDepth = if (EnvironmentConfig.isStb)
            3
        else
            2
    }

    val navigationStackSize: Int
        get() = navigationStack.size

    fun getShowProfileSwitchItem(): Boolean {
        // && binds tighter than ||. This mirrors the condition storeMenu uses to append the switch
        // entries.
        return UserPreferences.sessionId == null && profileRepository.getAnonymousCatalogs().size > 1 ||
                UserPreferences.sessionId != null && GlobalSettingsManager.allowProfileSwitching
    }

    val showLoginItem: Boolean
        get() = UserPreferences.sessionId == null && !EnvironmentConfig.isStb

    private fun updateMenu(menu: MenuResponse?, oldStack: List<String>): Boolean {
        // store menu
        MenuManager.menu = menu

        val navStackCompatible = navStackIsCompatible(menu, oldStack)
        if (navStackCompatible) {
            // update old navigation stack
            currentOpenPageStack.addAll(oldStack)
            navigationStack.addAll(oldStack)
        }

        notifyMenuUpdateListeners(navStackCompatible)
        return navStackCompatible
    }

    /**
     * returns true if [stack] is not empty and all its tags form a path in [menu]
     */
    private fun navStackIsCompatible(menu: MenuResponse?, stack: List<String>): Boolean {
        // An empty stack counts as incompatible, so a first menu always reports menuUpdated =
        // true.
        if (stack.isEmpty()) {
            return false
        }

        // get menu for each item in stack
        var list = menu?.items
        stack.forEach { tag ->
            // get menu entry for next stack position
            val item = list.findByTag(tag) ?: return false

            // update list for next iteration
            list = item.items
        }

        return true
    }

    internal fun handleRequestSuccess(response: MenuResponse) {
        mRequestSuccessListeners.forEach { it.onSuccess(response) }
        // Cleared after notifying, so each queued listener fires once per request.
        clearRequestListeners()
    }

    internal fun handleRequestFailure(error: ErrorResponse) {
        mRequestFailureListeners.forEach { it.onError(error) }
        clearRequestListeners()
    }

    private fun clearRequestListeners() {
        mRequestSuccessListeners.clear()
        mRequestFailureListeners.clear()
    }

    var menuRequestFailed = false
    private val mRequestSuccessListeners = mutableListOf<ResponseListener<MenuResponse>>()
    private val mRequestFailureListeners = mutableListOf<ErrorListener>()
    internal var mRequestMenuInProgress = false
    internal val mRequestLock = ReentrantLock()

    // endregion

    // region processing

    /**
     * Filters menu from adult, recording, customer-feature and other unsupported content (see [filterAdult],
     * [filterRecordings], [filterCustomerFeatures] and [filterPages]) and limits its depth (see [filterDepth]).
     */
    private fun filterMenuResponse(filterAdult: Boolean, menuItems: List<MenuItem>?): List<MenuItem> {
        val adultFiltered = if (filterAdult) menuItems.filterAdult() else menuItems
        val recordFiltered = adultFiltered.filterRecordings()
        val featuresFiltered = recordFiltered.filterCustomerFeatures()
        val depthFiltered = featuresFiltered.filterDepth(0)
        val typeFiltered = depthFiltered.filterPages()
        // A null item list yields an empty list.
        return typeFiltered.orEmpty()
    }

    private fun List<MenuItem>?.filterRecordings(): List<MenuItem>? {
        val androidDevice = EnvironmentConfig.isAndroid && STBManager.LOCAL
        val codEnabled = STBManager.npvrstb?.id != null
        val filtered = this?.filter { item ->
            // check if npvr and local recorder are required => either of them enables item
            if (item.npvrRequired && item.localRecorderRequired)
                codEnabled || androidDevice
            else if (item.npvrRequired)
                codEnabled
            else if (item.localRecorderRequired)
                androidDevice
            else true
        }
        filtered?.forEach { item ->
            item.apply { items = items.filterRecordings() }
        }
        return filtered
    }

    private fun List<MenuItem>?.filterCustomerFeatures(): List<MenuItem>? {
        val supportsUpsell = !UserPreferences.customerFeatures.contains(CustomerFeature.NO_UPSELL)
        return this?.filter { item ->
            val isUpsellPage = listOf(
                PageType.SUBSCRIPTIONS_ACTIVE_PAGE,
                PageType.SUBSCRIPTIONS_AVAILABLE_PAGE
            ).contains(item.pageType)
            // Upsell pages are dropped only when they have no children and the customer has
            // NO_UPSELL.
            !item.items.isNullOrEmpty() || !isUpsellPage || supportsUpsell
        }?.map { item ->
            item.also { it.items = it.items.filterCustomerFeatures() }
        }
    }

    private fun List<MenuItem>?.filterPages(): List<MenuItem>? {
        return this?.filter { item ->
            !item.items.isNullOrEmpty() || item.pageType in supportedTypes
        }?.map { item ->
            item.also { it.items = it.items.filterPages() }
        }
    }

    private fun List<MenuItem>?.filterDepth(depth: Int): List<MenuItem>? {
        // Depth 0 is the top level. With maxMenuDepth 2 the top items and their children are kept,
        // and grandchildren become null. On STB three levels remain.
        if (depth >= maxMenuDepth) return null
        return this?.map { item ->
            item.also { it.items = it.items.filterDepth(depth + 1) }
        }
    }

    /**
     * Filters [MenuResponse] items from entries with adultRequired = true.
     */
    private fun List<MenuItem>?.filterAdult(): List<MenuItem>? {
        return this?.filter { item -> !item.adultRequired }
            ?.map { item -> item.also { it.items = it.items.filterAdult() } }
    }

    // endregion
    fun getDefault(menuItems: List<MenuItem>?): MenuItem? {
        return menuItems?.find { item -> item.isDefault }
    }

    fun getDefaultPagePath(root: List<MenuItem>? = menu?.items): List<String> {
        root ?: return emptyList()
        val defaultPageTree = mutableListOf<String>()

        var menu = root
        var defaultItem: MenuItem?

        while (menu != null && menu.isNotEmpty()) {
            // Stop at the first level without a default item. The path holds only the defaults
            // found above it.
            defaultItem = menu.firstOrNull { it.isDefault } ?: break
            defaultPageTree.add(defaultItem.tag)
            menu = defaultItem.items
        }

        return defaultPageTree
    }

    fun addToNavigationStack(tag: String) {
        navigationStack.add(tag)
        notifyMenuUpdateListeners()
    }

    // region menu item search

    /**
     * Get a specific menu.
     *
     * @param menuStack   stack of menu tags to be retrieved
     * @param menuItems   menu to traverse
     * @return            menu corresponding to [menuStack] or null if not found or [menuStack] is empty
     *
     * @see getDefaultPagePath
     */
    private fun getMenuFromStack(
        menuStack: List<String>, menuItems: List<MenuItem>?
    ): List<MenuItem>? {
        if (menuStack.isEmpty()) return null
        if (menuItems.isNullOrEmpty()) return null

        val tag = menuStack.first()
        val remainingStack = menuStack.drop(1)

        // If the rest of the stack yields nothing, fall back to the list holding this tag. With
        // [a, b] the result is a's items, the siblings of b. If b is missing under a, the result
        // is the root list. If a is missing, the result is null.
        return menuItems.findByTag(tag)?.let { subMenu ->
            getMenuFromStack(remainingStack, subMenu.items, ) ?: menuItems
        }
    }

    /**
     * Convert given stack to list of [MenuItem]s - if found.
     *
     * @param menuStack  list of menu tags
     * @return           list of [MenuItem]s relative to [menuStack] - empty if not found, e.g. for empty stack
     */
    fun menuPathToMenuItems(menuStack: List<String>): List<MenuItem> {
        val items = mutableListOf<MenuItem>()
        var menu = menu?.items
        menuStack.forEach { tag ->
            // break if not found, return found items
            val item = menu.findByTag(tag) ?: return items
            items.add(item)
            menu = item.items
        }
        return items
    }

    /**
     *  Finds the first TopH-menu entry with the provided page type - from the current open page
     *  stack.
     *
     * @param pageType   page type to search for
     * @return           index of item if found or null otherwise
     */
    fun searchMenuItemIndex(pageType: PageType): Int? {
        return getMenuFromStack(currentOpenPageStack, menu?.items)
            ?.indexOfFirst { it.pageType == pageType }
            ?.takeIfNotNegative()
            ?.also {
                // The index refers to the list resolved from the open page stack, so the
                // navigation stack is aligned with it before listeners run.
                navigationStack.replaceAll(currentOpenPageStack)
                notifyMenuUpdateListeners()
            }
    }

    /**
     * Finds an entry with provided page type and id and updates navigation stack to contain the
     * tags to that item.
     *
     * @param pageType   page type to search for
     * @param pageId     page id to search for
     * @return           index of item if found or null otherwise
     *
     * @see findItemStack
     */
    fun findMenuItem(pageType: PageType, pageId: String?): Int? {
        val stack = mutableListOf<MenuItem>()
        val items = menuResponse?.items.orEmpty()

        return search(pageType, pageId, items, stack)
            ?.also {
                // The path includes the found item itself, so getCurrentMenu resolves to the list
                // that the returned index points into.
                navigationStack.replaceAll(stack.map { it.tag })
                notifyMenuUpdateListeners()
            }
    }

    /**
     * Finds an item-stack for an entry with provided page type and id.
     *
     * @param pageType   page type to search for
     * @param pageId     page id to search for
     * @return           item-stack from top-level item to requested item (inclusive)
     *                   or null when no item was found
     *
     * @see findMenuItem
     * @see getMenuFromStack
     */
    fun findItemStack(pageType: PageType, pageId: String?): List<MenuItem>? {
        val stack = mutableListOf<MenuItem>()
        val items = menuResponse?.items.orEmpty()

        return search(pageType, pageId, items, stack)?.let { stack }
    }

    private fun search(
        pageType: PageType, pageId: String?, items: List<MenuItem>, stack: MutableList<MenuItem>
    ): Int? {
        // Depth-first, parent before children. The returned index is within the matching item's
        // own sibling list, not a global position. On success the stack holds the path from the
        // top level down to the match, inclusive.
        items.forEachIndexed { i, item ->
            if (item.pageType == pageType && item.pageId == pageId) {
                // success
                stack.add(item)
                return i
            } else {
                // fail => search in items
                stack.add(item)
                val sub = item.items.orEmpty()
                val result = search(pageType, pageId, sub, stack)
                if (result != null) {
                    // sub was success
                    return result
                }
                // sub was fail
                stack.remove(item)
            }
        }
        // fail
        return null
    }

    /**
     * Searches for the first appearance of the given page type top level menu
     * and modifies navigation stack so that searched item is selected
     *
     * @param pageType page type to search for
     * @return index of item in top level menu or {@code null}
     */
    fun searchTopMenuItemIndex(pageType: PageType): Int? {
        val list = menuResponse?.items ?: return null

        val index = list.indexOfFirst { it.pageType == pageType }
        return index.takeIfNotNegative()?.also {
            // An empty navigation stack makes the top-level list current, matching an index taken
            // from that list.
            clearNavigationStack()
        }
    }

    /**
     * Searches for first position of page with provided page type in current page and if not found
     * in full menu.
     *
     * @param pageType   page type to search for
     * @return           index of first item found (unempty list of options like tv-guide entry) or null if none found
     *
     * @see searchTopMenuItemIndex
     * @see findMenuItem
     */
    fun searchLocalThenGlobal(pageType: PageType): Int? {
        return searchMenuItemIndex(pageType) ?: run {
            val items = menuResponse?.items ?: return null
            val stack = mutableListOf<MenuItem>()

            // A null pageId here only matches items whose pageId is null.
            return search(pageType, null, items, stack)?.also {
                navigationStack.replaceAll(stack.map { it.tag })
                notifyMenuUpdateListeners()
            }
        }
    }

    // endregion

    /**
     * Forces the current menu to be outdated, so the menu will be updated on the next [getUpdatedMenu] call.
     */
    fun menuShouldUpdate() {
        // The stored menu's eTag is cleared, so a response carrying an eTag no longer matches it
        // in storeMenu.
        menu?.eTag = null
    }

    fun replaceTopStack(tag: String) {
        navigationStack.run {
            // On an empty stack nothing is removed, and the tag becomes the only entry.
            removeLastOrNull()
            add(tag)
        }
        notifyMenuUpdateListeners()
    }

    fun openPageStackInCurrentMenu(tag: String?): Boolean {
        tag ?: return false
        // The open page stack entry at the navigation stack's top position must equal the tag.
        // With an empty navigation stack the index is -1 and the result is false.
        return currentOpenPageStack.getOrNull(navigationStackSize - 1) == tag
    }

    fun getCurrentMenu(): List<MenuItem>? {
        return getMenuFromStack(navigationStack, menu?.items)
            ?: menu?.items
    }

    fun replaceNavigationStack(stack: List<String>) {
        navigationStack.replaceAll(stack)
        notifyMenuUpdateListeners()
    }

    fun getPreviousMenuAndPopNavigationStack(): List<MenuItem>? {
        // Popping an empty stack does nothing, and the root list is returned.
        navigationStack.removeLastOrNull()
        notifyMenuUpdateListeners()
        return getMenuFromStack(navigationStack, menu?.items)
            ?: menu?.items
    }

    var currentOpenPage: MenuItem? = null

    var menu: MenuResponse? = null

    fun resetLastMenuUpdate() {
        lastMenuUpdate = 0L
    }

    fun resetNavigationInformation() {
        resetLastMenuUpdate()
        clearNavigationStack()
        resetCurrentOpenPage()
    }

    fun resetCurrentOpenPage() {
        currentOpenPageStack.clear()
        currentOpenPage = null
    }

    fun getUpdatedMenu(
        filterAdult: Boolean = !(EnvironmentConfig.deviceType != DeviceType.ANDROID_TABLET && EnvironmentConfig.deviceType != DeviceType.ANDROID_PHONE && UserPreferences.adultModeWebsite),
        successListener: ResponseListener<MenuResponse>?,
        failureListener: ErrorListener?
    ) {
        mRequestLock.withLock {
            // if menu update already in progress, don't schedule new one, only add listeners
            if (!mRequestMenuInProgress) {
                mRequestMenuInProgress = true
                // request the menu in managerScope coroutine
                managerScope.launch(block = MenuManagerGetUpdatedMenuClosure1x1(
                    filterAdult, successListener, failureListener
                ))
            }
            // add to listeners, to be notified when menu is received
            else {
                successListener?.let { mRequestSuccessListeners.add(it) }
                failureListener?.let { mRequestFailureListeners.add(it) }
            }
        }
    }
}
