/*
 * Adds text view helpers. One hides the view when there is no text, and one lets data binding
 * layouts set a colour resource.
 */
@file:JvmName("TextViewKt")

package com.brarono.andrometv.view.common.extensions

import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.databinding.BindingAdapter

import com.brarono.andrometv.view.common.resources.ResourceHelper

fun TextView?.setTextOrHide(text: CharSequence?) {
    if (this == null) return
    setText(text ?: "")
    // Null and empty text both set the view to GONE, so it takes no layout space.
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

@BindingAdapter("textColorRes")
fun TextView.setTextColorRes(@ColorRes resId: Int) {
    ResourceHelper.setTextColor(this, resId)
}
