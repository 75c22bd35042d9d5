/*
 * Ribbon row for schedule items that adds channel, date, accessibility option, replay, week-view
 * and tag fields to the ribbon settings.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.AccessibilityOption
import com.brarono.tv.androidlib.data.epg.TVChannel
import java.time.Instant

class CmsRowScheduleRibbon : CmsRowRibbon() {
    var channel: TVChannel? = null
    var date: Instant? = null
    var accessibility: AccessibilityOption? = null
    var replay = false
    var weekView = false
    var tags: List<String>? = null
}
