/*
 * Holds the display fields of one ribbon item, keyed by asset type and id, with every other field
 * nullable and filled in by adapters after construction.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import be.brarono.models.AssetSubType
import be.brarono.models.AssetType
import be.brarono.models.ResolutionType

import com.brarono.tv.androidlib.data.asset.extra.ActionExtra

class RibbonDetail(var type: AssetType, var id: String) {
    var title : String? = null
    var synopsis : String? = null

    var image : String? = null
    var detailImage : String? = null

    var productionYear : Int? = null
    var resolution : ResolutionType? = null
    var minimumAge : Int? = null
    var subType: AssetSubType? = null
    var duration : Int? = null
    var adult : Boolean? = null

    var score : Int? = null
    var operatorScore : Int? = null
    var recordingGroupCount: Int? = null

    var seriesId : String? = null
    var episode : Int? = null
    var episodeTitle : String? = null
    var season : Int? = null
    var genres : List<String>? = null

    var actionExtra : ActionExtra? = null
}


/**
 * A null receiver or a null adult flag both yield true, so a missing or incomplete detail is
 * treated as adult content.
 */
val RibbonDetail?.adultOrFallback: Boolean get() { return this?.adult ?: true }
