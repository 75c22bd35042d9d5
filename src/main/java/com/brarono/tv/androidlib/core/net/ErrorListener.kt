/*
 * Defines an error-only listener with two factories: provideEmpty returns a no-op instance, and
 * fromLambda returns an adapter that forwards each ErrorResponse to the given lambda.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.ErrorResponse

abstract class ErrorListener {

  abstract fun onError(error: ErrorResponse)

  private class Empty : ErrorListener() {
    override fun onError(error: ErrorResponse) = Unit
  }

  companion object {
    fun provideEmpty(): ErrorListener = Empty()

    fun fromLambda(lambda: (error: ErrorResponse) -> Unit): ErrorListener =
      object : ErrorListener() {
        override fun onError(error: ErrorResponse) = lambda(error)
      }
  }
}
