/*
 * Describes an image for a cell and applies it to an ImageView through a data-binding adapter for
 * the android:image attribute. The adapter prefers a remote url, loaded through ImageManager with
 * the model's recipe, cache and placeholder flags. Without a url it uses the drawable resource,
 * and with neither it clears the view. When a distinct fallback url is given, a failed remote load
 * triggers one more load of that url with the fallback recipe.
 */
package com.brarono.andrometv.view.cell.viewmodels

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.squareup.picasso.Callback

class CellImageViewModel(@param:DrawableRes val drawable: Int? = null,
                         val recipe: ImageRecipe? = null,
                         val url: String? = null,
                         val width: Int? = 0,
                         val height: Int? = 0,
                         val disableMemoryCache: Boolean = false,
                         val usePlaceholder: Boolean = true,
                         val fallbackUrl: String? = null,
                         val fallbackRecipe: ImageRecipe? = null) {

    companion object {
        @JvmStatic
        @BindingAdapter("android:image")
        fun loadImage(imageView: ImageView, image: CellImageViewModel?) {
            // A null model clears the view, so it shows no earlier image.
            if (image == null) {
                imageView.setImageDrawable(null)
            } else if (image.url != null) {
                ImageManager.createRequest().load(image.url).recipe(image.recipe)
                            .disableMemoryCache(image.disableMemoryCache)
                            .usePlaceholder(image.usePlaceholder)
                            .callback(createFallbackCallback(imageView, image)).into(imageView)
            } else if (image.drawable != null) {
                imageView.setImageResource(image.drawable)
            } else {
                imageView.setImageDrawable(null)
            }
        }

        private fun createFallbackCallback(imageView: ImageView, image: CellImageViewModel)
                    : Callback? {
            // Only a fallback that differs from url gets a callback, because an equal url would
            // just repeat the failed load. The fallback load has no callback of its own, so a
            // second failure ends there.
            if (image.fallbackUrl != null && image.url != image.fallbackUrl) {
                return object : Callback {
                    override fun onSuccess() {}

                    override fun onError(e: Exception) {
                        ImageManager.createRequest().load(image.fallbackUrl)
                                .recipe(image.fallbackRecipe)
                                .disableMemoryCache(image.disableMemoryCache)
                                .usePlaceholder(image.usePlaceholder).into(imageView)
                    }
                }
            }
            return null
        }
    }
}
