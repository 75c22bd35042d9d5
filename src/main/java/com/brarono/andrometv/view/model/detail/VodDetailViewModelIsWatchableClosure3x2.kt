/*
 * Any ErrorResponse resumes the waiting coroutine with false, discarding the error's contents, so
 * errors never reach the caller as exceptions.
 */
package com.brarono.andrometv.view.model.detail

import com.brarono.tv.androidlib.core.util.ErrorResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class VodDetailViewModelIsWatchableClosure3x2(
    private val continuation: Continuation<Boolean>
) : (ErrorResponse) -> Unit {

    override fun invoke(it: ErrorResponse) {
        continuation.resume(value = false)
    }
}
