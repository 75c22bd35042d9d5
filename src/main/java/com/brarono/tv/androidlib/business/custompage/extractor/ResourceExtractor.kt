/*
 * Chooses which detail of a ribbon asset to show for a schedule. If the asset itself is the
 * scheduled program, it is returned. Otherwise, and only when the row has USE_BEST_SCHEDULE and a
 * schedule is given, the first matching resource is used. If nothing matches, the asset is the
 * fallback.
 */
package com.brarono.tv.androidlib.business.custompage.extractor

import be.brarono.models.AssetType
import be.brarono.models.RibbonSchedule
import be.brarono.models.RowProperty

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail

class ResourceExtractor(private val properties: List<RowProperty>) {

    fun extract(asset: RibbonAsset, schedule: RibbonSchedule?): RibbonDetail {
        return findProgramForSchedule(asset, schedule)
    }

    private fun findProgramForSchedule(asset: RibbonAsset, schedule: RibbonSchedule?): RibbonDetail {
        if (isMatch(schedule, asset.asset)) {
            return asset.asset
        }

        if (properties.contains(RowProperty.USE_BEST_SCHEDULE) && schedule != null) {
            return asset.resources.firstOrNull { isMatch(schedule, it) } ?: asset.asset
        }

        return asset.asset
    }

    /**
     * A match needs a non-null program id, a PROGRAM-type resource and equal ids, so a null
     * schedule never matches.
     */
    private fun isMatch(schedule: RibbonSchedule?, resource: RibbonDetail): Boolean {
        return schedule?.programId != null && resource.type == AssetType.PROGRAM
                && schedule.programId == resource.id
    }
}
