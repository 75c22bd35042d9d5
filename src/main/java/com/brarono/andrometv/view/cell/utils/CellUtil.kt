/*
 * Exposes card design flags read from global settings and the environment, and maps a card style
 * to the poster dimension resources that CellSizeUtil scales.
 */
package com.brarono.andrometv.view.cell.utils

import android.content.Context
import com.brarono.andrometv.view.cell.R
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

object CellUtil {
    val useOldEpgCards: Boolean
        get() = GlobalSettingsManager.useOldEpgCards

    /**
     * This getter, like useOldEpgCards, is evaluated again on each access, so it follows the
     * current settings.
     */
    val useCardDesign_v2_2: Boolean
        get() = !useOldEpgCards && EnvironmentConfig.isAndroidTvOttOrStb

    /**
     * The value is read once by lazy. If no context exists at first access, false is cached for
     * good.
     */
    val cellChannelLogoEnabled by lazy {
        val context: Context? = ApplicationContextProvider.context
        return@lazy context?.resources?.getBoolean(R.bool.cell_channel_logo_enabled) ?: false
    }

    /**
     * Every style other than LANDSCAPE uses the portrait dimensions.
     */
    fun getPosterWidthDimenId(ribbonCardStyle: RibbonCardStyle): Int = when {
        ribbonCardStyle == RibbonCardStyle.LANDSCAPE -> R.dimen.cell_poster_landscape_width
        else -> R.dimen.cell_poster_portrait_width
    }

    fun getPosterHeightDimenId(ribbonCardStyle: RibbonCardStyle): Int = when {
        ribbonCardStyle == RibbonCardStyle.LANDSCAPE -> R.dimen.cell_poster_landscape_height
        else -> R.dimen.cell_poster_portrait_height
    }
}
