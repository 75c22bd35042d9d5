/*
 * Lets code on the EPG screen build global navigation actions by passing its arguments unchanged
 * to NavGraphDirections, so each call returns that class's NavDirections. Ten of the eleven
 * actions take menuPath, which carries the menu trail to the next screen. Only
 * actionGlobalLoadingFragment takes no arguments. The class holds no state and has no order of
 * calls.
 */
package brarono.be.nebula.ui.epg

import androidx.navigation.NavDirections
import brarono.be.nebula.NavGraphDirections
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class EPGFragmentDirections private constructor() {
  companion object {
    fun actionGlobalEPGFragment(menuPath: Array<String>) =
        NavGraphDirections.actionGlobalEPGFragment(menuPath)

    fun actionGlobalFlashbackFragment(menuPath: Array<String>) =
        NavGraphDirections.actionGlobalFlashbackFragment(menuPath)

    /**
     * A null channelFilter is passed on as null and is not replaced here.
     */
    fun actionGlobalListPageFragment(
      pageId: String,
      replay: Boolean,
      menuPath: Array<String>,
      channelFilter: TVChannel?,
    ) = NavGraphDirections.actionGlobalListPageFragment(pageId, replay, menuPath, channelFilter)

    fun actionGlobalRecordingsPageFragment(pageType: PageType, menuPath: Array<String>) =
        NavGraphDirections.actionGlobalRecordingsPageFragment(pageType, menuPath)

    fun actionGlobalRemindersPageFragment(menuPath: Array<String>) =
        NavGraphDirections.actionGlobalRemindersPageFragment(menuPath)

    /**
     * The defaults of -1 and true apply when a caller leaves those arguments out. Both values are
     * always passed on explicitly, so defaults in NavGraphDirections never take effect through
     * this path.
     */
    fun actionGlobalSearchPageFragment(
      pageId: String,
      adultRequired: Boolean,
      menuPath: Array<String>,
      nextFocusLeftSearch: Int = -1,
      focusOnLoaded: Boolean = true,
    ) = NavGraphDirections.actionGlobalSearchPageFragment(pageId, adultRequired, menuPath, nextFocusLeftSearch, focusOnLoaded)

    fun actionGlobalCmsPageFragment(
      pageId: String,
      adultRequired: Boolean,
      menuPath: Array<String>,
    ) = NavGraphDirections.actionGlobalCmsPageFragment(pageId, adultRequired, menuPath)

    fun actionGlobalSwitchCatalogFragment(menuPath: Array<String>) =
        NavGraphDirections.actionGlobalSwitchCatalogFragment(menuPath)

    fun actionGlobalSettingsFragment(menuPath: Array<String>) =
        NavGraphDirections.actionGlobalSettingsFragment(menuPath)

    fun actionGlobalProfileFragment(menuPath: Array<String>) =
        NavGraphDirections.actionGlobalProfileFragment(menuPath)

    /**
     * This is the only function here with a declared return type; the others take theirs from the
     * call they forward to.
     */
    fun actionGlobalLoadingFragment(): NavDirections =
        NavGraphDirections.actionGlobalLoadingFragment()

    fun actionGlobalErrorFragment(errorCode: String, menuPath: Array<String>) =
        NavGraphDirections.actionGlobalErrorFragment(errorCode, menuPath)
  }
}
