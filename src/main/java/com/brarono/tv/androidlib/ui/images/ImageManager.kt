package com.brarono.tv.androidlib.ui.images

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.brarono.tv.androidlib.R
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UrlPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.util.log.Log
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import kotlin.math.min

/**
 * Image manager uses Picasso as image load backend
 * It simplifies loading and manipulating images
 */
class ImageManager private constructor() {
    /**
     * Get final image url
     */
    var url: String? = null
        /**
         * Single-use builder from createRequest(). State set here is read when into() runs.
         */
        private set
    private var context: Context? = null
    private var fallback: String? = null
    private var callback: Callback? = null
    private var recipe: ImageRecipe? = null
    private var density: Density? = null
    private var errorDrawable = 0
    private var noFade = false
    private var disableMemoryCache = false
    private val defaultDensity = Density.DENSITY_MEDIUM_2
    /**
     * Placeholders are on unless turned off.
     */
    private var usePlaceholder = true


    /**
     * Set [ImageRecipe] to be used on loaded image
     * @param recipe recipe
     * @return builder
     */
    fun recipe(recipe: ImageRecipe?): ImageManager {
        this.recipe = recipe
        return this
    }

    /**
     * Set [Density] to be used on loaded image
     * @param density image density
     * @return builder
     */
    fun density(density: Density): ImageManager {
        this.density = density
        return this
    }

    /**
     * Set error drawable resource used when loading fails
     * @param drawable resource
     * @return builder
     */
    fun errorDrawable(drawable: Int): ImageManager {
        this.errorDrawable = drawable
        return this
    }

    /**
     * Loaded image will not be placed with fade effect
     * @return builder
     */
    fun noFade(): ImageManager {
        noFade = true
        return this
    }

    /**
     * Chain image loading callback
     * @param cb chain callback
     * @return builder
     */
    fun callback(cb: Callback?): ImageManager {
        this.callback = cb
        return this
    }

    /**
     * Load image using url
     * @param url image url
     * @return builder
     */
    fun load(url: String?): ImageManager {
        // Null for empty input, or for a relative path when no image prefix is configured.
        this.url = createImageUrl(url)
        return this
    }

    /**
     * Use fallback image url, when no image url is set
     * @param fallback image url
     * @return builder
     */
    fun fallback(fallback: String?): ImageManager {
        this.fallback = createImageUrl(fallback)
        return this
    }

    /**
     * Add recipe to image url
     * If your image needs special density, set it with [density]
     */
    fun addRecipeToUrl(): ImageManager {
        val imageRecipe = recipe
        val url = url
        if (!url.isNullOrEmpty() && imageRecipe != null && imageRecipe.value.isNotEmpty()) {
            if (imageRecipe.hasDensity()) {
                // Recipes that carry their own density get "?form=<value>" with no density digit.
                this.url += "?form=" + imageRecipe.value
                return this
            }
            val imageDensity = if (EnvironmentConfig.isAndroidTvOttOrStb) {
                getAndroidTvDensity()
            } else {
                val androidDensity = getAndroidDensity()
                // Wallpapers use one step lower. SMALL_1 maps to 0, which matches nothing, so it
                // stays SMALL_1.
                if (imageRecipe == ImageRecipe.ARTICLE_WALLPAPER)
                    Density.fromValue(androidDensity.value - 1) ?: androidDensity
                else androidDensity
            }
            // E.g. recipe value "card" with MEDIUM_2 gives "?form=card2".
            this.url += "?form=" + imageRecipe.value + imageDensity.value
        }
        return this
    }

    private fun getDisplayWidthHeight(): Pair<Int?, Int?> {
        val applicationContext = ApplicationContextProvider.context
        val resources = applicationContext?.resources
        val metrics = resources?.displayMetrics
        val width = metrics?.widthPixels
        val height = metrics?.heightPixels

        return Pair(width, height)
    }

    private fun getAndroidTvDensity(): Density {
        // An explicit density overrides the screen-based choice.
        if (density != null) {
            return density!!
        }

        // TV uses width only: 720 gives 1, 1280 or 1920 gives 2, 3840 gives 3. EXTRA_LARGE is
        // never chosen here.
        val (width) = getDisplayWidthHeight()
        if (width != null) {
            return when (width) {
                in 0..720 -> {
                    Density.DENSITY_SMALL_1
                }
                in 721..1920 -> {
                    Density.DENSITY_MEDIUM_2
                }
                else -> {
                    Density.DENSITY_LARGE_3
                }
            }
        }

        return defaultDensity
    }

    private fun getAndroidDensity(): Density {
        if (density != null) {
            return density!!
        }

        val displayWidthHeight = getDisplayWidthHeight()
        val width = displayWidthHeight.first
        val height = displayWidthHeight.second

        return if (width == null || height == null) {
            defaultDensity
        } else when (min(width, height)) {
            in 0..360 -> {
                Density.DENSITY_SMALL_1
            }
            in 361..720 -> {
                Density.DENSITY_MEDIUM_2
            }
            in 721..1440 -> {
                Density.DENSITY_LARGE_3
            }
            else -> {
                Density.DENSITY_EXTRA_LARGE_4
            }
        }
    }

