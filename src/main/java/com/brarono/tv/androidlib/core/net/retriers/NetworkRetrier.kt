package com.brarono.tv.androidlib.core.net.retriers

import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

abstract class NetworkRetrier {

    protected var retryFailedCallback: (() -> Unit)? = null
    /**
     * SupervisorJob keeps one failed launch from cancelling this scope for later retries.
     */
    protected val retrierScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Check if a retry is necessary by checking the error which is given.
     */
    abstract fun shouldRetry(error: ErrorResponse): Boolean

    /**
     * Whatever needs to be performed before retrying the request.
     */
    protected abstract suspend fun performRetry(): Boolean

    suspend fun <T> retry(block: suspend () -> Response<T, ErrorResponse>): Response<T, ErrorResponse>? {
        // Null means the pre-retry step failed and block never ran. This is distinct from a
        // retried call that returned its own error.
        return if (performRetry()) {
            NetworkResponseUtil.runCatching(block)
        } else null
    }

    fun setRetryFailed(callback: () -> Unit) {
        retryFailedCallback = callback
    }
}
