package com.brarono.tv.androidlib.business

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * This abstract class provides a common interface for business requests.
 * It defines the abstract method get(), which performs the request. The class also holds two listeners,
 * ResponseListener and ErrorListener, which are used to handle the returned response and errors respectively.
 * The listener setters return the request itself, so calls can be chained.
 *
 * @param <T> Type of the response data
 */
abstract class BusinessRequest<T> {

    /**
     * Null until a response listener is set; Bootstrap calls it with `?.`, so a missing listener
     * silently drops the success result.
     */
    var mListener: ResponseListener<T>? = null
        private set

    /**
     * Starts as an empty listener, so subclasses can call onError directly without a null check.
     */
    var mErrorListener: ErrorListener = ErrorListener.provideEmpty()
        private set

    abstract fun get()

    /**
     * Suspends the coroutine and returns response returned by `get` method call.
     * A null success response is turned into an error response.
     *
     * @return Response<T, ErrorResponse> - a success response containing T object or an error response
     */
    suspend fun getSuspend(): Response<T, ErrorResponse> = suspendCoroutine { continuation ->
        responseListener(object : ResponseListener<T> {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(response: T?) {
                // A null payload is turned into an error, so a Success result never holds null.
                if (response == null) {
                    continuation.resume(Response.Error(ErrorResponse("getSuspend response was null")))
                } else {
                    continuation.resume(Response.Success(response))
                }
            }
        })

        failureListener(ErrorListener.fromLambda {
            continuation.resume(Response.Error(it))
        })

        get()
    }

    /**
     * Returns this so setters can be chained; open so subclasses may override.
     */
    open fun responseListener(listener: ResponseListener<T>): BusinessRequest<T> {
        this.mListener = listener
        return this
    }

    open fun failureListener(errorListener: ErrorListener): BusinessRequest<T> {
        this.mErrorListener = errorListener
        return this
    }

    fun failureListener(onError: (ErrorResponse) -> Unit): BusinessRequest<T> =
        failureListener(ErrorListener.fromLambda(onError))
}
