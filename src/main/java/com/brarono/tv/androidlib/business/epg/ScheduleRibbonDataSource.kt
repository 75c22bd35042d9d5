/*
 * Supplies a channel's programme schedule to the paging library as ribbon pages keyed by page
 * number from zero. Each load method passes its page to doGet, which turns the selected day into a
 * time interval, asks the EPG repository for that page inside requestScope and hands the resulting
 * ribbon data back to the load method's callback. A missing channel id, an error response or a
 * null factory result all yield empty ribbon data. Replay schedules are sorted newest first,
 * others oldest first.
 */
package com.brarono.tv.androidlib.business.epg

import androidx.paging.PageKeyedDataSource

import be.brarono.models.AccessibilityOption
import be.brarono.models.Adult
import be.brarono.models.ContentSourceChannelLineupSortByType
import be.brarono.models.ContentSourceSortDirType
import be.brarono.models.FocusType
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.RowProperty

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSource
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDataFactory
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

import java.time.Instant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScheduleRibbonDataSource(
    private val channel: TVChannel?,
    private val replay: Boolean,
    private val date: Instant?,
    private val tags: List<String>,
    private val accessibility: AccessibilityOption?,
    focus: FocusType,
    properties: List<RowProperty>,
    initialData: RibbonData? = null
) : RibbonDataSource(null, focus, properties, initialData) {

    /**
     * Every schedule request is launched in this scope.
     */
    private val requestScope: CoroutineScope = ThreadHelper.provideMainScope()
    private val epgRepository = EpgRepository.getInstance()

    companion object {
        private const val TAG = "ScheduleRibbonDataSource"
    }

    /**
     * Builds the source from a CMS row, treating absent tags as an empty list, and copies the
     * row's page properties once construction finishes.
     */
    constructor(ribbon: CmsRowScheduleRibbon) : this(
        channel = ribbon.channel,
        replay = ribbon.replay,
        date = ribbon.date,
        tags = ribbon.tags ?: emptyList(),
        accessibility = ribbon.accessibility,
        focus = ribbon.focus,
        properties = ribbon.properties,
        initialData = ribbon.initialData
    ) {
        pageProperties = ribbon.pageProperties
    }

    override fun loadInitial(
        params: PageKeyedDataSource.LoadInitialParams<Int>,
        callback: PageKeyedDataSource.LoadInitialCallback<Int, RibbonAsset>
    ) {
        // The first load always fetches page 0 and passes null as the previous key, so nothing is
        // ever loaded before it. Page 1 becomes the next key only when the response reports
        // another page. The initial load is marked done only after the callback has been given the
        // results.
        doGet(0) { result: RibbonData ->
            val nextPage = if (result.nextPageAvailable) 1 else null
            callback.onResult(result.items, null, nextPage)
            markInitialLoadDone()
        }
    }

    override fun loadBefore(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, RibbonAsset>
    ) {
        val key = params.key
        // Fetches the requested page and offers the page below it as the next previous key,
        // stopping at zero: key 2 gives 1, key 0 gives null.
        doGet(key) { result: RibbonData ->
            val nextKey: Int? = if (key > 0) key - 1 else null
            callback.onResult(result.items, nextKey)
        }
    }

    override fun loadAfter(
        params: PageKeyedDataSource.LoadParams<Int>,
        callback: PageKeyedDataSource.LoadCallback<Int, RibbonAsset>
    ) {
        val key = params.key
        // Forward paging stops once the response reports no further page: key 1 with another page
        // available gives 2, otherwise null.
        doGet(key) { result: RibbonData ->
            val nextKey = if (result.nextPageAvailable) key + 1 else null
            callback.onResult(result.items, nextKey)
        }
    }


    private fun getSortDir(replay: Boolean): ContentSourceSortDirType {
        return if (replay) ContentSourceSortDirType.DESC else ContentSourceSortDirType.ASC
    }

    private fun doGet(page: Int, callback: (RibbonData) -> Unit) {
        val channelId = channel?.id

        // Without a channel id, the callback receives empty data at once, before anything is
        // launched.
        if (channelId == null) {
            callback(RibbonData.empty())
            Log.e(TAG, "Error retrieving schedules: ChannelId was null")
            return
        }

        // The interval's first and second values become the from and until bounds of the request.
        val interval = DateUtil.convertSelectedDayFilterToInterval(date, replay)
        Log.d(TAG, "Request schedules with interval:$interval")

        requestScope.launch {
            val response = epgRepository.getChannelLineupRibbon(
                channelId = channelId,
                adult = Adult.ANY,
                page = page,
                categoryTag = tags,
                accessibilityOption = accessibility,
                extraData = RibbonExtraDataType.MINI,
                sortBy = ContentSourceChannelLineupSortByType.SCHEDULE,
                sortDir = getSortDir(replay),
                from = interval.first,
                until = interval.second
            )

            if (response is Response.Success) {
                // Unparseable data becomes an empty ribbon, so the paging callback still receives
                // results.
                val ribbonData = RibbonDataFactory().create(response.data)

                callback(ribbonData ?: RibbonData.empty())
            } else if (response is Response.Error) {
                Log.e(TAG, "Schedules ${channel?.id} error ${response.error}")
                callback(RibbonData.empty())
            }
        }
    }
}
