/*
 * Draws one dot per carousel banner and marks the dot at the current index as selected. Assigning
 * viewModel rebuilds every dot from numBanners, while update() only moves the selection, so a
 * changed banner count needs viewModel reassigned. With fewer than two banners the row is hidden.
 * Dot size and margins come from dimension resources and are reapplied on configuration changes.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.core.config.EnvironmentConfig

class CmsBannerPageIndicatorView: LinearLayout {
    // region properties
    // ============================================================================================
    private val indicators: MutableList<View> = mutableListOf()
    /**
     * Chooses both the row background and the dot drawable.
     */
    private val isTv: Boolean by lazy { EnvironmentConfig.isAndroidTvOttOrStb }

    var viewModel: CmsBannerCarouselViewModel? = null
        set(value) {
            field = value
            onNewViewModel()
        }
    // endregion

    // region configuration
    // ============================================================================================
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so this is the only place the row is set up.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        if (isTv) {
            setBackgroundResource(R.drawable.banner_page_indicator_background)
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }
    // endregion

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        indicators.forEach(::updateIndicatorDimensions)
    }

    // region management stuff
    // ============================================================================================
    private fun onNewViewModel() {
        removeAllViews()
        indicators.clear()

        // A null view model clears the dots but leaves visibility as it was.
        viewModel?.let { viewModel ->
            if (viewModel.numBanners > 1) {
                visibility = View.VISIBLE
                (0 until viewModel.numBanners).forEach { idx ->
                    val indicatorView = createIndicator()
                    addView(indicatorView)
                    // Must follow addView: the dot has no layout params until the parent assigns
                    // its default LinearLayout params, and the cast in updateIndicatorDimensions
                    // needs them.
                    updateIndicatorDimensions(indicatorView)

                    val isSelected = idx == viewModel.currentBannerIndex
                    indicatorView.isSelected = isSelected
                    indicators.add(indicatorView)
                }
            } else {
                visibility = View.GONE
            }
        }
    }
    // endregion

    // region utility functions
    // ============================================================================================
    private fun createIndicator(): View {
        val view = View(context)

        if (isTv) {
            view.setBackgroundResource(R.drawable.banner_page_indicator_circle_androidtv)
        } else if (!isTv) {
                view.setBackgroundResource(R.drawable.banner_page_indicator_circle_android)
        }

        return view
    }

    private fun updateIndicatorDimensions(indicatorView: View) {
        // Square dot with equal left/right and top/bottom margins; reassigning layoutParams
        // requests a new layout.
        var layoutParams: LayoutParams = indicatorView.layoutParams as LayoutParams
        layoutParams.let {
            it.width = resources.getDimensionPixelSize(R.dimen.cms_banner_page_indicator_circle_size)
            it.height = it.width
            it.leftMargin = resources.getDimensionPixelSize(R.dimen.cms_banner_page_indicator_circle_margin_horizontal)
            it.topMargin = resources.getDimensionPixelSize(R.dimen.cms_banner_page_indicator_circle_margin_vertical)
            it.rightMargin = it.leftMargin
            it.bottomMargin = it.topMargin
        }

        indicatorView.layoutParams = layoutParams
    }

    // endregion

    // region public functions
    // ============================================================================================
    fun update() {
        indicators.forEachIndexed { idx, indicatorView ->
            val isSelected = idx == viewModel?.currentBannerIndex
            indicatorView.isSelected = isSelected
        }
    }

    // endregion
}
