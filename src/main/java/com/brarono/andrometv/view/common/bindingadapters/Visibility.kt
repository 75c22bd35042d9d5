/*
 * Binds isVisible to the view's visibility. It uses GONE rather than INVISIBLE, so a hidden view
 * takes no layout space.
 */
package com.brarono.andrometv.view.common.bindingadapters

import android.view.View
import androidx.databinding.BindingAdapter

object Visibility {

    @BindingAdapter("isVisible")
    @JvmStatic
    fun setIsVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
