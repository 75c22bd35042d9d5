/*
 * Maps a menu item's page type to a navigation action in the app graph and records a page-view
 * tracking event along the way. getNavigationDirections switches on pageType and sends one
 * LogEvent, with a page URL chosen per case and the item's title. It then builds the matching
 * NavDirections, which carry menuPath. Page types without a case return null and log nothing, so
 * callers must handle a null result.
 */
package brarono.be.nebula.ui.util

import androidx.navigation.NavDirections

import brarono.be.nebula.NavGraphDirections

import be.brarono.models.MenuProperty

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.brarono.tv.androidlib.data.menu.MenuItem
import com.brarono.tv.androidlib.data.page.PageType

/**
 * Holds no state of its own, so the same item always gives the same result, apart from the
 * client-area session check.
 */
object TabManager {

    /**
     * menuPath is passed unchanged to every destination, while channelFilter reaches only the list
     * page; the event is logged here, before the caller receives the directions to navigate with.
     */
    fun getNavigationDirections(
        menuItem: MenuItem,
        menuPath: Array<String>,
        channelFilter: TVChannel?,
    ): NavDirections? {
        return when (menuItem.pageType) {
            PageType.CLIENT_AREA_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("my_stuff_client_area")
                        .pageTitle(menuItem.title)
                )

                // With a session id the client area opens the profile screen; without one it opens
                // the catalog switch screen instead, though both log the same client-area URL.
                if (UserPreferences.sessionId != null) {
                    NavGraphDirections.actionGlobalProfileFragment(menuPath)
                } else {
                    NavGraphDirections.actionGlobalSwitchCatalogFragment(menuPath)
                }
            }

            PageType.RECORDINGS_CONFLICT_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("my_stuff_recordings_conflict")
                        .pageTitle(menuItem.title)
                )
                // The four recording cases share one fragment and tell it which list to show by
                // passing pageType; only the logged URL differs between them.
                NavGraphDirections.actionGlobalRecordingsPageFragment(menuItem.pageType, menuPath)
            }
            PageType.RECORDINGS_RECORDED_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("my_stuff_recordings_recorded")
                        .pageTitle(menuItem.title)
                )
                NavGraphDirections.actionGlobalRecordingsPageFragment(menuItem.pageType, menuPath)
            }
            PageType.RECORDINGS_PLANNED_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("my_stuff_recordings_planned")
                        .pageTitle(menuItem.title)
                )
                NavGraphDirections.actionGlobalRecordingsPageFragment(menuItem.pageType, menuPath)
            }
            PageType.RECORDINGS_EXPIRE_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("my_stuff_recordings_expired")
                        .pageTitle(menuItem.title)
                )
                NavGraphDirections.actionGlobalRecordingsPageFragment(menuItem.pageType, menuPath)
            }

            PageType.REMINDERS_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("my_stuff_reminders")
                        .pageTitle(menuItem.title)
                )
                NavGraphDirections.actionGlobalRemindersPageFragment(menuPath)
            }

            PageType.SETTINGS_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("my_stuff_settings")
                        .pageTitle(menuItem.title)
                )
                NavGraphDirections.actionGlobalSettingsFragment(menuPath)
            }

            PageType.TV_GUIDE_PAGE -> {
                // An item carrying the FOCUS_PAST property is a replay guide: it logs
                // replay_epg_guide and opens the flashback screen instead of the EPG screen.
                val isReplay = menuItem.properties.contains(MenuProperty.FOCUS_PAST)
                val tvGuidePageUrl = if (isReplay) "replay_epg_guide" else "epg_guide"
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl(tvGuidePageUrl)
                        .pageTitle(menuItem.title)
                )
                // This return leaves the function directly rather than yielding the when value,
                // which gives the same result.
                return if (isReplay) NavGraphDirections.actionGlobalFlashbackFragment(menuPath)
                else NavGraphDirections.actionGlobalEPGFragment(menuPath)
            }

            PageType.LIST_PAGE -> {
                // The same FOCUS_PAST check here does not change the destination; it only picks
                // the logged URL and is passed on as the replay flag.
                val isReplay = menuItem.properties.contains(MenuProperty.FOCUS_PAST)
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl(if (isReplay) "replay_epg_lists" else "epg_lists")
                        .pageTitle(menuItem.title)
                )
                // A null pageId is sent as an empty string, and channelFilter may stay null.
                NavGraphDirections.actionGlobalListPageFragment(
                    pageId = menuItem.pageId ?: "",
                    replay = isReplay,
                    menuPath = menuPath,
                    channelFilter = channelFilter
                )
            }

            PageType.SEARCH_PAGE -> {
                // Search and CMS pages log the raw pageId as their URL, without the empty-string
                // fallback used for navigation.
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl(menuItem.pageId)
                        .pageTitle(menuItem.title)
                )
                // The second argument is true when the item's properties include ADULT_REQUIRED.
                NavGraphDirections.actionGlobalSearchPageFragment(
                    menuItem.pageId ?: "",
                    menuItem.properties.contains(MenuProperty.ADULT_REQUIRED),
                    menuPath
                )
            }

            PageType.CMS_PAGE -> {
                LogManager.addEvent(
                    LogEvent().type(CategoryType.TRACK)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl(menuItem.pageId)
                        .pageTitle(menuItem.title)
                )
                // Same argument shape as the search page, but sent to the CMS fragment.
                NavGraphDirections.actionGlobalCmsPageFragment(
                    menuItem.pageId ?: "",
                    menuItem.properties.contains(MenuProperty.ADULT_REQUIRED),
                    menuPath
                )
            }

            else -> null
        }
    }

}
