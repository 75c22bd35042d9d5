/*
 * Resumes the waiting coroutine with true when playback info arrives, ignoring the info itself,
 * even when null, so any success counts as watchable.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.core.net.ResponseListener
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class VodDetailViewModelIsWatchableClosure3x1(
    private val continuation: Continuation<Boolean>
) : ResponseListener<PlaybackInfo> {

    override fun onSuccess(info: PlaybackInfo?) {
        continuation.resume(value = true)
    }
}
