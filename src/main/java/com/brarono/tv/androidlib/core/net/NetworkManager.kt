/*
 * Routes Retrofit calls through one lock-guarded list of in-flight calls. enqueue refuses calls to
 * the localhost placeholder host, records the rest, and wraps their callbacks so each call removes
 * itself when it finishes. cancel and cancelAll cancel tracked calls and drop them from the list.
 * The suspending enqueue variants bridge this into coroutines, resuming with a Response and
 * cancelling the Call if the coroutine is cancelled.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.log.Log
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import okhttp3.HttpUrl
import retrofit2.Call
import retrofit2.Callback

object NetworkManager {

  private val TAG = "NetworkManager"

  /**
   * Being a ReentrantLock lets removeCall lock again while cancel or onCallCompleted already hold
   * it.
   */
  private val outgoingRequestsLock = ReentrantLock()
  private val outgoingRequests = ArrayList<Call<*>>()

  /**
   * The host of this https localhost placeholder is the one isCallAllowed rejects.
   */
  val initialUrl = buildInitialUrl()

  suspend inline fun <reified T> enqueue(call: Call<T>): Response<T, ErrorResponse> =
    enqueueWithHeaders<T>(call).map { it.data }

  suspend inline fun <reified T> enqueueWithHeaders(call: Call<T>): Response<ResponseWithHeaders<T>, ErrorResponse> {
    return suspendCancellableCoroutine { continuation ->
      enqueue(
          call,
          object : DefaultCallbackWithHeader<T>() {
            override fun onSuccess(
              response: T?,
              headers: Headers
            ) {
              if (response == null) {
                // A missing body is only valid when no body is expected
                if (Unit is T) {
                  @Suppress("UNCHECKED_CAST")
                  continuation.resume(
                      NetworkResponseUtil.successWithHeader(Unit, headers) as Response<ResponseWithHeaders<T>, ErrorResponse>
                  )
                } else {
                  val errorResponse = ErrorResponse("unexpected-null-response")
                  continuation.resume(Response.Error(errorResponse))
                }
                return
              }

              continuation.resume(NetworkResponseUtil.successWithHeader(response, headers))
            }

            override fun onError(error: ErrorResponse) {
              continuation.resume(Response.Error(error))
            }
          }
      )

      // Cancelling the coroutine cancels the Call, and DefaultCallback then drops the resulting
      // failure because errorOnCancel stays false here, so the continuation is not resumed again.
      continuation.invokeOnCancellation { call.cancel() }
    }
  }

  fun <T> enqueue(
    call: Call<T>?,
    callback: Callback<T>
  ) {
    // A null call is ignored, and the callback is never invoked.
    if (call == null) return
    outgoingRequestsLock.withLock {
      if (!isCallAllowed(call)) {
        Log.d(TAG, "Following call is not allowed: ${call.request().url}")
        call.cancel()
        // Only DefaultCallback subclasses that keep errorOnCancel false get the synchronous
        // CALL_NOT_ALLOWED error and skip tracking. Other callbacks fall through, so the canceled
        // call is still tracked and enqueued.
        if (callback is DefaultCallback<T> && !callback.errorOnCancel()) {
          val errorResponse = ErrorResponse().apply {
            errorId = "CALL_NOT_ALLOWED"
            errorMessage = "CALL_NOT_ALLOWED"
          }
          callback.onError(errorResponse)
          return
        }
      }

      outgoingRequests.add(call)
      // WrappingCallback removes the call from the list before forwarding, so finished calls do
      // not stay tracked.
      call.enqueue(WrappingCallback(callback))
      Log.d(TAG, "Enqueued Call $call (${outgoingRequests.size} in queue)")
    }
  }

  fun cancel(call: Call<*>) {
    outgoingRequestsLock.withLock {
      call.cancel()
      Log.d(TAG, "Canceled single Call $call")
      removeCall(call)
    }
  }

  fun cancelAll() {
    outgoingRequestsLock.withLock {
      Log.d(TAG, "Canceling all Calls (${outgoingRequests.size} in queue)")
      outgoingRequests.forEach { call ->
        call.cancel()
        Log.d(TAG, "Canceled Call $call")
      }
      Log.d(TAG, "Clearing queue")
      outgoingRequests.clear()
    }
  }

  private fun onCallCompleted(call: Call<*>) {
    outgoingRequestsLock.withLock {
      Log.d(TAG, "Call $call completed")
      if (!call.isCanceled) {
        Log.d(TAG, "It has not been canceled -> removing it from the queue")
      } else {
        Log.d(TAG, "Call was canceled -> removing it from the queue if still present")
      }
      removeCall(call)
    }
  }

  private fun removeCall(call: Call<*>) {
    outgoingRequestsLock.withLock {

      Log.d(TAG, "Remove requested for Call $call (${outgoingRequests.size} in queue)")

      // Scans from the end and removes only the first instance found by reference equality; for
      // example, with [a, b, a] and call a, index 2 is removed.
      for (i in outgoingRequests.size - 1 downTo 0) {

        if (outgoingRequests[i] === call) {
          outgoingRequests.removeAt(i)
          Log.d(TAG, "Remove completed for Call $call (${outgoingRequests.size} in queue)")
          return
        }
      }

      Log.d(TAG, "Could not find Call $call -> not removed (${outgoingRequests.size} in queue)")
    }
  }

  private fun isCallAllowed(call: Call<*>): Boolean {
    // We only allow calls that don't go to your initial/default url (e.g.:
    // https://localhost). Add further host exceptions here.
    val host = call.request().url.host
    return host != initialUrl.host
  }

  private fun buildInitialUrl(): HttpUrl =
    HttpUrl.Builder().scheme("https").host("localhost").build()

  // Removes the finished call from the queue before passing the result on
  private class WrappingCallback<T>(private val callback: Callback<T>) : Callback<T> {

    override fun onResponse(
      call: Call<T>,
      response: retrofit2.Response<T>
    ) {
      // Removal happens before forwarding, so the list is already updated when the wrapped
      // callback runs.
      onCallCompleted(call)
      callback.onResponse(call, response)
    }

    override fun onFailure(
      call: Call<T>,
      t: Throwable
    ) {
      onCallCompleted(call)
      callback.onFailure(call, t)
    }
  }
}
