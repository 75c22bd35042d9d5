/*
 * Error path to pair with the success listener: the received ErrorResponse is wrapped in
 * Response.Error and resumed, so the suspended caller gets failures as values rather than
 * exceptions.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class VodDetailViewModelCompanionGetVodDetailClosure2x2(
    private val continuation: Continuation<Response<VodDetail, ErrorResponse>>
) : (ErrorResponse) -> Unit {

    override fun invoke(error: ErrorResponse) {
        continuation.resume(Response.Error(error))
    }
}
