/*
 * Maps a favourite flag to the matching icon drawable and tint colour resources, and applies both
 * to an ImageView.
 */
package com.brarono.andrometv.view.common.util

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.brarono.andrometv.view.common.R

/** The favourite icon and its tint, for the favourite buttons of cells, zap bar, guide and detail. */
object FavoriteButtonIconProvider {

    @ColorRes
    fun getFavoriteButtonColor(isFavorite: Boolean): Int =
        if (isFavorite) R.color.icon_favorite_selected else R.color.icon_favorite_unselected

    @DrawableRes
    fun getFavoriteButtonDrawableResource(isFavorite: Boolean): Int =
        if (isFavorite) R.drawable.ic_favorite_selected else R.drawable.ic_favorite_unselected

    fun updateFavoriteIcon(icon: ImageView?, isFavorite: Boolean?) {
        if (icon == null) return
        // A null flag is treated as not favourite, and a null icon returns before anything is set.
        val favorite = isFavorite == true
        icon.setImageResource(getFavoriteButtonDrawableResource(favorite))
        // The colour resource is resolved with the icon's own context, so theme-dependent colours
        // resolve for that view.
        icon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(icon.context, getFavoriteButtonColor(favorite)))
    }
}
