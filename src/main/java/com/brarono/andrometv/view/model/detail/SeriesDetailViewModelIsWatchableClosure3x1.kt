/*
 * Once an EpgDetail arrives, requests replay playback info for it and lets the paired listeners
 * answer whether it is watchable.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.epg.EpgDetail
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfoRequest
import com.brarono.tv.androidlib.core.net.ResponseListener

import kotlin.coroutines.Continuation

/**
 *
 * Vraag playback info op voor de EpgDetail.
 *
 **/
class SeriesDetailViewModelIsWatchableClosure3x1(private val continuation: Continuation<Boolean>) :
        ResponseListener<EpgDetail> {

    override fun onSuccess(epgDetail: EpgDetail) {
        // The call to get() sends the request, and the continuation is resumed later by the
        // success or error listener, not here.
        PlaybackInfoRequest()
                .replay(epgDetail)
                .fromBookmark(true)
                .responseListener(PlaybackInfoSuccessListener(continuation))
                .failureListener(PlaybackInfoErrorListener(continuation))
                .get()
    }

}