    private fun bitmapConfigForRecipe(recipe: ImageRecipe?): Bitmap.Config {
        return when (recipe) {
            // Card recipes decode without alpha at 2 bytes per pixel instead of 4.
            ImageRecipe.CARD_LANDSCAPE_SMALL, ImageRecipe.CARD_LANDSCAPE_MEDIUM, ImageRecipe.CARD_LANDSCAPE_NORMAL, ImageRecipe.CARD_LANDSCAPE_LARGE, ImageRecipe.CARD_LANDSCAPE_EXTRA_LARGE, ImageRecipe.CARD_PORTRAIT_SMALL, ImageRecipe.CARD_PORTRAIT_MEDIUM, ImageRecipe.CARD_PORTRAIT_NORMAL, ImageRecipe.CARD_PORTRAIT_LARGE, ImageRecipe.CARD_PORTRAIT_EXTRA_LARGE -> Bitmap.Config.RGB_565
            else -> Bitmap.Config.ARGB_8888
        }
    }

    /**
     * Start image loading process.
     * [ImageView.setImageBitmap] will happen, when load is successful
     * or [ImageView.setImageDrawable],
     * depending is there provided error drawable or not,
     * when loading fails.
     * @param imageView image view
     * @param target optional target receiving the image instead of the view
     */
    @JvmOverloads
    fun into(imageView: ImageView?, target: Target? = null) {
        // A null view is ignored, and no callback is invoked.
        if (imageView == null) {
            return
        }
        // Fallback is used only when the main URL is null or empty.
        if (url.isNullOrEmpty()) {
            url = fallback
        }
        // With nothing to show and no error drawable, the view is cleared and any pending load
        // cancelled. The request below still runs.
        if (url.isNullOrEmpty() && 0 == errorDrawable) {
            cancelRequest(imageView)
            imageView.setImageDrawable(null)
        }
        context = imageView.context
        addRecipeToUrl()

        Log.d(TAG, "loading image: $url")

        /* Keep a pointer to the url in the tag of the view, so if it's recycled and then used
         * with a different url, it's easy to check against what url the view was created for.
         */imageView.setTag(R.id.imageURL, url)
        // Tags let a recycled view be checked against the URL and target it was last loaded for.
        imageView.setTag(R.id.imageTarget, target)
        try {
            val bitmapConfig = bitmapConfigForRecipe(recipe)
            imageView.setTag(R.id.imageFormat, bitmapConfig)

            var requestCreator: RequestCreator = getPicasso(recipe)
                    .load(url)
            // With no URL, the error drawable itself is loaded as the image.
            if (url.isNullOrEmpty() && 0 != errorDrawable) {
                requestCreator = getPicasso(recipe).load(errorDrawable)
            }
            requestCreator.config(bitmapConfig)

            if (0 != errorDrawable) {
                requestCreator.error(errorDrawable)
            }
            if (noFade) {
                requestCreator = requestCreator.noFade()
            }
            if (disableMemoryCache) {
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            }
            if (!usePlaceholder) {
                requestCreator.noPlaceholder()
            }
            if (target != null) {
                requestCreator.into(target)
            } else {
                requestCreator.into(imageView, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getPicasso(recipe: ImageRecipe?): Picasso {
        // Channel images use their own Picasso instance. All other recipes share the default one.
        val type = if (ImageRecipe.CHANNEL === recipe) {
            PicassoProvider.Type.CHANNEL
        } else {
            PicassoProvider.Type.DEFAULT
        }
        return provider.provide(type)
    }

    enum class Density(val value: Int) {
        DENSITY_SMALL_1(1),
        DENSITY_MEDIUM_2(2),
        DENSITY_LARGE_3(3),
        DENSITY_EXTRA_LARGE_4(4);

        companion object {
            fun fromValue(value: Int): Density? {
                // Negative values and values with no matching constant (including 0) give null.
                if (value < 0) {
                    return null
                }
                for (age in entries) {
                    if (age.value == value) {
                        return age
                    }
                }
                return null
            }
        }
    }

    companion object {
        private val TAG = ImageManager::class.java.simpleName
        private val provider = PicassoProvider()

        fun createRequest(): ImageManager {
            return ImageManager()
        }

        fun createImageUrl(image: String?): String? {
            if (image.isNullOrEmpty()) {
                return null
            }
            // Strings containing "://" are taken as absolute. Otherwise the configured prefix is
            // prepended, e.g. prefix "P/" and "a.jpg" give "P/a.jpg".
            return if (image.contains("://")) {
                image
            } else {
                if (getImagePrefix().isNullOrEmpty()) {
                    null
                } else getImagePrefix() + image
            }
        }

        fun cancelRequest(imageView: ImageView) {
            provider.cancelRequest(imageView)
        }

        private fun getImagePrefix(): String? {
            return UrlPreferences.imageUrl
        }
    }

    fun disableMemoryCache(value: Boolean): ImageManager {
        disableMemoryCache = value
        return this
    }

    fun usePlaceholder(value: Boolean): ImageManager {
        usePlaceholder = value
        return this
    }
}
