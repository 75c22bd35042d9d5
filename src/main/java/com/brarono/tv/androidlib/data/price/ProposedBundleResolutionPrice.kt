/*
 * Exposes the content type's TVOD and SVOD flags directly on a bundle resolution price.
 */
package com.brarono.tv.androidlib.data.price

import be.brarono.models.ProposedBundleResolutionPrice

import com.brarono.tv.androidlib.data.common.isSVOD
import com.brarono.tv.androidlib.data.common.isTVOD

val ProposedBundleResolutionPrice.isTVOD: Boolean
    get() = contentType.isTVOD
val ProposedBundleResolutionPrice.isSVOD: Boolean
    get() = contentType.isSVOD
