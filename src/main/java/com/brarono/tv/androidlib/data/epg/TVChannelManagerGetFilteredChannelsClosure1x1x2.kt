/*
 * Runs when the favorites change. It stores the new favorites list, then recomputes the LiveData
 * value from it and the last filtered channel list, which is the same update the channel-list
 * handler triggers.
 */
package com.brarono.tv.androidlib.data.epg

import androidx.lifecycle.MediatorLiveData
import be.brarono.models.FavoriteElement
import java.util.concurrent.atomic.AtomicReference

internal class TVChannelManagerGetFilteredChannelsClosure1x1x2(
    private val favorites: AtomicReference<List<FavoriteElement>?>,
    private val liveData: MediatorLiveData<List<TVChannel>>,
    private val filteredChannels: AtomicReference<List<TVChannel>?>
) : Function1<List<FavoriteElement>, Unit> {

    override fun invoke(element: List<FavoriteElement>) {
        favorites.set(element)
        TVChannelManager.updateFilteredChannels(liveData, filteredChannels, favorites)
    }
}
