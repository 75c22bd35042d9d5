/*
 * Overrides onResponse so that successful bodies reach a two-argument onSuccess along with the
 * headers. The one-argument onSuccess is left as a no-op, and the DeviceUtil offline reset is
 * skipped.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.ErrorResponse
import okhttp3.Headers
import retrofit2.Call

abstract class DefaultCallbackWithHeader<T> : DefaultCallback<T>() {

  override fun onResponse(
    call: Call<T>,
    response: retrofit2.Response<T>
  ) {
    if (response.isSuccessful) {
      onSuccess(response.body(), response.headers())
    } else {
      onError(ErrorResponse.parseError(response))
    }
  }

  override fun onSuccess(response: T?) = Unit
  abstract fun onSuccess(
    response: T?,
    headers: Headers
  )
}
