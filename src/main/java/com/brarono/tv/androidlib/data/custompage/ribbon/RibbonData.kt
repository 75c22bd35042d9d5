/*
 * Holds a list of ribbon cards, whether a next page is available, and the card orientation, which
 * defaults to landscape.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

class RibbonData {

    var items: List<RibbonAsset> = emptyList()
    var nextPageAvailable: Boolean = false
        internal set
    var ribbonCardStyle: RibbonCardStyle = RibbonCardStyle.LANDSCAPE
        internal set

    companion object {
        fun empty(): RibbonData {
            return RibbonData()
        }
    }
}
