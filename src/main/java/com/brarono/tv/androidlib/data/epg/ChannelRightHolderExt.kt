package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.stb.STBManager

/**
 * Returns the box/boxes that can record the channel, takes the rights into account
 * @param channel of which we want all compatible recording boxes
 */
fun List<ChannelRightHolder>.getBoxesForChannel(channel: TVChannel): ArrayList<String> {
    val boxes = arrayListOf<String>()
    // The npvr box id is added once per matching rights entry, so it can appear several times when
    // several holders match.
    this.forEach stbsLoop@{ stbHolder ->
        stbHolder.channelRights.forEach { channelRights ->
            if (channelRights.channelId.equals(channel.id, true)) {
                // add npvr box if channel is supported and we have rights
                STBManager.npvrstb?.let {
                    // The npvr box needs the global NPVR switch and an npvr right. A local box
                    // needs to be an STB with a DVB-C right that records locally.
                    if (STBManager.NPVR && channelRights.hasNpvrRight) {
                        boxes.add(it.id)
                    }
                }

                // Add STB if it's a STB and has the right local recording
                val stb = stbHolder.box
                if (stb != null && stb.isSTB && channelRights.hasDvbcRight && stb.isRecordingLocal) {
                    boxes.add(stb.id)
                }
            }
        }
    }

    return boxes
}

fun List<ChannelRightHolder>.filterByChannelAndDevice(
    channel: TVChannel,
    thisDevice: Boolean
): List<ChannelRightHolder> {
    return this
        // matching device, excluding npvr
        .filter {
            // A null box is never treated as npvr.
            thisDevice == DeviceUtil.isThisDevice(it.box) && !(it.box?.isNpvr ?: false)
        }
        .map {
            // Keeps only this channel's rights, then drops holders left with none.
            it.copy(channelRights = it.channelRights.filter { rights ->
                rights.channelId == channel.id
            })
        }
        .filter { it.channelRights.isNotEmpty() }
}
