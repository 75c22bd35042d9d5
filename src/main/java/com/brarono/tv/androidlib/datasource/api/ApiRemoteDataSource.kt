/*
 * Exposes the client's remote API calls as suspend functions that each return a Response holding
 * either the decoded body or an ErrorResponse. Three Unit calls bridge a NetworkManager callback
 * into a cancellable coroutine by hand: they resume with a success that carries headers, then keep
 * only the data. The other calls hand the enqueued call to the inherited suspendResponse helper,
 * some with a boolean argument or an overrideRetryBlock. Every request object comes from
 * ServiceSupplier, and only getDiscover builds its URL, from EnvironmentConfig through
 * adjustDiscoverUrl.
 */
package com.brarono.tv.androidlib.datasource.api

import be.brarono.models.BootstrapConfig
import be.brarono.models.BootstrapDiscover
import be.brarono.models.ClientDebug
import be.brarono.models.ClientEvents
import be.brarono.models.DeviceUpgrade
import be.brarono.models.LoginSession
import be.brarono.models.PlatformType
import be.brarono.models.SessionChangePinRequestBody
import be.brarono.models.SessionPinRequestBody
import be.brarono.models.SessionStbRegistrationRequestBody
import be.brarono.models.SessionStbRegistrationResponse
import be.brarono.models.StbApplicationType
import be.brarono.models.SwipeActionRequestBody
import be.brarono.models.SwipeActionResponse
import be.brarono.models.SwipeCommandResponse
import be.brarono.models.TimeResponse
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.net.BaseDataSource
import com.brarono.tv.androidlib.core.net.DefaultCallbackWithHeader
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkResponseUtil
import com.brarono.tv.androidlib.core.net.ResponseWithHeaders
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers

/**
 * Passes true and the given dispatcher to BaseDataSource; this class never uses the dispatcher
 * itself.
 */
