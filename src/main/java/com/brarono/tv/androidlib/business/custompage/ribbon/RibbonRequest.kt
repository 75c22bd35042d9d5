/*
 * Loads one page of ribbon data through a RibbonCallFactory. Callers first set adult, extra data,
 * focus and page with the chained setters, then call get(). An invalid factory fails at once with
 * an empty ErrorResponse. A URL factory whose URL is a cache URL is routed to
 * CmsCachedRibbonRequest. Every other case launches a coroutine on the main scope that fetches
 * through CmsRepository and maps the result to the listeners.
 */
package com.brarono.tv.androidlib.business.custompage.ribbon

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType
import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.business.custompage.CmsCachedRibbonRequest
import com.brarono.tv.androidlib.core.ribbon.RibbonCallFactory
import com.brarono.tv.androidlib.core.ribbon.UrlRibbonCallFactory
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDataFactory
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.cms.CmsRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class RibbonRequest(private val ribbonCallFactory: RibbonCallFactory) : BusinessRequest<RibbonData>() {

    private val requestScope = ThreadHelper.provideMainScope()

    private var adult = Adult.FALSE
    private var extraData = RibbonExtraDataType.NONE
    private var focus = FocusType.ANY
    /**
     * Page index passed unchanged to the repository, starting at 0.
     */
    private var page = 0

    val isValid: Boolean
        get() = ribbonCallFactory.isValid()

    val logInfo: String?
        get() = ribbonCallFactory.getLogInfo()

    /**
     * Copies the four settings onto the given request, or onto a new one sharing this factory; a
     * given target keeps its own factory but has its settings overwritten.
     */
    open fun copy(to: RibbonRequest? = null): RibbonRequest {
        return (to ?: RibbonRequest(ribbonCallFactory))
                .adult(adult)
                .extraData(extraData)
                .focus(focus)
                .page(page)
    }

    public override fun get() {
        if (!ribbonCallFactory.isValid()) {
            mErrorListener.onError(ErrorResponse())
            return
        }

        val ribbonCallFactory = ribbonCallFactory
        if (ribbonCallFactory is UrlRibbonCallFactory) {
            val url = ribbonCallFactory.url
            // A null URL, or one that is not a cache URL, falls through to the network request
            // below.
            if (url != null && CmsCachedRibbonRequest.isCacheURL(url)) {
                requestCache(url)
                return
            }
        }

        requestRibbon()
    }

    /**
     * Only the adult setting reaches the cached request; page, focus and extra data are not
     * passed. An empty listener stands in when no success listener is set.
     */
    private fun requestCache(url: String) {
        CmsCachedRibbonRequest(url, adult)
                .responseListener(mListener ?: ResponseListener {})
                .failureListener(mErrorListener)
                .get()
    }

    /**
     * Runs in the main scope provided by ThreadHelper, so the listeners are called from that
     * scope; get() ignores the returned Job.
     */
    private fun requestRibbon(): Job =
            requestScope.launch {
                when (val ribbonResponse = CmsRepository.getInstance().getRibbon(ribbonCallFactory, page, adult, focus, extraData)) {
                    is Response.Success -> {
                        val ribbon = RibbonDataFactory().create(ribbonResponse.data)
                        mListener?.onSuccess(ribbon)
                    }
                    is Response.Error -> {
                        // With no session id, a failed fetch is reported as success with null data
                        // rather than as an error.
                        if (UserPreferences.sessionId == null) {
                            mListener?.onSuccess(null)
                        } else {
                            mErrorListener.onError(ribbonResponse.error)
                        }
                    }
                }
            }

    fun adult(adult: Adult): RibbonRequest {
        this.adult = adult
        return this
    }

    /**
     * Calling this without an argument selects MINI rather than keeping the NONE default.
     */
    fun extraData(extraData: RibbonExtraDataType = RibbonExtraDataType.MINI): RibbonRequest {
        this.extraData = extraData
        return this
    }

    fun focus(focus: FocusType): RibbonRequest {
        this.focus = focus
        return this
    }

    fun page(page: Int): RibbonRequest {
        this.page = page
        return this
    }
}
