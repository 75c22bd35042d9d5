/*
 * Forwards channel-list updates from ChannelDataManager to TVChannelManager.refresh, and ignores
 * browsable changes and load completion.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.tif.ChannelDataManager

class TVChannelManagerAddChannelUpdateListenerClosure internal constructor() : ChannelDataManager.Listener {

    override fun onChannelListUpdated() {
        TVChannelManager.refresh()
    }

    override fun onChannelBrowsableChanged() {}

    override fun onLoadFinished() {}
}
