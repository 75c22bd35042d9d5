/*
 * Lists the navigation actions that can be taken from the CMS page. Each one forwards its
 * arguments unchanged to the matching global action in NavGraphDirections and returns the
 * resulting NavDirections. Every action except the loading one takes the current menuPath.
 */
package com.brarono.andrometv.view.page.page.cms

import androidx.navigation.NavDirections
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.page.PageType

/**
 * The constructor is private, so the class is never instantiated and callers use only the
 * companion functions.
 */
class CmsPageFragmentDirections private constructor() {
    companion object {
        fun actionGlobalEPGFragment(menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalEPGFragment(menuPath)

        fun actionGlobalFlashbackFragment(menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalFlashbackFragment(menuPath)

        /**
         * channelFilter may be null, and it is passed on as given.
         */
        fun actionGlobalListPageFragment(
            pageId: String,
            replay: Boolean,
            menuPath: Array<String>,
            channelFilter: TVChannel?
        ): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalListPageFragment(pageId, replay,
                        menuPath, channelFilter)

        fun actionGlobalRecordingsPageFragment(pageType: PageType, menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalRecordingsPageFragment(pageType,
                        menuPath)

        fun actionGlobalRemindersPageFragment(menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalRemindersPageFragment(menuPath)

        /**
         * nextFocusLeftSearch defaults to -1 and focusOnLoaded defaults to true when a caller
         * leaves them out. Both are forwarded exactly as received.
         */
        fun actionGlobalSearchPageFragment(
            pageId: String,
            adultRequired: Boolean,
            menuPath: Array<String>,
            nextFocusLeftSearch: Int = -1,
            focusOnLoaded: Boolean = true
        ): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalSearchPageFragment(pageId,
                        adultRequired, menuPath, nextFocusLeftSearch, focusOnLoaded)

        /**
         * Opens another CMS page and takes the same three values that CmsPageFragmentArgs holds.
         */
        fun actionGlobalCmsPageFragment(
            pageId: String,
            adultRequired: Boolean,
            menuPath: Array<String>
        ): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalCmsPageFragment(pageId,
                        adultRequired, menuPath)

        fun actionGlobalSwitchCatalogFragment(menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalSwitchCatalogFragment(menuPath)

        fun actionGlobalSettingsFragment(menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalSettingsFragment(menuPath)

        fun actionGlobalProfileFragment(menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalProfileFragment(menuPath)

        /**
         * This is the only action that carries no menuPath.
         */
        fun actionGlobalLoadingFragment(): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalLoadingFragment()

        /**
         * The error code is a String and is forwarded together with the menu path.
         */
        fun actionGlobalErrorFragment(errorCode: String, menuPath: Array<String>): NavDirections =
                brarono.be.nebula.NavGraphDirections.actionGlobalErrorFragment(errorCode, menuPath)
    }
}
