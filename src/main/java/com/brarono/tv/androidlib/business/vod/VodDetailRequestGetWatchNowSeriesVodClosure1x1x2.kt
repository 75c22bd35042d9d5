/*
 * Failure listener of the next-episode request: resumes the waiting coroutine without setting
 * watchNowSeriesDetail, so loading the series detail still completes.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.core.util.ErrorResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class VodDetailRequestGetWatchNowSeriesVodClosure1x1x2(private val continuation : Continuation<Unit>) : (ErrorResponse) -> Unit {
    override fun invoke(error: ErrorResponse) {
        continuation.resume(Unit)
    }
}
