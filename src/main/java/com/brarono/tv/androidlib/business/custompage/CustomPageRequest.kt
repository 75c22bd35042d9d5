/*
 * Loads a custom page from the CMS repository and enriches it before handing it to the listener.
 * get() fetches the page and builds a CmsPage or SearchPage through the factory. For CMS pages it
 * runs each grid and ribbon row's first-page request in one bundled executor. After that, or
 * straight away for search pages, it fetches channel rights only if some row carries an EPG
 * property, then recordings. finish() then attaches the collected pageData, drops empty CMS rows
 * and reports success. pageId and entitlementId must be set through the builder methods before
 * get().
 */
package com.brarono.tv.androidlib.business.custompage

import be.brarono.models.Adult
import be.brarono.models.CmsPageProperty
import be.brarono.models.RibbonExtraDataType
import be.brarono.models.RowProperty

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonRequest
import com.brarono.tv.androidlib.business.recordings.RecordingsRequest
import com.brarono.tv.androidlib.core.epg.AllChannelRightsRequest
import com.brarono.tv.androidlib.core.net.BundledRequestExecutor
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.ribbon.UrlRibbonCallFactory
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.common.initialExtra
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.CustomPageFactory
import com.brarono.tv.androidlib.data.custompage.cms.CmsPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.shouldHideMiniDetail
import com.brarono.tv.androidlib.data.custompage.search.SearchPage
import com.brarono.tv.androidlib.data.custompage.search.SearchRow
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.cms.CmsRepository
import com.brarono.tv.androidlib.util.AdultManager
import com.brarono.tv.androidlib.util.thread.ThreadHelper

import kotlinx.coroutines.launch

class CustomPageRequest : BusinessRequest<CustomPage>() {
    private val requestScope = ThreadHelper.provideMainScope()
    private val cmsRepository = CmsRepository.getInstance()
    /**
     * Holds the page built in get(); finish() reads it, so it stays null until a successful
     * repository response arrives.
     */
    private var customPage: CustomPage? = null
    private var entitlementId: String? = null
    private var adult = Adult.FALSE
    private var pageId: String? = null
    private var extraData: RibbonExtraDataType = RibbonExtraDataType.initialExtra
    /**
     * Created once per request object, so channel rights, device rights and recordings gathered
     * during the chain all land in this single instance.
     */
    private var pageData: CustomPage.Data = CustomPage.Data()

    /**
     * A row carrying either of these properties makes the request fetch channel rights.
     */
    private val epgProperties = listOf(
        RowProperty.USE_BEST_SCHEDULE,
        RowProperty.SHOW_SCHEDULE_INFO
    )


    override fun get() {
        // Copied into locals so the null checks smart-cast for use inside the coroutine.
        val pageId = this.pageId
        val entitlementId = this.entitlementId
        // Missing either identifier reports an error and launches nothing.
        if (pageId == null || entitlementId == null) {
            mErrorListener.onError(ErrorResponse("unexpected-null-response"))
            return
        }

        requestScope.launch {
            when (val response = cmsRepository.getCustomPage(pageId, entitlementId, adult)) {
                is Response.Success -> {
                    customPage = CustomPageFactory.create(response.data)

                    // A page of any other type gets neither processing nor finish(), so the
                    // listener is not called for it.
                    customPage?.let {
                        if (it is CmsPage) {
                            processCms(it)
                        } else if (it is SearchPage) {
                            processSearch(it)
                        }
                    }
                }
                is Response.Error -> mErrorListener.onError(response.error)
            }
        }
    }

    private fun processCms(cmsPage: CmsPage) {
        var needsEpg = false
        val executor = BundledRequestExecutor()

        // needsEpg is or-ed across rows, so one matching row is enough; rows that produce no
        // request still count.
        cmsPage.rows.forEach { row ->
            needsEpg = needsEpg || row.needsChannels()

            val request = when (row) {
                is CmsRowGrid -> request(row)
                is CmsRowRibbon -> request(row)
                else -> null
            }

            request?.run { executor.add(this) }
        }

        // The callback continues the chain once the bundled row requests are done.
        executor.set {
            if (needsEpg) {
                getChannelRights()
            } else {
                finish()
            }
        }
        executor.execute()
    }

