/*
 * Shows up to three overlay text lines over a banner, sized by the banner's aspect ratio. Every
 * change goes through update: construction, a new overlay and size, reset, or a configuration
 * change. update fills the lines, caps how many stay visible, applies pixel text sizes from
 * dimension resources, and hides the whole view when no line has text. A null size falls back to
 * 7:3.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import be.brarono.models.CmsBannerAspectRatio
import be.brarono.models.CmsBannerOverlay
import com.brarono.andrometv.view.common.extensions.setTextOrHide
import com.brarono.andrometv.view.page.R
import com.brarono.andrometv.view.page.databinding.BannerOverlayBinding

class CmsBannerOverlayView: ConstraintLayout {

    // region properties
    private val binding: BannerOverlayBinding by lazy { BannerOverlayBinding.inflate(LayoutInflater.from(context), this) }

    private var bannerSize: CmsBannerAspectRatio = CmsBannerAspectRatio.ASPECT_RATIO_7_3
    private var bannerOverlay: CmsBannerOverlay? = null
    /**
     * Reading binding here forces the lazy inflation during construction, before init calls
     * update.
     */
    private val line1TextView: TextView = binding.line1
    private val line2TextView: TextView = binding.line2
    private val line3TextView: TextView = binding.line3
    private val lineTextViews: List<TextView> = listOf(line1TextView, line2TextView, line3TextView)

    /**
     * Resource dimensions are in pixels, hence COMPLEX_UNIT_PX in updateTextSizes; they are
     * re-read on each update, so configuration changes pick up new values.
     */
    private val line1TextSize: Float get() = when(bannerSize) {
        CmsBannerAspectRatio.ASPECT_RATIO_7_1 -> resources.getDimension(R.dimen.banner_overlay_line1_text_size_7_1)
        CmsBannerAspectRatio.ASPECT_RATIO_7_2 -> resources.getDimension(R.dimen.banner_overlay_line1_text_size_7_2)
        CmsBannerAspectRatio.ASPECT_RATIO_7_3 -> resources.getDimension(R.dimen.banner_overlay_line1_text_size_7_3)
    }

    private val line2TextSize: Float get() = when(bannerSize) {
        CmsBannerAspectRatio.ASPECT_RATIO_7_1 -> resources.getDimension(R.dimen.banner_overlay_line2_text_size_7_1)
        CmsBannerAspectRatio.ASPECT_RATIO_7_2 -> resources.getDimension(R.dimen.banner_overlay_line2_text_size_7_2)
        CmsBannerAspectRatio.ASPECT_RATIO_7_3 -> resources.getDimension(R.dimen.banner_overlay_line2_text_size_7_3)
    }

    private val line3TextSize: Float get() = when(bannerSize) {
        CmsBannerAspectRatio.ASPECT_RATIO_7_1 -> resources.getDimension(R.dimen.banner_overlay_line3_text_size_7_1)
        CmsBannerAspectRatio.ASPECT_RATIO_7_2 -> resources.getDimension(R.dimen.banner_overlay_line3_text_size_7_2)
        CmsBannerAspectRatio.ASPECT_RATIO_7_3 -> resources.getDimension(R.dimen.banner_overlay_line3_text_size_7_3)
    }

    /**
     * Only non-null, non-empty lines count; a null overlay always hides the view.
     */
    private val hasTextLines: Boolean get() = when (bannerOverlay) {
        null -> false
        else -> listOf(
                bannerOverlay?.line1,
                bannerOverlay?.line2,
                bannerOverlay?.line3
            ).any { (it != null && it.isNotEmpty()) }
    }

    /**
     * Only 7:1 takes its cap from a resource; the other sizes allow all three lines.
     */
    private val lineCount: Int get() = when(bannerSize) {
        CmsBannerAspectRatio.ASPECT_RATIO_7_1 -> resources.getInteger(R.integer.banner_7_1_line_count)
        CmsBannerAspectRatio.ASPECT_RATIO_7_2 -> 3
        CmsBannerAspectRatio.ASPECT_RATIO_7_3 -> 3
    }
    // endregion

    init {
        // Kotlin runs initializers in source order, so this block must stay below the line view
        // fields it uses; with no overlay yet, the view starts hidden.
        update()
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    fun setBannerOverlayAndSize(overlay: CmsBannerOverlay?, size: CmsBannerAspectRatio?) {
        bannerSize = size ?: CmsBannerAspectRatio.ASPECT_RATIO_7_3
        bannerOverlay = overlay
        update()
    }

    fun reset() {
        bannerOverlay = null
        bannerSize = CmsBannerAspectRatio.ASPECT_RATIO_7_3
        update()
    }

    /**
     * Text sizes and the 7:1 line count come from resources that can differ by configuration, so
     * everything is recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        update()
    }

    // region management stuff
    // ============================================================================================

    private fun update() {
        updateTextLines()
        updateTextSizes()
        updateVisibility()
    }

    private fun updateTextLines() {
        line1TextView.setTextOrHide(bannerOverlay?.line1)
        line2TextView.setTextOrHide(bannerOverlay?.line2)
        line3TextView.setTextOrHide(bannerOverlay?.line3)

        var visibleLineCount = 0

        lineTextViews.forEach { textView ->
            if (visibleLineCount < lineCount) {
                if (textView.visibility == View.VISIBLE) {
                    ++visibleLineCount
                }
            } else {
                textView.visibility = View.GONE
            }
        }
    }

    private fun updateTextSizes() {
        line1TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line1TextSize)
        line2TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line2TextSize)
        line3TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line3TextSize)
    }

    private fun updateVisibility() {
        // Decided from the overlay data, not from the line views, so the view shows whenever any
        // line has text.
        visibility = when {
            hasTextLines -> View.VISIBLE
            else -> View.GONE
        }
    }

    // endregion

}
