package com.brarono.andrometv.view.page.page.reminders

import androidx.navigation.NavDirections
import brarono.be.nebula.NavGraphDirections
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType

class RemindersPageFragmentDirections private constructor() {
  companion object {
    fun actionGlobalEPGFragment(vararg menuPath: String): NavDirections =
        NavGraphDirections.actionGlobalEPGFragment(*menuPath)

    fun actionGlobalFlashbackFragment(vararg menuPath: String): NavDirections =
        NavGraphDirections.actionGlobalFlashbackFragment(*menuPath)

    fun actionGlobalListPageFragment(
      pageId: String,
      replay: Boolean,
      vararg menuPath: String,
      channelFilter: TVChannel?
    ): NavDirections = NavGraphDirections.actionGlobalListPageFragment(pageId, replay, *menuPath,
        channelFilter = channelFilter)

    fun actionGlobalRecordingsPageFragment(pageType: PageType, vararg menuPath: String):
        NavDirections = NavGraphDirections.actionGlobalRecordingsPageFragment(pageType,
        *menuPath)

    fun actionGlobalRemindersPageFragment(vararg menuPath: String): NavDirections =
        NavGraphDirections.actionGlobalRemindersPageFragment(*menuPath)

    fun actionGlobalSearchPageFragment(
      pageId: String,
      adultRequired: Boolean,
      vararg menuPath: String,
      nextFocusLeftSearch: Int = -1,
      focusOnLoaded: Boolean = true
    ): NavDirections = NavGraphDirections.actionGlobalSearchPageFragment(pageId, adultRequired,
        *menuPath, nextFocusLeftSearch = nextFocusLeftSearch, focusOnLoaded = focusOnLoaded)

    fun actionGlobalCmsPageFragment(pageId: String, adultRequired: Boolean, vararg menuPath:
        String): NavDirections = NavGraphDirections.actionGlobalCmsPageFragment(pageId,
        adultRequired, *menuPath)

    fun actionGlobalSwitchCatalogFragment(vararg menuPath: String): NavDirections =
        NavGraphDirections.actionGlobalSwitchCatalogFragment(*menuPath)

    fun actionGlobalSettingsFragment(vararg menuPath: String): NavDirections =
        NavGraphDirections.actionGlobalSettingsFragment(*menuPath)

    fun actionGlobalProfileFragment(vararg menuPath: String): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment(*menuPath)

    fun actionGlobalLoadingFragment(): NavDirections =
        NavGraphDirections.actionGlobalLoadingFragment()

    fun actionGlobalErrorFragment(errorCode: String, vararg menuPath: String): NavDirections =
        NavGraphDirections.actionGlobalErrorFragment(errorCode, *menuPath)
  }
}
