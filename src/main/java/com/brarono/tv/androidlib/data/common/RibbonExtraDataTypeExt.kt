/*
 * Chooses the starting extra-data mode for ribbons: MINI when
 * EnvironmentConfig.isAndroidTvOttOrStb is true, otherwise NONE.
 */
package com.brarono.tv.androidlib.data.common

import be.brarono.models.RibbonExtraDataType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

val RibbonExtraDataType.Companion.initialExtra: RibbonExtraDataType
    get() = if (supportsMiniDetail()) {
        RibbonExtraDataType.MINI
    } else {
        RibbonExtraDataType.NONE
    }

fun RibbonExtraDataType.Companion.supportsMiniDetail(): Boolean = EnvironmentConfig.isAndroidTvOttOrStb
