/*
 * Paging source that loads a ribbon or grid row through a RibbonRequest, with integer page keys
 * starting at 0. Each load takes request.copy(), sets page, adult mode and focus on it, and turns
 * a null response or an error into empty RibbonData. Preloaded initialData replaces the first
 * network page. isPerformingInitialLoad and initialLoadCallback tell a listener, at most once and
 * on the main thread, when the first load has finished or has been given up.
 */
package com.brarono.tv.androidlib.business.custompage.ribbon

import androidx.paging.PageKeyedDataSource

import be.brarono.models.Adult
import be.brarono.models.CmsPageProperty
import be.brarono.models.FocusType
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.RowProperty

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.ribbon.UrlRibbonCallFactory
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.log.Log

open class RibbonDataSource(
        internal val request: RibbonRequest?,
        private val focus: FocusType,
        private val properties: List<RowProperty>,
        protected val initialData: RibbonData? = null
) : PageKeyedDataSource<Int, RibbonAsset>() {
    companion object {
        private val TAG = "RibbonDataSource"
    }

    /**
     * The setter recomputes adult from the new list. Constructor bodies run after all property
     * initializers, so the Adult.FALSE default below cannot overwrite the value computed there.
     */
    protected var pageProperties: List<CmsPageProperty> = emptyList()
        set(value) {
            field = value
            adult = AdultManager.checkPageAdultMode(adultRequired, adultAllowed)
        }

    /**
     * Sent with every page request. It stays FALSE when only the primary constructor is used,
     * because a default value does not run the setter.
     */
    private var adult = Adult.FALSE

    private val adultRequired
        get() = pageProperties.contains(CmsPageProperty.ADULT_REQUIRED)

    private val adultAllowed
        get() = pageProperties.contains(CmsPageProperty.ALLOW_ADULT)

    var isPerformingInitialLoad: Boolean = true
        private set
    var initialLoadCallback: (() -> Unit)? = null

    constructor(ribbon: CmsRowRibbon) : this(ribbon.request, ribbon.focus, ribbon.properties, ribbon.initialData) {
        pageProperties = ribbon.pageProperties
    }

    /**
     * A grid without its own request falls back to a URL-based request built from grid.url.
     */
    constructor(grid: CmsRowGrid) : this(
            if (grid.request != null) grid.request else RibbonRequest(UrlRibbonCallFactory(grid.url)),
            grid.focus,
            grid.properties,
            grid.initialData
    ) {
        pageProperties = grid.pageProperties
    }

    /**
     * MINI becomes NONE when the row properties hide the mini detail. The setting goes on the held
     * request, so the copies taken in later loads carry it.
     */
    fun extraData(extraData: RibbonExtraDataType): RibbonDataSource {
        if (extraData == RibbonExtraDataType.MINI && properties.shouldHideMiniDetail())
            request?.extraData(RibbonExtraDataType.NONE)
        else
            request?.extraData(extraData)
        return this
    }

    private fun doGet(page: Int, callback: (RibbonData) -> Unit) {
        // When request is null nothing is sent and the callback never runs.
        request?.copy()
                ?.page(page)
                ?.adult(adult)
                ?.focus(focus)
                ?.responseListener { ribbonData -> callback(ribbonData ?: RibbonData.empty()) }
                ?.failureListener(object : ErrorListener() {
                    override fun onError(error: ErrorResponse) {
                        callback(RibbonData.empty())
                        // The callback has already been given an empty page, so the paging list
                        // goes on without the failed items.
                        Log.e(TAG, "Error retrieving ribbon page $page with ${request?.logInfo}: ${error.httpStatusCode} ${error.errorId} ${error.errorCode} ${error.errorMessage}")
                    }
                })?.get()
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, RibbonAsset>) {
        if (initialData != null) {
            // initialData stands in for page 0, so the next key is 1 when more pages are
            // available.
            callback.onResult(initialData.items, null, if (!initialData.nextPageAvailable) null else 1)
            markInitialLoadDone()
            return
        }
        // With no usable request, no result is delivered. Marking the load as done keeps a
        // listener from waiting for ever, and invalidate drops this source.
        if (request == null || !request.isValid) {
            // When we don't have a valid request, we run the initialLoadCallback to indicate that to the listener.
            markInitialLoadDone()

            // Invalidate the DataSource
            invalidate()
            return
        }
        doGet(0) { ribbonData ->
            callback.onResult(ribbonData.items, null, if (!ribbonData.nextPageAvailable) null else 1)
            markInitialLoadDone()
        }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, RibbonAsset>) {
        val firstKey = params.key
        doGet(firstKey) { ribbonData ->
            callback.onResult(ribbonData.items, if (firstKey <= 0) null else firstKey - 1)
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, RibbonAsset>) {
        val nextKey = params.key
        doGet(nextKey) { ribbonData ->
            callback.onResult(ribbonData.items, if (!ribbonData.nextPageAvailable) null else nextKey + 1)
        }
    }

    /**
     * Later calls return early, so the callback fires at most once. It is read when the posted
     * block runs, so a callback set before then is still invoked.
     */
    fun markInitialLoadDone() {
        if (!isPerformingInitialLoad) {
            return
        }
        isPerformingInitialLoad = false
        ThreadHelper.postOnMainThread {
            initialLoadCallback?.invoke()
        }
    }
}
