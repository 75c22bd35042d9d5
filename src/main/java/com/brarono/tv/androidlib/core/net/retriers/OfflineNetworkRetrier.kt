/*
 * Decides whether a failed network request gets one more attempt, and makes that attempt by
 * suspending until an online check answers through its listeners. shouldRetry allows it only for
 * network errors, while a retry is left, the device is not offline and offline STB mode is
 * supported. performRetry uses up the retry, then runs the check inside retryOnce on the lock
 * provided for the OFFLINE type. The listener callbacks are turned into a true or false coroutine
 * result.
 */
package com.brarono.tv.androidlib.core.net.retriers

import android.util.Log
import com.brarono.tv.androidlib.business.net.CheckOnline.Companion.getActiveOrNew
import com.brarono.tv.androidlib.core.boot.NetworkLock.Companion.provide
import com.brarono.tv.androidlib.core.boot.NetworkLock.Type
import com.brarono.tv.androidlib.core.config.EnvironmentConfig.isOfflineStbModeSupported
import com.brarono.tv.androidlib.core.net.ErrorListener.Companion.fromLambda
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.util.DeviceUtil.isOffline
import com.brarono.tv.androidlib.core.util.ErrorResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class OfflineNetworkRetrier : NetworkRetrier() {

    private val lockType = Type.OFFLINE
    /**
     * Starts at 1 and only performRetry lowers it, so after one retry on an instance shouldRetry
     * returns false.
     */
    private var retries: Int = 1

    override fun shouldRetry(error: ErrorResponse): Boolean =
        error.isNetworkError() && retries > 0 && !isOffline && isOfflineStbModeSupported

    override suspend fun performRetry(): Boolean {
        // Lowered before the check starts, so a failed or cancelled attempt still counts against
        // the limit.
        retries--
        return provide(lockType).retryOnce {
            suspendCancellableCoroutine { continuation ->
                getActiveOrNew()
                    .responseListener(object : ResponseListener<Unit> {
                        override fun onSuccess(response: Unit) {
                            // The guard avoids resuming a continuation that already finished or
                            // was cancelled, since a second resume throws.
                            if (continuation.isActive) {
                                continuation.resume(true)
                            } else {
                                Log.v(TAG, "Continuation completed/cancelled, skipped resume(true)")
                            }
                        }
                    })
                    .failureListener(fromLambda { _ ->
                        if (continuation.isActive) {
                            continuation.resume(false)
                        } else {
                            Log.v(TAG, "Continuation completed/cancelled, skipped resume(false)")
                        }
                        // Runs on every failure of the check, even when the continuation was no
                        // longer active and was not resumed.
                        retryFailedCallback?.invoke()
                    })
                    .get()

                continuation.invokeOnCancellation {
                }
            }
        }
    }

    companion object {
        internal const val TAG = "OfflineNetworkRetrier"
    }
}
