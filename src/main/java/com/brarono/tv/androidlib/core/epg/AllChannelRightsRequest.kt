package com.brarono.tv.androidlib.core.epg

import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.EpgRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Fetches the channel rights of every device of the customer: this device (box null; on a set-top box,
 * the box itself) and each of the customer's set-top boxes, for the swipe and recording checks.
 * A failure for this device fails the request; a box whose rights cannot be fetched is left out.
 */
class AllChannelRightsRequest(private val epgRepository: EpgRepository = EpgRepository.getInstance()) {

    suspend fun execute(): Response<List<ChannelRightHolder>, ErrorResponse> = coroutineScope {
        val boxes = STBManager.nonNPVRSTBs.map { box ->
            async {
                val platform = box.platform ?: PlatformType.ANDROIDTV_STB
                epgRepository.getChannelRights(platform, box.entitlementId)
                    .getOrNull()?.let { ChannelRightHolder(box, it, platform) }
            }
        }
        val own = if (EnvironmentConfig.isStb) null else async {
            epgRepository.getChannelRights(EnvironmentConfig.platform, UserPreferences.entitlementId)
        }
        val holders = boxes.awaitAll().filterNotNull()
        when (val response = own?.await()) {
            null -> Response.Success(holders)
            is Response.Error -> Response.Error(response.error.toErrorResponse())
            is Response.Success ->
                Response.Success(listOf(ChannelRightHolder(null, response.data, EnvironmentConfig.platform)) + holders)
        }
    }
}
