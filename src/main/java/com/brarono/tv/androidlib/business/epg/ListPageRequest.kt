/*
 * Fetches the EPG lists and turns the response into a ListPage with a ListPageFactory, passing the
 * replay flag on to both steps. Adult channels are included only when the device allows them.
 * Settings are applied through chained setters before get(), and a null replay counts as false.
 * Failures go straight to the inherited error listener.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.data.epg.ListPage
import com.brarono.tv.androidlib.data.epg.ListPageFactory
import com.brarono.tv.androidlib.util.AdultManager

/**
 * A request to get users guide data
 */
class ListPageRequest : BusinessRequest<ListPage>() {
    private lateinit var pageId: String
    private var replay: Boolean? = null
    private val factory = ListPageFactory()

    override fun get() {
        EpgListsRequest()
                .includeAdultChannels(AdultManager.adultAllowedOnThisDevice)
                .replay(replay ?: false)
                .responseListener { epgListsResponse:EpgListsResponse ->
                    val listPage = factory.create(epgListsResponse, replay ?: false)
                    // With no listener set, the built page is dropped.
                    mListener?.onSuccess(listPage)
                }
                .failureListener(mErrorListener)
                .get()
    }

    /**
     * Change the pageId
     */
    fun pageId(pageId: String): ListPageRequest {
        this.pageId = pageId
        return this
    }

    /**
     * Change whether this is requesting replay channels or not
     */
    fun replay(replay: Boolean?): ListPageRequest {
        this.replay = replay
        return this
    }
}
