package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.DeviceProfileElement

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

/**
 * Mapper object used to transform response from Response<ResponseWithHeaders<DeviceProfileElement>, ErrorResponse>
 * to Response<DeviceProfileElement, ErrorResponse>
 */
internal object DeviceProfileDataMapper : (ResponseWithHeaders<DeviceProfileElement>) -> DeviceProfileElement {
    /**
     * Drops the response headers and keeps only the body, so later mappers see the bare model.
     */
    override fun invoke(response: ResponseWithHeaders<DeviceProfileElement>): DeviceProfileElement = response.data
}
