/*
 * Decides whether a scheduled program passes the EPG tag and accessibility filters, and lists
 * which filter types the EPG list and guide screens offer given device and settings flags.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.AccessibilityOption

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsFilterType

object EpgFilter {
    private fun matchesAccessibility(epg: ProgramInfoWithSchedule, accessibility: AccessibilityOption): Boolean {
        return accessibility in epg.schedule.accessibilityOptions
    }

    /**
     * Every requested tag must appear in the program's categoryTags; a null or empty list passes.
     */
    private fun matchesTags(epg: ProgramInfoWithSchedule, tags: List<String>?): Boolean {
        tags?.forEach {
            if (it !in epg.program.categoryTags) {
                return false
            }
        }
        return true
    }

    fun matches(epg: ProgramInfoWithSchedule?, tags: List<String>?, accessibility: AccessibilityOption?): Boolean {
        val tagFilterActive = tags != null
        val accessibilityActive = accessibility != null
        // With both filters null no program matches; a non-null but empty tag list counts as
        // active, so tags = [] with accessibility null matches any program.
        return when {
            epg == null -> false
            !tagFilterActive && accessibilityActive -> matchesAccessibility(epg, accessibility)
            !accessibilityActive && tagFilterActive -> matchesTags(epg, tags)
            accessibilityActive && tagFilterActive -> matchesAccessibility(epg, accessibility) && matchesTags(epg, tags)
            else -> false
        }
    }

    /**
     * Unlike matches, this treats an empty tag list as no filter.
     */
    fun noFilterActive(tags: List<String>?, accessibility: AccessibilityOption?) = (tags.isNullOrEmpty() && accessibility == null)

    /**
     * Epg Lists
     */
    fun getFilterOptionsLists() = listOfNotNull(
            CmsFilterType.DATE,
            CmsFilterType.CHANNEL,
            CmsFilterType.CATEGORY,
            CmsFilterType.ACCESSIBILITY.takeIf { GlobalSettingsManager.showAccessibilityIcons }
    )

    /**
     * Date is offered only when EnvironmentConfig.isAndroidTvOttOrStb is true, and accessibility
     * only when its icons are shown.
     */
    fun getFilterOptionsGuide() = listOfNotNull(
            CmsFilterType.DATE.takeIf { EnvironmentConfig.isAndroidTvOttOrStb },
            CmsFilterType.CATEGORY,
            CmsFilterType.ACCESSIBILITY.takeIf { GlobalSettingsManager.showAccessibilityIcons }
    )
}
