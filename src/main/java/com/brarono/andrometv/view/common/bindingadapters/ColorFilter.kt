/*
 * Data-binding adapter for the colorFilter attribute: a null colour id removes any filter, and any
 * other id is passed to ResourceHelper to apply.
 */
package com.brarono.andrometv.view.common.bindingadapters

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.brarono.andrometv.view.common.resources.ResourceHelper

object ColorFilter {

    @BindingAdapter("colorFilter")
    @JvmStatic
    fun setColorFilter(imageView: ImageView, colorId: Int?) {
        if (colorId == null) {
            imageView.clearColorFilter()
        } else {
            ResourceHelper.setColorFilter(imageView, colorId)
        }
    }
}
