/*
 * Looks up the channel whose id equals the ribbon asset's own id, so the result may be null.
 */
package com.brarono.tv.androidlib.business.custompage.extractor

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.TVChannelManager

object ChannelExtractor {

    fun extract(asset: RibbonAsset): TVChannel? {
        return TVChannelManager.getCurrentChannel(asset.asset.id)
    }
}
