/*
 * Turns a ResponseListener success callback into the result of a suspended coroutine by resuming
 * the held continuation with a Response. A null detail resumes with an error instead of a success,
 * so the caller never receives a null VodDetail.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.util.AdultManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class VodDetailViewModelCompanionGetVodDetailClosure2x1(
    private val continuation: Continuation<Response<VodDetail, ErrorResponse>>
) : ResponseListener<VodDetail> {

    override fun onSuccess(detail: VodDetail?) {
        if (detail == null) {
            val response = ErrorResponse("VodDetail was null")
            continuation.resume(Response.Error(response))
        } else {
            // An adult detail on a device where AdultManager disallows adult content becomes the
            // adult-detail error, e.g. adult true and allowed false gives Error, adult false
            // always gives Success.
            val resumeValue: Response<VodDetail, ErrorResponse> = if (detail.adult && !AdultManager.adultAllowedOnThisDevice) {
                Response.Error(ErrorResponse.createDetailAdult())
            } else {
                Response.Success(detail)
            }
            continuation.resume(resumeValue)
        }
    }
}
