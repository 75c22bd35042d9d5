package com.brarono.tv.androidlib.core.price

import be.brarono.models.DeviceType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.price.DeviceVodPrice
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.pricing.PricingRepository
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.extensions.appendNotNull
import com.brarono.tv.androidlib.util.extensions.takeIfNotNegative
import com.brarono.tv.androidlib.util.thread.ThreadHelper
import com.brarono.tv.util.assertNotNull

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class DeviceVodPricesRequest(
    val vodId: String,
) {

    private val requestScope = ThreadHelper.provideMainScope()
    private val pricingRepository = PricingRepository.instance
    private val profileRepository = ProfileRepository.instance

    companion object {

        /**
         * Sorts by each box's position in STBManager.allSTBs, highest index first; entries without
         * a box, or whose box is not found, get -1 and come last. With allSTBs [A, B] and prices
         * for A, phone and B, the order is B, A, phone.
         */
        private fun sortResponses(vodPrices: List<DeviceVodPrice>) = vodPrices.sortedByDescending {
            it.box?.let { box ->
                STBManager.allSTBs.indexOfFirst { stb -> stb.id == box.id }.takeIfNotNegative()
            } ?: -1 // -1 stands for smartphone/tablet or an unknown STB
        }

    }

    /**
     * Executes checks for VOD price for the given device (STB and smartphone/tablet)
     *
     * On ATV STB devices only the STB of this device is requested
     *
     * If either one of the requests fails, response will be successful but will lack price information for that respective device
     */
    suspend fun execute() = performRequests(getPricesForStbsAsync(getSelectedStb()).appendNotNull(getPriceForCurrentDeviceAsync()))

    private fun getSelectedStb() = when (EnvironmentConfig.deviceType) {
        DeviceType.ANDROID_TV_STB -> {
            STBManager.getSTB(UserPreferences.deviceId)
        }
        else -> {
            null
        }
    }

    /**
     * On Android TV OTT no STB is requested and this yields an empty list.
     */
    private fun getPricesForStbsAsync(selectedStb: STB?): List<Deferred<Response<DeviceVodPrice, ErrorResponse>>> =
        STBManager.nonNPVRSTBs.takeUnless { EnvironmentConfig.isAndroidTvOtt }
            ?.mapNotNull { stb -> getPriceForStbAsync(stb, selectedStb) } ?: listOf()

    private fun getPriceForStbAsync(stb: STB, selectedStb: STB?): Deferred<Response<DeviceVodPrice, ErrorResponse>>? =
        when {
            stb.isNpvr -> null // no price request for NPVR devices
            // A null selectedStb means every non-NPVR STB gets its own request.
            selectedStb != null && selectedStb.id != stb.id -> null // skip requests for un-selected STBs
            else -> getVodPriceAsync(stb.entitlementId, stb)
        }

    private fun getPriceForCurrentDeviceAsync() = if (EnvironmentConfig.isStb) {
        null // no price request for ATV STB devices
    } else {
        getVodPriceAsync(UserPreferences.entitlementId, null)
    }

    /**
     * async starts the request at once, so all device requests run in parallel and are only
     * awaited in performRequests.
     */
    private fun getVodPriceAsync(entitlementIdOrAnon: String?, box: STB?) = requestScope.async {
        val anonymousEntitlementId = UserPreferences.anonymousEntitlementId
        // Falls back to the anonymous entitlement when the device has none.
        val entitlementId = assertNotNull(entitlementIdOrAnon ?: anonymousEntitlementId)
            ?: return@async Response.Error(ErrorResponse("DeviceVodPricesRequest - both entitlementId and anonymousEntitlementId were null!"))

        // An STB uses its own platform, and the current device uses the app's platform.
        val platform = box?.platform ?: EnvironmentConfig.platform
        val catalogId = assertNotNull(profileRepository.getCatalogId())
            ?: return@async Response.Error(ErrorResponse("CatalogId - null"))

        val proposedVodPricesResponse = pricingRepository.getProposedVodPrice(vodId, platform, entitlementId, catalogId)
        proposedVodPricesResponse.map { vodPrice ->
            DeviceVodPrice(
                box = box,
                platform = platform,
                vodPrice = vodPrice,
            )
        }
    }

    /**
     * Awaits the requests running in parallel.
     * Filters out any failed requests and returns a successful response containing sorted list of [DeviceVodPrice]s received,
     * or an error response if none of them succeeded
     */
    private suspend fun performRequests(requests: List<Deferred<Response<DeviceVodPrice, ErrorResponse>>>): Response<List<DeviceVodPrice>, ErrorResponse> {
        val responses = requests.awaitAll()

        val vodPrices = responses.mapNotNull { it.getOrNull() }
        val sortedVodPrices = sortResponses(vodPrices)

        // This is also an error when no request was started at all, for example when the STB list
        // is empty and this device is an STB.
        return if (sortedVodPrices.isNotEmpty()) {
            Response.Success(sortedVodPrices)
        } else {
            Response.Error(ErrorResponse())
        }
    }

}
