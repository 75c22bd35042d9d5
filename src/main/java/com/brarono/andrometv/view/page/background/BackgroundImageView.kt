/*
 * A frame holding an image switcher, whose images come from a BackgroundImageDisplay that is
 * registered while the view is attached to a window. Each new URL loads into the switcher's hidden
 * view and then switches to it, so the fade-out and fade-in animations cross-fade the old and new
 * images. displayNoImage clears the shown image.
 */
package com.brarono.andrometv.view.page.background

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.brarono.andrometv.view.page.databinding.ViewBackgroundImageBinding
import com.brarono.tv.androidlib.event.image.BackgroundImageDisplay
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

/**
 * Shows the background image that the pages of its context provide through a
 * `BackgroundImageController`; the image switcher cross-fades from one image to the next.
 */
class BackgroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewBackgroundImageBinding.inflate(LayoutInflater.from(context), this)

    private val display = object : BackgroundImageDisplay {
        override fun getContext(): Context? = this@BackgroundImageView.context

        override fun displayImage(url: String, recipe: ImageRecipe) {
            // The factory in init creates ImageViews; if the next view is anything else, the image
            // is not shown.
            val next = binding.imageSwitcher.nextView as? ImageView ?: return
            ImageManager.createRequest().load(url).recipe(recipe).into(next)
            binding.imageSwitcher.showNext()
        }

        override fun displayNoImage() {
            binding.imageSwitcher.setImageDrawable(null)
        }
    }

    init {
        // Each view the switcher creates fills the frame and centre-crops its image.
        binding.imageSwitcher.setFactory {
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }
        }
        binding.imageSwitcher.setInAnimation(context, android.R.anim.fade_in)
        binding.imageSwitcher.setOutAnimation(context, android.R.anim.fade_out)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view registers on attach and unregisters on detach, so a detached view does not stay
        // registered.
        display.registerBackgroundImageDisplay()
    }

    override fun onDetachedFromWindow() {
        display.unregisterBackgroundImageDisplay()
        super.onDetachedFromWindow()
    }
}
