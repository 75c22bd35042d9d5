/*
 * Exposes the navigation graph's global actions from the reminders page. Each function passes its
 * arguments unchanged to the function of the same name on NavGraphDirections and returns the
 * resulting NavDirections, ready for a NavController's navigate. The private constructor leaves
 * the companion object as the only entry point. Every action except actionGlobalLoadingFragment
 * takes a menuPath array, and the destination reads that array back from its arguments.
 */
package com.brarono.andrometv.view.page.page.reminders

import androidx.navigation.NavDirections
import brarono.be.nebula.NavGraphDirections
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType

class RemindersPageFragmentDirections private constructor() {
  companion object {
    fun actionGlobalEPGFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalEPGFragment(menuPath)

    fun actionGlobalFlashbackFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalFlashbackFragment(menuPath)

    /**
     * channelFilter may be null. It is passed by name to match the target's parameter.
     */
    fun actionGlobalListPageFragment(
      pageId: String,
      replay: Boolean,
      menuPath: Array<String>,
      channelFilter: TVChannel?
    ): NavDirections = NavGraphDirections.actionGlobalListPageFragment(pageId, replay, menuPath,
        channelFilter = channelFilter)

    fun actionGlobalRecordingsPageFragment(pageType: PageType, menuPath: Array<String>):
        NavDirections = NavGraphDirections.actionGlobalRecordingsPageFragment(pageType,
        menuPath)

    fun actionGlobalRemindersPageFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalRemindersPageFragment(menuPath)

    /**
     * When callers omit nextFocusLeftSearch and focusOnLoaded, this function fills in -1 and true
     * and passes those values through explicitly.
     */
    fun actionGlobalSearchPageFragment(
      pageId: String,
      adultRequired: Boolean,
      menuPath: Array<String>,
      nextFocusLeftSearch: Int = -1,
      focusOnLoaded: Boolean = true
    ): NavDirections = NavGraphDirections.actionGlobalSearchPageFragment(pageId, adultRequired,
        menuPath, nextFocusLeftSearch = nextFocusLeftSearch, focusOnLoaded = focusOnLoaded)

    fun actionGlobalCmsPageFragment(pageId: String, adultRequired: Boolean, menuPath:
        Array<String>): NavDirections = NavGraphDirections.actionGlobalCmsPageFragment(pageId,
        adultRequired, menuPath)

    fun actionGlobalSwitchCatalogFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalSwitchCatalogFragment(menuPath)

    fun actionGlobalSettingsFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment(menuPath)

    fun actionGlobalProfileFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment(menuPath)

    fun actionGlobalLoadingFragment(): NavDirections =
        NavGraphDirections.actionGlobalLoadingFragment()

    /**
     * errorCode is forwarded exactly as given, next to the menuPath.
     */
    fun actionGlobalErrorFragment(errorCode: String, menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalErrorFragment(errorCode, menuPath)
  }
}
