/*
 * Logs a swipe as a SWIPE event and passes it to LogManager. The event carries the swipe type,
 * title, schedule and channel ids, a channel name looked up through TVChannelManager, the bookmark
 * as a raw Long, and any ErrorResponse.
 */
package com.brarono.tv.androidlib.core.log.modules

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent

internal object LogSwipe {
    fun swipe(swipeType: String, bookmark: Long, scheduleId: String?, title: String, channelId: String?, id: String?, error: ErrorResponse?) {
        // A failed channel lookup leaves channelName null, and the event is still sent.
        val channelName = TVChannelManager.getCurrentChannel(channelId)?.name
        LogEvent.create(CategoryType.SWIPE, CategorySubType.SWIPE)
            .property("id", id)
            .property("type", swipeType)
            .property("name", title)
            .property("scheduleId", scheduleId)
            .property("channelId", channelId)
            .property("channelName", channelName)
            .property("bookmark", bookmark)
            .error(error)
            .let { LogManager.addEvent(it) }
    }
}
