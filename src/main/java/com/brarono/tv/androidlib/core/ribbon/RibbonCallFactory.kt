/*
 * Contract for one paged ribbon source: getCall builds a raw Retrofit call, or null when it
 * cannot, while getRequest runs the request as a suspending Response. isValid and getLogInfo
 * describe the factory.
 */
package com.brarono.tv.androidlib.core.ribbon

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.RibbonContainer
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response

import retrofit2.Call

interface RibbonCallFactory {

    suspend fun getRequest(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Response<RibbonContainer, ErrorResponse>

    /**
     * Null means the request cannot be built yet; callers must handle that instead of enqueuing.
     */
    fun getCall(
        page: Int,
        adult: Adult,
        focusType: FocusType,
        extraData: RibbonExtraDataType
    ): Call<RibbonContainer>?

    fun isValid(): Boolean

    /**
     * String that can be used to log the type of request
     */
    fun getLogInfo(): String
}
