package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.net.retriers.AuthNetworkRetrier
import com.brarono.tv.androidlib.core.net.retriers.NetworkRetrier
import com.brarono.tv.androidlib.core.net.retriers.OfflineNetworkRetrier
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Resource
import com.brarono.tv.androidlib.data.util.Response
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * Base [DataSource] class with automatic network retries.
 *
 * @property isRemote Boolean indicating if this one can concretize a remote request and trigger the retry policy
 * @property dispatcher [CoroutineDispatcher] based on which the [block] will be run
 */
abstract class BaseDataSource(private val isRemote: Boolean, private val dispatcher: CoroutineDispatcher){

    /**
     * A new list is built on every call, and its order matters: only the first retrier whose
     * shouldRetry matches the error is used.
     */
    companion object {
        /**
         * Retriers tried, in order, on a failed remote request
         */
        internal fun createRemoteRetriers(): List<NetworkRetrier> = listOf(
            AuthNetworkRetrier(),
            OfflineNetworkRetrier()
        )
    }

    /**
     * Base flow to be returned to [Repository] implementations
     *
     * Handle networks issues with the given [retriers]
     *
     * @param shouldRetry Boolean to concretize remote retries or not (using [retriers])
     * @param block Lambda to execute to concretize the call
     *
     * @return [Flow] of [Resource] we can then use to update our local data
     */
    protected fun <T : Any> flowResource(
        shouldRetry: Boolean = true,
        block: suspend () -> Response<T, ErrorResponse>
    ): Flow<Resource<T, ErrorResponse>> = flow {
        // Loading is emitted before the call so collectors see it before any result.
        emit(Resource.Loading())
        val response = NetworkResponseUtil.runCatching(block)
        // Only remote sources retry; an error from a local source is emitted unchanged.
        val finalResponse = if (response is Response.Error && isRemote) {
            retryRemote(response, shouldRetry, block)
        } else {
            response
        }
        emit(finalResponse.toResource())
    }.flowOn(dispatcher)

    /**
     * Run the network request on [dispatcher]
     *
     * Handle networks issues with the given [retriers]
     *
     * @param shouldRetry Boolean to concretize remote retries or not (using [retriers])
     * @param overrideRetryBlock Lambda to retry instead of [block] if it fails
     * @param block Lambda to execute to concretize the call
     *
     * @return [Response] by concretizing the network request
     */
    protected suspend fun <T> suspendResponse(
        shouldRetry: Boolean = true,
        overrideRetryBlock: (suspend () -> Response<T, ErrorResponse>)? = null,
        block: suspend () -> Response<T, ErrorResponse>
    ): Response<T, ErrorResponse> = withContext(dispatcher) {
        val response = NetworkResponseUtil.runCatching(block)
        if (response is Response.Error && isRemote) {
            // The first attempt always runs block; overrideRetryBlock, when given, replaces it
            // only for retries.
            retryRemote(response, shouldRetry, overrideRetryBlock ?: block)
        } else {
            response
        }
    }

    /**
     * Trigger retries on given remote network call
     *
     * @param errorResponse The current [Response.Error]
     * @param shouldRetry Boolean to concretize remote retries or not (using [retriers])
     * @param block Lambda to retry if it fails
     * @param retriers Remote retriers to chain
     *
     * @return Correct [Response]
     */
    private suspend fun <T> retryRemote(
        errorResponse: Response.Error<T, ErrorResponse>,
        shouldRetry: Boolean,
        block: suspend () -> Response<T, ErrorResponse>,
        retriers: List<NetworkRetrier> = createRemoteRetriers(),
    ): Response<T, ErrorResponse> {
        if (!shouldRetry) return errorResponse

        // If no retrier accepts the error, the original error is returned.
        val retrier = retriers.firstOrNull { retrier ->
            retrier.shouldRetry(
                errorResponse.error
            )
        } ?: return errorResponse

        // A null from the retrier gives back the original error. A new error recurses with the
        // original error and the same retriers, so it continues until a retrier returns null or a
        // non-error, or no retrier matches.
        return when (val newResponse = retrier.retry(block)) {
            null -> errorResponse
            is Response.Error<T, ErrorResponse> -> retryRemote(errorResponse, true, block, retriers)
            else -> newResponse
        }
    }
}
