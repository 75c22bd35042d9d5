/*
 * Error-side partner of the success listener, which resumes the held continuation with the given
 * ErrorResponse wrapped as Response.Error.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class EpgDetailViewModelCompanionGetEpgDetailClosure2x2(
    private val continuation: Continuation<Response<EpgDetail, ErrorResponse>>,
) : (ErrorResponse) -> Unit {

    override fun invoke(error: ErrorResponse) {
        // A continuation may be resumed only once, so this and the listener's onSuccess must not
        // both fire for one request.
        continuation.resume(Response.Error(error))
    }
}
