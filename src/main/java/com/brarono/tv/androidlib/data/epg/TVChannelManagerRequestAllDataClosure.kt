/*
 * Fetches channel rights and then the full channel list from the EPG repository. It pairs each
 * channel with its rights, runs the result through the DVB-C parser, and reports either the list
 * or an error to TVChannelManager.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ChannelRights
import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.epg.ChannelRightsError
import kotlinx.coroutines.CoroutineScope

/**
 * Requests the channel rights and all channels, and combines them into TV channels.
 */
internal class TVChannelManagerRequestAllDataClosure : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = TVChannelManager.epgRepository
        var rightsResponse: List<ChannelRights>
        // Rights are fetched first. On failure the error is converted and reported, and the early
        // return means channels are never requested.
        val responseRights = repository.getChannelRights()
        rightsResponse =
            when (responseRights) {
                is Response.Error -> {
                    TVChannelManager.handleAllDataFailure(
                        (responseRights.error as ChannelRightsError).toErrorResponse()
                    )
                    return
                }
                is Response.Success -> responseRights.data
            }

        // Request all channels.
        val responseChannels = repository.getAllChannels()
        if (responseChannels is Response.Success) {
            val result = responseChannels.data
            var list =
                result.map {
                    // Takes the first rights entry with the same channelId. A channel without one
                    // gets a ChannelRights built from its id alone: with rights only for channel
                    // A, channel B gets ChannelRights(B).
                    val rights =
                        rightsResponse.find { rights -> rights.channelId == it.channelId }
                            ?: ChannelRights(it.channelId)

                    return@map TVChannel(it, rights)
                }

            // Parse the DVB-C channels
            list = DvbcManager.parseDvbcChannels(list)

            TVChannelManager.handleAllDataSuccess(list)
        } else if (responseChannels is Response.Error) {
            TVChannelManager.handleAllDataFailure(responseChannels.error as ErrorResponse)
        }
    }
}
