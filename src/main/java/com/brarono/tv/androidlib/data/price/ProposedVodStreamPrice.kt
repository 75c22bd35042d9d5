/*
 * Exposes the content type's TVOD, SVOD and FVOD flags directly on a VOD stream price.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.ProposedVodStreamPrice

import com.brarono.tv.androidlib.data.common.isFVOD
import com.brarono.tv.androidlib.data.common.isSVOD
import com.brarono.tv.androidlib.data.common.isTVOD

val ProposedVodStreamPrice.isTVOD: Boolean
    get() = this.contentType.isTVOD
val ProposedVodStreamPrice.isSVOD: Boolean
    get() = this.contentType.isSVOD
val ProposedVodStreamPrice.isFVOD: Boolean
    get() = this.contentType.isFVOD
/**
 * True for either SVOD or FVOD content, so a subscription price counts as free here.
 */
val ProposedVodStreamPrice.isFreeVod: Boolean
    get() = isSVOD || isFVOD
