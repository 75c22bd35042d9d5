/*
 * Converts a banner aspect ratio to width over height, so 7:2 gives 3.5. The when must list every
 * constant.
 */
@file:JvmName("CmsBannerAspectRatioExtKt")

package com.brarono.tv.androidlib.data.asset

import be.brarono.models.CmsBannerAspectRatio

fun CmsBannerAspectRatio.toRatio(): Float =
    when (this) {
        CmsBannerAspectRatio.ASPECT_RATIO_7_1 -> 7f
        CmsBannerAspectRatio.ASPECT_RATIO_7_2 -> 3.5f
        CmsBannerAspectRatio.ASPECT_RATIO_7_3 -> 7f / 3f
    }
