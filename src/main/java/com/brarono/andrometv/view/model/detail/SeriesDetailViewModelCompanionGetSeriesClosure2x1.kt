package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 *
 * Listener that will resume the [continuation] with the received [Series] object or a error.
 *
 **/
class SeriesDetailViewModelCompanionGetSeriesClosure2x1(private val continuation: Continuation<Response<Series, ErrorResponse>>) :
        ResponseListener<Series> {

    /**
     * Each branch resumes the continuation exactly once, because a continuation can be resumed
     * only a single time.
     */
    override fun onSuccess(series: Series?) {
        // Convert into a Response.Error if the series was null
        if (series == null) {
            continuation.resume(Response.Error(ErrorResponse("SeriesInfo was null")))
        } else {
            // Success is only ever built with a non-null series.
            continuation.resume(Response.Success(series))
        }
    }

}
