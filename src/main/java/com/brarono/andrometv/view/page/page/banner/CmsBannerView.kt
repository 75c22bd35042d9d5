/*
 * Shows a CMS banner image stretched over the whole view and keeps one flag saying whether the
 * banner's video has played. setBanner empties the view and then starts an ImageManager request
 * for the banner's image with the given recipe. clear cancels any pending request for this view.
 * The state property lets a caller save that flag and restore it later.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

/*
 * Component that displays an image as it comes from the CMS.
 */
class CmsBannerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private var videoStarted = false
    private var banner: CmsBanner? = null

    init {
        // FIT_XY scales the image to the view's exact bounds and does not keep its aspect ratio.
        scaleType = ImageView.ScaleType.FIT_XY
    }

    fun setBanner(banner: CmsBanner?, recipe: ImageRecipe) {
        setImageDrawable(null)
        loadImage(banner?.image, recipe)
        this.banner = banner
    }

    fun clear() {
        ImageManager.cancelRequest(this)
        setImageDrawable(null)
    }

    var state: CmsBannerState?
        get() = CmsBannerState(videoStarted)
        set(state) {
            // A null state resets the flag to false.
            videoStarted = state?.videoHasPlayed ?: false
        }


    private fun loadImage(url: String?, recipe: ImageRecipe) {
        if (url != null) {
            val request = ImageManager.createRequest().load(url).recipe(recipe)
            request.into(this)
        } else {
            setImageDrawable(null)
        }
    }
}
