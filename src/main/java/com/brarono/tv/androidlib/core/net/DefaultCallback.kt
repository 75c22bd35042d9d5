/*
 * Adapts Retrofit's Callback into two hooks: onSuccess receives the body, and onError receives an
 * ErrorResponse. Non-2xx responses and transport failures are wrapped in the private NetworkError
 * type and converted by constructError. Failures of canceled calls are dropped unless a subclass
 * overrides errorOnCancel to return true. A successful response also clears the shared DeviceUtil
 * offline flag.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import retrofit2.Call
import retrofit2.Callback

abstract class DefaultCallback<T> : Callback<T> {

  override fun onResponse(
    call: Call<T>,
    response: retrofit2.Response<T>
  ) {

    if (response.isSuccessful) {
      setDeviceOnline(response)
      onSuccess(response.body())
    } else {
      val error = NetworkError.Response(call, response)
      val errorResponse = constructError(error)
      onError(errorResponse)
    }
  }

  override fun onFailure(
    call: Call<T>,
    throwable: Throwable
  ) {
    if (!call.isCanceled || errorOnCancel()) {
      val failure = NetworkError.Failure(call, throwable)
      val errorResponse = constructError(failure)
      onError(errorResponse)
    }
  }

  open fun errorOnCancel(): Boolean = false

  private fun constructError(error: NetworkError<T>): ErrorResponse {

    return when (error) {
      is NetworkError.Response -> {
        ErrorResponse.parseError(error.response)
      }
      is NetworkError.Failure -> {
        ErrorResponse.parseError(error.throwable).apply {
          isCanceled = error.call.isCanceled
        }
      }
    }
  }

  private fun setDeviceOnline(response: retrofit2.Response<*>) {
    if (!DeviceUtil.isOffline) return
    // A null networkResponse means OkHttp served the response without reaching the network, for
    // example from its cache, so it proves nothing about connectivity.
    if (response.raw().networkResponse == null) return

    DeviceUtil.isOffline = false
  }

  abstract fun onSuccess(response: T?)
  abstract fun onError(error: ErrorResponse)

  private sealed class NetworkError<out T> {

    abstract val call: Call<@UnsafeVariance T>

    class Failure<out T>(
        override val call: Call<@UnsafeVariance T>,
        val throwable: Throwable
    ) : NetworkError<T>()

    class Response<out T>(
        override val call: Call<@UnsafeVariance T>,
        val response: retrofit2.Response<*>
    ) : NetworkError<T>()
  }
}
