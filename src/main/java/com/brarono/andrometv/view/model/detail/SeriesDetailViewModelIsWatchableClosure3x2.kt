/*
 * Answers not watchable when the EpgDetail lookup fails, so the suspended caller gets false and no
 * playback info request is made.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 *
 * Is het item watchable?
 *
 **/
class SeriesDetailViewModelIsWatchableClosure3x2(private val continuation: Continuation<Boolean>) : ErrorListener() {
    override fun onError(error: ErrorResponse) {
        continuation.resume(false)
    }
}
