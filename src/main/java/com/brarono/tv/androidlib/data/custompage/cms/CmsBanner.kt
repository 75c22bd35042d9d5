/*
 * Holds one banner of a banner row: image, display time, action and aspect ratio are required,
 * while id, video and overlay may be absent.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.CmsBannerAspectRatio
import be.brarono.models.CmsBannerOverlay
import com.brarono.tv.androidlib.data.asset.AssetAction

data class CmsBanner(
        val id: String? = null,
        val image: String,
        val time: Int,
        val action: AssetAction,
        val size: CmsBannerAspectRatio,
        val video: CmsBannerVideo? = null,
        val overlay: CmsBannerOverlay? = null
)
