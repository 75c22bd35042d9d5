/*
 * Success listener of the next-episode request: stores the loaded episode as the series' watch-now
 * detail, then resumes the waiting getWatchNowSeriesVod.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.core.net.ResponseListener

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class VodDetailRequestGetWatchNowSeriesVodClosure1x1x1(private val vod: VodDetail, private val continuation : Continuation<Unit>)  :
    ResponseListener<VodDetail>{
    override fun onSuccess(response: VodDetail?) {
        val vodDetail = response
        // A null response is stored as is.
        vod.watchNowSeriesDetail = vodDetail
        continuation.resume(Unit)
    }
}
