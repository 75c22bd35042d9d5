/*
 * Runs when the channel list changes. It stores the list after filtering it with the given
 * configuration, then recomputes the LiveData value from that list together with the latest
 * favorites held in the other reference.
 */
package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.MediatorLiveData
import be.brarono.models.FavoriteElement
import java.util.concurrent.atomic.AtomicReference

internal class TVChannelManagerGetFilteredChannelsClosure1x1x1(
    private val filteredChannels: AtomicReference<List<TVChannel>?>,
    private val filterConfig: TVChannelManager.ChannelFilterConfiguration,
    private val liveData: MediatorLiveData<List<TVChannel>>,
    private val favorites: AtomicReference<List<FavoriteElement>?>
) : Function1<List<TVChannel>?, Unit> {

    override fun invoke(list: List<TVChannel>?) {
        filteredChannels.set(TVChannelManager.filterChannels(list, filterConfig))
        TVChannelManager.updateFilteredChannels(liveData, filteredChannels, favorites)
    }
}
