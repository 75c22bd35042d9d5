/*
 * Computes pixel sizes for poster images and whole cells from dimension resources, scaled by the
 * card size's adjustment factor. A poster can be rescaled to a fixed width while keeping its
 * aspect ratio. A cell is the poster plus the focus padding on both sides plus a meta area whose
 * height depends on which info rows the row properties turn on. Every resource lookup falls back
 * to 0 when no application context is available.
 */
package com.brarono.andrometv.view.cell.utils

import android.view.View
import androidx.core.view.updateLayoutParams
import be.brarono.models.CmsCardSize
import be.brarono.models.RowProperty
import com.brarono.andrometv.view.cell.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.custompage.cms.sizeAdjustmentFactor
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle

object CellSizeUtil {
    data class Size(var width: Int, var height: Int)

    fun posterSizeForStyle(cardStyle: RibbonCardStyle, size: CmsCardSize, fixedWidth: Int? = null): Size {
        var posterWidth = calculateImageWidth(cardStyle, size)
        var posterHeight = calculateImageHeight(cardStyle, size)
        /**
         * A fixed width of zero or below is ignored. For example, a 200x300 poster with fixedWidth
         * 150 gives ratio 1.5 and a result of 150x225.
         */
        fixedWidth?.takeIf { it > 0 }?.let { fixedValue ->
            val ratio = posterHeight.toFloat() / posterWidth.toFloat()
            posterWidth = fixedValue
            posterHeight = (posterWidth * ratio).toInt()
        }

        return Size(posterWidth, posterHeight)
    }

    /**
     * Uses the two-row height when both rows are shown and the one-row height when just one is. It
     * returns 0 when neither row is shown or there is no context.
     */
    private fun cellMetaHeight(metaInfo: MetaInfo): Int {
        val context = ApplicationContextProvider.context ?: return 0
        return when {
            metaInfo.showFirstRow && metaInfo.showSecondRow -> {
                return context.resources.getDimensionPixelSize(R.dimen.cell_meta_height_two_rows)
            }
            metaInfo.showFirstRow || metaInfo.showSecondRow -> {
                return context.resources.getDimensionPixelSize(R.dimen.cell_meta_height_one_row)
            }
            else -> {
                return 0
            }
        }
    }

    private fun cellSizeForStyle(cardStyle: RibbonCardStyle, cardSize: CmsCardSize, metaInfo: MetaInfo, fixedWidth: Int?): Size {
        val context = ApplicationContextProvider.context ?: return Size(0, 0)
        // The padding is counted twice, once for each side of the poster.
        val focusFrameWidth = context.resources.getDimensionPixelSize(R.dimen.cell_focus_wrapper_padding) * 2
        // A null fixedWidth stays null. For example, with padding 4 the frame is 8, so fixedWidth
        // 200 fits the poster to 192 and the cell comes back to 200.
        val cardsize = posterSizeForStyle(cardStyle, cardSize, fixedWidth?.minus(focusFrameWidth))
        cardsize.width = cardsize.width + focusFrameWidth
        cardsize.height = cardsize.height + focusFrameWidth
        cardsize.height = cardsize.height + cellMetaHeight(metaInfo)
        return cardsize
    }

    fun cellSizeForStyle(cardStyle: RibbonCardStyle, cardSize: CmsCardSize, properties: List<RowProperty>, fixedWidth: Int? = null): Size {
        val metaInfo = MetaInfo()

        // HIDE_INFO hides the first row unless SHOW_EPISODE_INFO brings it back. Only then is
        // SHOWPROGRESS checked, and showProgress does not change the height computed here.
        if (!properties.contains(RowProperty.HIDE_INFO)) {
            metaInfo.showFirstRow = true
        } else if (properties.contains(RowProperty.SHOW_EPISODE_INFO)) {
            metaInfo.showFirstRow = true
        } else if (properties.contains(RowProperty.SHOWPROGRESS)) {
            metaInfo.showProgress = true
        }
        // A second row is counted only when the first row is shown and a schedule property is
        // present.
        if (metaInfo.showFirstRow) {
            properties.forEach { prop ->
                when (prop) {
                    RowProperty.SHOW_SCHEDULE_INFO, RowProperty.USE_BEST_SCHEDULE -> {
                        metaInfo.showSecondRow = true
                    }
                    else -> {}
                }
            }
        }
        return cellSizeForStyle(cardStyle, cardSize, metaInfo, fixedWidth)
    }

    fun calculateImageHeight(ribbonCardStyle: RibbonCardStyle, size: CmsCardSize): Int {
        val resId = CellUtil.getPosterHeightDimenId(ribbonCardStyle)
        val baseHeight = ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(resId) ?: 0
        // The result is truncated. For example, a base of 300 px with a factor of 1.2 gives 360.
        return (baseHeight * size.sizeAdjustmentFactor).toInt()
    }

    fun calculateImageWidth(ribbonCardStyle: RibbonCardStyle, size: CmsCardSize): Int {
        val resId = CellUtil.getPosterWidthDimenId(ribbonCardStyle)
        val baseWidth = ApplicationContextProvider.context?.resources?.getDimensionPixelOffset(resId) ?: 0
        return (baseWidth * size.sizeAdjustmentFactor).toInt()
    }

    fun updateViewSize(view: View, width: Int?, height: Int?) {
        // The layout params are set only when both values are given and differ from the current
        // ones, which avoids an extra layout pass.
        if (width != null && height != null && (view.layoutParams.width != width || view.layoutParams.height != height)) {
            view.updateLayoutParams {
                this.width = width
                this.height = height
            }
        }
    }

    /**
     * A null size becomes 0x0, so the view collapses instead of keeping its old size.
     */
    fun updateViewSize(view: View, size: Size?) {
        updateViewSize(view, size?.width ?: 0, size?.height ?: 0)
    }

    data class MetaInfo(var showFirstRow: Boolean = false, var showSecondRow: Boolean = false, var showProgress: Boolean = false)
}
