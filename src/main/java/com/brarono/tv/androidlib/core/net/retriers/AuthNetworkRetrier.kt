/*
 * Recovers from an unauthorized response by logging in again, then tells NetworkRetrier.retry
 * whether the failed request may be repeated. shouldRetry requires a stored session id, an
 * unauthorized error and an unspent retry. performRetry runs the login under the LOGIN NetworkLock
 * and suspends on a continuation. handleSuccess resumes it with true, and handleFailure resumes it
 * with false after cleanup and an EventBus event.
 */
package com.brarono.tv.androidlib.core.net.retriers

import com.brarono.tv.androidlib.business.boot.Provision
import com.brarono.tv.androidlib.core.boot.NetworkLock
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.modules.LogAuthenticate
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.boot.ProvisioningFailedEvent
import com.brarono.tv.androidlib.event.boot.RetryLoginFailedEvent
import com.brarono.tv.androidlib.repository.authentication.AuthenticationRepository
import com.brarono.tv.androidlib.repository.user.UserRepository
import com.brarono.tv.util.log.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus

class AuthNetworkRetrier : NetworkRetrier() {

    private val lockType = NetworkLock.Type.LOGIN
    /**
     * Starts at 1 and is never raised, so each instance allows at most one retry.
     */
    private var retries = 1

    /**
     * Check if we:
     * 1. Need to refresh the token for this response
     * 2. Have already retries the request once (not endlessly retries)
     */
    override fun shouldRetry(error: ErrorResponse): Boolean {
        val hasToken = UserPreferences.sessionId != null
        val isUnauthorized = error.isStatusCodeUnauthorized()

        return hasToken && isUnauthorized && retries > 0
    }

    override suspend fun performRetry(): Boolean {
        // The retry is spent before the lock is taken. A later unauthorized error on this instance
        // is then refused by shouldRetry, whether this login succeeds, fails or is still running.
        retries--

        val hasAccess = NetworkLock.provide(lockType).retryOnce {
            // Bridges the callback-based login into a suspending call. The coroutine stays
            // suspended until one of the login paths resumes the continuation with the outcome.
            suspendCancellableCoroutine<Boolean> { continuation ->
                LogAuthenticate.logLogin()

                performLogin(continuation)

                continuation.invokeOnCancellation {
                    // Do nothing
                }
            }
        }

        return hasAccess
    }

    /**
     * Retry login logic:
     * 1. Always first refresh the token if there is one.
     * 2. If refresh login failed or no token exists, do provisioning on an stb.
     * 3. If we're not an stb emit retry login failed.
     */
    private fun performLogin(continuation: CancellableContinuation<Boolean>) {
        // A stored refresh token is always tried first, even on an stb. Example: on an stb with no
        // token, provisioning starts at once; on any other device with no token, the login fails
        // with RetryLoginFailedEvent.
        when {
            UserPreferences.refreshToken != null -> startRefreshing(continuation)
            EnvironmentConfig.isStb -> startProvisioning(continuation)
            else -> {
                LogAuthenticate.logState(ErrorResponse("error_auth_retrier"))
                handleFailure(continuation, RetryLoginFailedEvent())
            }
        }
    }

    private fun startProvisioning(continuation: CancellableContinuation<Boolean>) {
        Log.d(TAG, "start provisioning")
        // Either listener ends the wait: an error resumes with false after cleanup, and a response
        // resumes with true.
        Provision.getActiveOrNew()
            .failureListener(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    LogAuthenticate.logState(error)
                    handleFailure(continuation, ProvisioningFailedEvent())
                }
            })
            .responseListener {
                LogAuthenticate.logState(null)
                handleSuccess(continuation)
            }.get()
    }

    private fun startRefreshing(continuation: CancellableContinuation<Boolean>) {
        // Launched on retrierScope because the repository call suspends, while performLogin itself
        // does not.
        retrierScope.launch {
            val result = AuthenticationRepository.instance.loginWithRefreshToken(UserPreferences.refreshToken.orEmpty())
            when (result) {
                is Response.Success -> {
                    LogAuthenticate.logState(null)
                    handleSuccess(continuation)
                }

                is Response.Error -> {
                    Log.d(TAG, "refresh login failed")

                    LogAuthenticate.logState(result.error)

                    // Always reset user data
                    UserRepository.instance.resetCurrentUser()
                    // Without a session id, shouldRetry returns false for later unauthorized
                    // errors until a new session is stored.
                    UserPreferences.sessionId = null

                    // On an stb the rejected refresh token is also cleared, and provisioning
                    // continues within the same wait. Elsewhere the wait ends as a failure.
                    if (EnvironmentConfig.isStb) {
                        UserPreferences.refreshToken = null
                        startProvisioning(continuation)
                    } else {
                        handleFailure(
                            continuation = continuation,
                            event = RetryLoginFailedEvent()
                        )
                    }
                }
            }
        }
    }

    private fun handleSuccess(continuation: CancellableContinuation<Boolean>) {
        Log.d(TAG, "refresh login successful")
        Provision.activeProvision.set(null)
        continuation.resume(true)
    }

    private fun handleFailure(continuation: CancellableContinuation<Boolean>, event: Any) {
        // These steps run in order before resume(false). By the time retry returns null, the user
        // data has been removed, NetworkLock.cancelRequests has run and the event has been posted.
        retrierScope.launch {
            // Set through setRetryFailed, and skipped when no callback was registered.
            retryFailedCallback?.invoke()
            AuthenticationRepository.instance.removeOldUserData()
            NetworkLock.cancelRequests()
            EventBus.getDefault().post(event)
            continuation.resume(false)
        }
    }

    companion object {
        private val TAG = AuthNetworkRetrier::class.java.simpleName
    }
}
