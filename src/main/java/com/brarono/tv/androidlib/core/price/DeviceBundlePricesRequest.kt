/*
 * Gets the proposed price of one bundle for several devices at once and merges the results that
 * succeed. If the app runs on Android TV OTT or STB and the current device id matches an STB, only
 * that box is priced. Otherwise there is one request per non-NPVR STB and one more for the user's
 * own entitlement with no box. Each request runs as an async task in a main scope. performRequests
 * waits for all of them, drops the failures, orders the rest by their position in allSTBs, and
 * returns an error only when nothing succeeded.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.core.config.EnvironmentConfig.isAndroidTvOttOrStb
import com.brarono.tv.androidlib.core.config.EnvironmentConfig.platform
import com.brarono.tv.androidlib.core.settings.UserPreferences.anonymousEntitlementId
import com.brarono.tv.androidlib.core.settings.UserPreferences.deviceId
import com.brarono.tv.androidlib.core.settings.UserPreferences.entitlementId
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.price.DeviceBundlePrice
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager.allSTBs
import com.brarono.tv.androidlib.data.stb.STBManager.getSTB
import com.brarono.tv.androidlib.data.stb.STBManager.nonNPVRSTBs
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.pricing.PricingRepository
import com.brarono.tv.androidlib.util.thread.ThreadHelper.provideMainScope
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class DeviceBundlePricesRequest(
    val bundleId: String
) {

    /**
     * The tasks belong to this scope, not the caller's, so cancelling the caller of execute stops
     * the waiting but not the requests already started.
     */
    private val requestScope: CoroutineScope = provideMainScope()

    suspend fun execute(): Response<List<DeviceBundlePrice>, ErrorResponse> {
        val stb = if (isAndroidTvOttOrStb) getSTB(deviceId) else null
        val asyncTasks = mutableListOf<Deferred<Response<DeviceBundlePrice, ErrorResponse>>>()
        if (stb != null) {
            asyncTasks.add(getBundlePriceAsync(stb.entitlementId, stb))
        } else {
            nonNPVRSTBs
                .map { getBundlePriceAsync(it.entitlementId, it) }
                .let(asyncTasks::addAll)

            // Uses the anonymous entitlement id when the user has none; the null box makes the
            // request use this device's platform.
            asyncTasks.add(getBundlePriceAsync(entitlementId ?: anonymousEntitlementId, null))
        }

        return performRequests(asyncTasks)
    }

    private fun getBundlePriceAsync(
        unsafeEntitlementId: String? = anonymousEntitlementId,
        box: STB?
    ): Deferred<Response<DeviceBundlePrice, ErrorResponse>> {
        return requestScope.async {
            // A missing id fails only this task, with EntitlementIdNullError; performRequests then
            // drops it like any other failure.
            val entitlementId = assertNotNull(unsafeEntitlementId)
                ?: return@async Response.Error(EntitlementIdNullError)

            // Uses the box's own platform, or the app-wide platform when there is no box or the
            // box has no platform.
            val platformType = box?.platform ?: platform
            PricingRepository
                .getInstance()
                .getProposedBundlePrice(bundleId, platformType, entitlementId)
                .map { result -> DeviceBundlePrice(box, result) }
        }
    }

    private suspend fun performRequests(
        requests: List<Deferred<Response<DeviceBundlePrice, ErrorResponse>>>
    ): Response<List<DeviceBundlePrice>, ErrorResponse> {
        val responses = requests
            .awaitAll()
            .mapNotNull { response -> response.getOrNull() }
            .sortResponses()

        return if (responses.isNotEmpty()) {
            Response.Success(responses)
        } else {
            // Reached only when every task failed, or when there were no tasks.
            Response.Error(PriceError)
        }
    }

    companion object {
        internal val EntitlementIdNullError = ErrorResponse("EntitlementId and anonymousEntitlementId were null!")

        private val PriceError = ErrorResponse("DeviceBundlePricesRequest: Received no successful responses!")

        /**
         * Sorts by index in allSTBs. A price with a null box, or a box not in the list, gets -1
         * and sorts first. With allSTBs [A, B] and results [B, A, none], the order becomes none,
         * A, B.
         */
        private fun List<DeviceBundlePrice>.sortResponses(): List<DeviceBundlePrice> = sortedBy { bundlePrice ->
            allSTBs.indexOfFirst { stb -> bundlePrice.box?.id == stb.id }
        }
    }
}
