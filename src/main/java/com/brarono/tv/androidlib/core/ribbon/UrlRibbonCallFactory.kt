/*
 * Loads a ribbon from a configurable URL: before each request the template's placeholders are
 * filled with the page, adult setting, focus type and extra data, and the result is fetched
 * through a generic URL service. A null URL yields no call.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.repository.cms.RibbonUrlReplacer
import com.brarono.tv.androidlib.services.util.ServiceSupplier

import retrofit2.Call

class UrlRibbonCallFactory(val url: String?) : RibbonContainerCallFactory() {
    override fun getCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Call<RibbonContainer>? {
        val finalUrl = url?.let {
            RibbonUrlReplacer.replace(it, page, adult, focusType, extraData)
        } ?: return null
        return ServiceSupplier.customUrlService.getRibbon(finalUrl)
    }

    override fun getLogInfo(): String {
        return "url $url"
    }

    override fun isValid(): Boolean {
        // An empty URL also counts as invalid, even though getCall would still build a request for
        // it.
        return !url.isNullOrEmpty()
    }
}
