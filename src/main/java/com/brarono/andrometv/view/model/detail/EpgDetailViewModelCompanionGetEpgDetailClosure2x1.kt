/*
 * Turns a callback-based EpgDetail request into a coroutine result. The success callback resumes
 * the held continuation with a Response, and a null result or a blocked adult program is turned
 * into an error.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.util.AdultManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class EpgDetailViewModelCompanionGetEpgDetailClosure2x1(
    private val continuation: Continuation<Response<EpgDetail, ErrorResponse>>,
) : ResponseListener<EpgDetail> {

    override fun onSuccess(result: EpgDetail?) {
        // A null success result is reported as an error, not as success.
        val safeResult = result ?: run {
            continuation.resume(Response.Error(ErrorResponse("EpgDetail was null")))
            return
        }

        when {
            // An adult program becomes the detail-adult error unless this device allows adult
            // content: adult true with allowed false gives an error.
            safeResult.programInfo.program.adult && !AdultManager.adultAllowedOnThisDevice ->
                continuation.resume(Response.Error(ErrorResponse.createDetailAdult()))

            else -> continuation.resume(Response.Success(safeResult))
        }
    }
}
