package com.brarono.tv.androidlib.business.epg

import be.brarono.models.AccessibilityOption
import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.util.assertInDebug
import java.time.Instant

/**
 * Creates a RowRibbon with filtered items
 * If the row is called for filtered data for a specific channel, then the date + channel has to be
 * provided. Otherwise, the date is the only thing needed.
 * If the row has no properties, then the row will use the global settings.
 *
 * @param date            Date for which the schedule is loaded
 * @param pageProperties  Used as a filter
 * @param replay          To show the replay schedule, or not
 * @param row             [CmsRowScheduleRibbon]
 * @param accessibility   Specifies the ribbon accessibility settings (other than ribbon's elements)
 * @param weekView        Whether this row will be a part of the 'Week view'
 */
data class FilteredListRowFactory(private val channel: TVChannel? = null,
                                  private val date: Instant? = null,
                                  private val pageProperties: List<CmsPageProperty>? = null,
                                  private val replay: Boolean = false,
                                  private val row: CmsRowScheduleRibbon? = null,
                                  private val tags: List<String>? = null,
                                  private val accessibility: AccessibilityOption? = null,
                                  private val weekView: Boolean = false) {

    /**
     * Builder method
     */
    fun build(): CmsRowRibbon {
        // A week view row takes its title from the date, so it must have one. This only checks in
        // debug builds.
        assertInDebug(date != null || !weekView)

        val listRow = CmsRowScheduleRibbon()
        // This parses as (!weekView && channel == null) || date == null. The row's title is used
        // when there is no date, or when the row is neither in week view nor tied to a channel.
        // Otherwise the printable date is shown.
        listRow.title = if (!weekView && channel == null || date == null) row?.title else DateUtil.getPrintableDate(date)
        listRow.focus = if (replay) FocusType.PAST else FocusType.FUTURE
        // Properties of the given row win. The global list ribbon settings are the fallback.
        listRow.properties = row?.properties ?: GlobalSettingsManager.propertiesListRibbon
        // Order is the row's page properties, then the constructor's, then an empty list, so this
        // is never null.
        listRow.pageProperties = row?.pageProperties ?: pageProperties ?: listOf()
        listRow.style  = RibbonCardStyle.LANDSCAPE
        listRow.message = Translation.ribbonNoContentForPlatform
        // An explicitly passed channel overrides the channel of the template row.
        listRow.channel = channel ?: row?.channel
        listRow.replay = replay
        listRow.date = date
        listRow.tags = tags
        listRow.accessibility = accessibility
        listRow.weekView = weekView
        return listRow
    }
}
