/*
 * Passes a channel list to TVChannelManager.validateChannels and returns its result, which may be
 * null.
 */
package com.brarono.tv.androidlib.data.epg

internal object TVChannelManagerValidChannelsClosure : Function1<List<TVChannel>, List<TVChannel>?> {

    override fun invoke(it: List<TVChannel>): List<TVChannel>? {
        return TVChannelManager.validateChannels(it)
    }
}
