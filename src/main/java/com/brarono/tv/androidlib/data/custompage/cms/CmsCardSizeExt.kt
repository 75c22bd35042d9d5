/*
 * Maps each card size to a scale factor around NORMAL's 1.0, from 0.7 for SMALL up to 1.3 for
 * EXTRA_LARGE.
 */
package com.brarono.tv.androidlib.data.custompage.cms

import be.brarono.models.CmsCardSize

val CmsCardSize.sizeAdjustmentFactor
    get() = when (this) {
        CmsCardSize.SMALL -> 0.7
        CmsCardSize.MEDIUM -> 0.85
        CmsCardSize.NORMAL -> 1.0
        CmsCardSize.LARGE -> 1.15
        CmsCardSize.EXTRA_LARGE -> 1.3
    }
