package com.brarono.andrometv.view.page

import android.app.Activity
import com.brarono.tv.androidlib.data.asset.AssetAction

/**
 * Performs the action of a CMS asset (banner, ribbon card). The pages call the companion, which
 * hands the action on to the handler that the app registers in [delegate].
 */
interface CmsAssetActionHandler {

    fun handle(action: AssetAction, activity: Activity)

    companion object : CmsAssetActionHandler {
        @JvmStatic
        var delegate: CmsAssetActionHandler? = null

        override fun handle(action: AssetAction, activity: Activity) {
            delegate?.handle(action, activity)
        }
    }
}
