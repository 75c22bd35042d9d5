/*
 * Feeds the error callback of a series lookup into the suspended caller as a Response, implemented
 * as a plain function type.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 *
 * Listener that will resume the [continuation] with the received [ErrorResponse] object.
 *
 **/
class SeriesDetailViewModelCompanionGetSeriesClosure2x2(private val continuation: Continuation<Response<Series, ErrorResponse>>) :
        (ErrorResponse) -> Unit {

    override fun invoke(error: ErrorResponse) {
        // The ErrorResponse is wrapped unchanged, unlike the made-up error that 2x1 sends for a
        // null series.
        continuation.resume(Response.Error(error))
    }

}
