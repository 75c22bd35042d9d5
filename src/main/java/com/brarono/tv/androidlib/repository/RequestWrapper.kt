package com.brarono.tv.androidlib.repository

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This function should only used to wrap coroutine requests for usage in Java files and
 * should be removed when no longer needed
 */
@Deprecated(message = "This function should only used to wrap coroutine requests for usage in Java files and should be removed when no longer needed")
fun <T : Any> wrapSuspendRequest(
    request: suspend () -> Response<T, ErrorResponse>,
    onSuccess: (T) -> Unit,
    onError: (ErrorResponse) -> Unit
): Job = ThreadHelper.provideMainScope().launch {
    // Exactly one callback runs for each finished request; cancelling the returned Job first means
    // neither runs.
    when (val r = request.invoke()) {
        is Response.Success -> onSuccess(r.data)
        is Response.Error -> onError(r.error)
    }
}
