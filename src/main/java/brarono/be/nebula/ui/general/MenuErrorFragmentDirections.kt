/*
 * Exposes the app's global navigation actions under the error screen's own directions type, so
 * code there can reach the EPG, flashback, list, recordings, reminders, search, CMS,
 * catalog-switch, settings, profile, loading and error destinations. Each companion function
 * passes its arguments unchanged to the function of the same name on NavGraphDirections and
 * returns the NavDirections it builds, ready to hand to a NavController. The class holds no state.
 */
package brarono.be.nebula.ui.general

import androidx.navigation.NavDirections

import brarono.be.nebula.NavGraphDirections

import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType

/**
 * The private constructor makes the companion object the only entry point, and it offers only
 * global actions, with none specific to this fragment.
 */
class MenuErrorFragmentDirections private constructor() {
  public companion object {
    public fun actionGlobalEPGFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalEPGFragment(menuPath)

    public fun actionGlobalFlashbackFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalFlashbackFragment(menuPath)

    /**
     * channelFilter is the only nullable argument among these actions.
     */
    public fun actionGlobalListPageFragment(
      pageId: String,
      replay: Boolean,
      menuPath: Array<String>,
      channelFilter: TVChannel?
    ): NavDirections = NavGraphDirections.actionGlobalListPageFragment(pageId, replay, menuPath,
        channelFilter)

    public fun actionGlobalRecordingsPageFragment(pageType: PageType,
        menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalRecordingsPageFragment(pageType, menuPath)

    public fun actionGlobalRemindersPageFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalRemindersPageFragment(menuPath)

    /**
     * Callers may omit nextFocusLeftSearch and focusOnLoaded, and the defaults -1 and true are
     * then filled in here and passed on explicitly.
     */
    public fun actionGlobalSearchPageFragment(
      pageId: String,
      adultRequired: Boolean,
      menuPath: Array<String>,
      nextFocusLeftSearch: Int = -1,
      focusOnLoaded: Boolean = true
    ): NavDirections = NavGraphDirections.actionGlobalSearchPageFragment(pageId, adultRequired,
        menuPath, nextFocusLeftSearch, focusOnLoaded)

    public fun actionGlobalCmsPageFragment(
      pageId: String,
      adultRequired: Boolean,
      menuPath: Array<String>
    ): NavDirections = NavGraphDirections.actionGlobalCmsPageFragment(pageId, adultRequired,
        menuPath)

    public fun actionGlobalSwitchCatalogFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalSwitchCatalogFragment(menuPath)

    public fun actionGlobalSettingsFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment(menuPath)

    public fun actionGlobalProfileFragment(menuPath: Array<String>): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment(menuPath)

    public fun actionGlobalLoadingFragment(): NavDirections =
        NavGraphDirections.actionGlobalLoadingFragment()

    public fun actionGlobalErrorFragment(errorCode: String, menuPath: Array<String>):
        NavDirections = NavGraphDirections.actionGlobalErrorFragment(errorCode,
        menuPath)
  }
}