class ApiRemoteDataSource(dispatcher: CoroutineDispatcher) : BaseDataSource(true, dispatcher) {
    suspend fun logDebug(body: ClientDebug): Response<Unit, ErrorResponse> {
        // The call is built from the logging-free service before suspending, so the cancellation
        // handler below can reach the same call object.
        val call = ServiceSupplier.apiServiceWithoutLogging.logDebug(body)
        // Suspends until the callback resumes; the result still carries response headers, which
        // the trailing map drops to leave only the Unit data.
        return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
            NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Unit>(){
                override fun onSuccess(response: Unit?, headers: Headers) {
                    // An empty body arrives as null and is still resumed as a success carrying
                    // Unit, so a reply with no content does not become an error.
                    if (response == null)
                        it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                    else
                        it.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }

                override fun onError(error: ErrorResponse) {
                    // A failure resumes the coroutine with Response.Error rather than throwing, so
                    // the caller receives it as a value.
                    it.resume(Response.Error(error))
                }
            })
            // Abort the HTTP request when the coroutine is cancelled
            it.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Uses the same hand-written callback bridge as logDebug, but builds the call on apiService.
     */
    suspend fun pincode(body: SessionPinRequestBody): Response<Unit, ErrorResponse> {
        val call = ServiceSupplier.apiService.pincode(body)
        return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
            NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Unit>(){
                override fun onSuccess(response: Unit?, headers: Headers) {
                    if (response == null)
                        it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                    else
                        it.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }

                override fun onError(error: ErrorResponse) {
                    it.resume(Response.Error(error))
                }
            })
            it.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }

    /**
     * Posts events through apiService with the same bridge, so only a Unit success or the
     * ErrorResponse reaches the caller.
     */
    suspend fun postClientEvents(events: ClientEvents): Response<Unit, ErrorResponse> {
        val call = ServiceSupplier.apiService.postClientEvents(events)
        return suspendCancellableCoroutine<Response<ResponseWithHeaders<Unit>, ErrorResponse>> {
            NetworkManager.enqueue(call, object: DefaultCallbackWithHeader<Unit>(){
                override fun onSuccess(response: Unit?, headers: Headers) {
                    if (response == null)
                        it.resume(NetworkResponseUtil.successWithHeader(Unit, headers))
                    else
                        it.resume(NetworkResponseUtil.successWithHeader(response, headers))
                }

                override fun onError(error: ErrorResponse) {
                    it.resume(Response.Error(error))
                }
            })
            it.invokeOnCancellation { call.cancel() }
        }.map { it.data }
    }


    suspend fun changePincode(body: SessionChangePinRequestBody): Response<Unit, ErrorResponse> =
        suspendResponse { NetworkManager.enqueue(ServiceSupplier.apiService.changePincode(body)) }

    /**
     * Only deleteSession passes false as the first suspendResponse argument; the other calls use
     * the default or a value from their caller.
     */
    suspend fun deleteSession(): Response<Unit, ErrorResponse> =
        suspendResponse(false) { NetworkManager.enqueue(ServiceSupplier.apiService.deleteSession()) }

    suspend fun getBootstrapConfig(platformType: PlatformType): Response<BootstrapConfig, ErrorResponse> =
        suspendResponse { NetworkManager.enqueue(ServiceSupplier.apiService.getConfig(platformType)) }

    /**
     * shouldRetry is forwarded unchanged as the first suspendResponse argument.
     */
    suspend fun getDiscover(shouldRetry: Boolean): Response<BootstrapDiscover, ErrorResponse> =
        suspendResponse(shouldRetry) {
            NetworkManager.enqueue(
                ServiceSupplier.customUrlService.getDiscover(
                    url = adjustDiscoverUrl(EnvironmentConfig.environment?.discoverUrl.orEmpty()),
                    cacheControl = "no-cache"
                )
            )
        }

    suspend fun getSession(appVersion: String, osVersion: String?, fwVersion: String?): Response<LoginSession?, ErrorResponse> =
        suspendResponse(overrideRetryBlock = { getEmptySession() }) {
            NetworkManager.enqueue(ServiceSupplier.apiService.getSession(appVersion, osVersion, fwVersion)).makeNullable()
        }

    suspend fun getSwipeResponse(commandId: String): Response<SwipeCommandResponse, ErrorResponse> =
        suspendResponse { NetworkManager.enqueue(ServiceSupplier.apiService.getSwipeResponse(commandId)) }

    suspend fun getTime(): Response<TimeResponse, ErrorResponse> =
        suspendResponse { NetworkManager.enqueue(ServiceSupplier.apiService.getTime()) }

    suspend fun getUpgradeInfo(applicationType: StbApplicationType?, appVersion: String, osVersion: String?, fwVersion: String?): Response<DeviceUpgrade, ErrorResponse> =
        suspendResponse {
            NetworkManager.enqueue(ServiceSupplier.apiService.getUpgradeInfo(applicationType, appVersion, osVersion, fwVersion))
        }

    suspend fun registerStb(body: SessionStbRegistrationRequestBody): Response<SessionStbRegistrationResponse, ErrorResponse> =
        suspendResponse { NetworkManager.enqueue(ServiceSupplier.apiService.registerStb(body)) }

    suspend fun swipe(deviceId: String, body: SwipeActionRequestBody): Response<SwipeActionResponse, ErrorResponse> =
        suspendResponse { NetworkManager.enqueue(ServiceSupplier.apiService.swipe(deviceId, body)) }

    companion object {
        /**
         * The path segment is both searched for in discover URLs and appended to base URLs.
         */
        private const val discoverUrlSuffix = "v1/bootstrap/discover"

        // Drops the query from a discover URL, or appends the discover path to a base URL.
        internal fun adjustDiscoverUrl(url: String): String = when {
            // For example, base/v1/bootstrap/discover?a=1 splits at the first '?' and becomes
            // base/v1/bootstrap/discover; a URL without '?' is returned as it is.
            url.contains(discoverUrlSuffix) -> url.takeIf { "?" in it }?.split("?")?.first() ?: url
            // A base ending in '/' gets the suffix directly, so base/ becomes
            // base/v1/bootstrap/discover; otherwise a '/' is inserted first, so base gives the
            // same result.
            url.endsWith('/') -> "$url$discoverUrlSuffix"
            else -> "$url/$discoverUrlSuffix"
        }
    }
}
