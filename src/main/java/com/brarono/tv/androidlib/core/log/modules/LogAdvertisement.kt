/*
 * Builds advertisement log events and queues them with LogManager. getAdvertisementEvent fills the
 * shared fields: the advertisement category, the video-player page, the ad type, and campaign,
 * advertisement and action identifiers read from a possibly null response. The public methods then
 * add either an error or end-of-ad timing properties before queueing. logAdvertisementBreakEnd is
 * the break-only shortcut into logAdvertisementEnd and passes no stream duration or skip offset.
 */
package com.brarono.tv.androidlib.core.log.modules

import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.advertisement.AdvertisementResponse
import com.brarono.tv.androidlib.data.advertisement.AdvertisementType
import com.brarono.tv.androidlib.data.advertisement.ResourceType
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent

object LogAdvertisement {

    fun logAdvertisementError(adType: AdvertisementType?, ad: AdvertisementResponse?, error: ErrorResponse) {
        val event = getAdvertisementEvent(CategorySubType.ADVERTISEMENT_ERROR, adType, ad)
        event.error(error)
        LogManager.addEvent(event)
    }

    fun logAdvertisementBreakEnd(ad: AdvertisementResponse?, actionPerformed: Boolean, start: Long?) {
        logAdvertisementEnd(AdvertisementType.BREAK, ad, actionPerformed, start, null, null)
    }

    fun logAdvertisementEnd(adType: AdvertisementType?, ad: AdvertisementResponse?, actionPerformed: Boolean, start: Long?,
                            streamDuration: Long?, skippedAfter: Long?) {
        val event = getAdvertisementEvent(CategorySubType.ADVERTISEMENT_END, adType, ad)
        // start and end are written only when a start timestamp is given. end is the current time
        // when this method runs, so a start of 10:00:00 logged at 10:00:30 covers thirty seconds.
        start?.let {
            event
                .property("start", DateUtil.formatYearMonthDayHourMinuteSecond.format(start))
                .property("end", DateUtil.formatYearMonthDayHourMinuteSecond.format(DateUtil.currentTimeMillis()))
        }
        // skipTime comes from the response, so it is null whenever no response is passed.
        event.property("actionPerformed", actionPerformed)
            .property("duration", streamDuration)
            .property("skippedAfter", skippedAfter)
            .property("skipTime", ad?.skipTime)
        LogManager.addEvent(event)
    }

    private fun getAdvertisementEvent(subType: CategorySubType, adType: AdvertisementType?,
                               ad: AdvertisementResponse?): LogEvent {
        return LogEvent()
            .type(CategoryType.ADVERTISEMENT)
            .subType(subType)
            .pageUrl(LogPageUrl.VIDEO_PLAYER)
            .property("type", adType)
            .property("campaignId", ad?.campaignId)
            .property("campaignReportingId", ad?.campaignReportingId)
            .property("advertisementId", ad?.advertisementId)
            .property("advertisementReportingId", ad?.advertisementReportingId)
            .property("actionMethod", ad?.action?.method)
            .property("actionType", ad?.action?.type)
            .property("actionId", ad?.action?.id)
            .property("resourceType", if(adType == AdvertisementType.BREAK) ResourceType.IMAGE_URL else ResourceType.MANIFEST_URL)
    }
}