    /**
     * Mini detail survives only when the caller asked for MINI and the row does not hide it; for
     * example, MINI with a hiding property gives NONE, and any other extraData also gives NONE.
     */
    private fun getInitialExtraData(properties: List<RowProperty>): RibbonExtraDataType {
        return if (extraData == RibbonExtraDataType.MINI && !properties.shouldHideMiniDetail()) {
            RibbonExtraDataType.MINI
        } else {
            RibbonExtraDataType.NONE
        }
    }

    private fun request(row: CmsRowGrid?): BusinessRequest<RibbonData>? {
        return row?.run {
            // Grids without a prepared request are loaded from their url
            val request = this.request ?: RibbonRequest(UrlRibbonCallFactory(this.url))

            // Only page 0 is loaded; the listener stores the result on the row so
            // filterEmptyCmsRows can inspect it later.
            request.focus(this.focus)
                .adult(getAdult(this.pageProperties))
                .extraData(getInitialExtraData(this.properties))
                .page(0)
                .responseListener { this.initialData = it }
        }
    }

    private fun request(row: CmsRowRibbon?): BusinessRequest<RibbonData>? {
        // Ribbons without a prepared request are skipped, unlike grids, so their initialData is
        // left untouched.
        return row?.request?.let {
            it.focus(row.focus)
                .adult(getAdult(row.pageProperties))
                .extraData(getInitialExtraData(row.properties))
                .page(0)
                .responseListener { row.initialData = it }
        }
    }

    private fun getAdult(pageProperties: List<CmsPageProperty>): Adult {
        return AdultManager.getAdult(pageProperties)
    }

    private suspend fun processSearch(searchPage: SearchPage) {
        // Only presence matters, so the search stops at the first row that needs channels.
        val needsEpg = searchPage.rows.firstOrNull { it.needsChannels() }

        if (needsEpg != null) {
            getChannelRights()
        } else {
            finish()
        }
    }

    private fun CmsRow.needsChannels(): Boolean {
        return when (this) {
            is CmsRowRibbon -> needsChannels(properties)
            is CmsRowGrid -> needsChannels(properties)
            else -> false
        }
    }

    private fun SearchRow.needsChannels(): Boolean {
        return needsChannels(properties)
    }

    private fun needsChannels(properties: List<RowProperty>): Boolean {
        return properties.any { epgProperties.contains(it) }
    }

    private suspend fun getChannelRights() {
        // A failed rights call still moves on to recordings, so the page finishes without channel
        // data.
        when (val response = AllChannelRightsRequest().execute()) {
            is Response.Success -> {
                pageData.channelRights = response.data

                response.data.forEach {
                    // An entry with no box, or with a box matching this device's id, becomes
                    // deviceChannelRights; if several match, the last one in the list wins.
                    if (it.box == null || it.box?.id == UserPreferences.deviceId) {
                        pageData.deviceChannelRights = it.channelRights
                    }
                }

                getRecordings()
            }
            is Response.Error -> {
                getRecordings()
            }
        }
    }

    private fun getRecordings() {
        RecordingsRequest()
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    // A recordings failure still finishes the page with whatever data was already
                    // collected.
                    finish()
                }
            })
            .responseListener {
                // A null response keeps the existing recordings instead of clearing them.
                pageData.recordings = it ?: pageData.recordings
                finish()
            }
            .get()
    }

    private fun finish() {
        filterEmptyCmsRows()
        customPage?.data = pageData

        mListener?.onSuccess(customPage)
    }

    private fun filterEmptyCmsRows() {
        // Search pages are returned without filtering.
        val cmsPage = customPage as? CmsPage ?: return
        val rows = cmsPage.rows

        // A grid or ribbon is kept if its first page has items or it has a non-empty message to
        // show; rows of other types are always kept.
        cmsPage.rows = rows.filter {
            if (it is CmsRowRibbon) {
                !it.initialData?.items.isNullOrEmpty() || it.message.isNotEmpty()
            } else if (it is CmsRowGrid) {
                !it.initialData?.items.isNullOrEmpty() || it.message.isNotEmpty()
            } else {
                true
            }
        }
    }

    /**
     * Builder setters return this for chaining; adult stays FALSE unless set here.
     */
    fun adult(adult: Adult): CustomPageRequest {
        this.adult = adult

        return this
    }

    fun entitlementId(entitlementId: String?): CustomPageRequest {
        this.entitlementId = entitlementId

        return this
    }

    fun extraData(extraData: RibbonExtraDataType): CustomPageRequest {
        this.extraData = extraData

        return this
    }

    fun pageId(pageId: String?): CustomPageRequest {
        this.pageId = pageId

        return this
    }
}
