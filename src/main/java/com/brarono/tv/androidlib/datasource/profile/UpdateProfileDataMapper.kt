package com.brarono.tv.androidlib.datasource.profile

import be.brarono.models.ProfileElement

import com.brarono.tv.androidlib.core.net.ResponseWithHeaders

/**
 * Mapper object used to transform response from Response<ResponseWithHeaders<ProfileElement>, ErrorResponse>
 * to Response<ProfileElement, ErrorResponse>
 */
internal object UpdateProfileDataMapper : (ResponseWithHeaders<ProfileElement>) -> ProfileElement {
    /**
     * Removes the headers. The body is already the ProfileElement that updateProfile returns.
     */
    override fun invoke(response: ResponseWithHeaders<ProfileElement>): ProfileElement = response.data
}
