/*
 * Resolves color resource IDs with ContextCompat.getColor against each view's own context, then
 * applies them as a background, an image color filter or a text color. Every helper returns
 * without effect when the view or the resource ID is null, so callers can pass optional values
 * unchecked.
 */
package com.brarono.andrometv.view.common.resources

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object ResourceHelper {
    /**
     * Set the background color of a view
     */
    fun setBackgroundColor(
        view: View?,
        @ColorRes colorResourceId: Int?,
    ) {
        if (view == null) {
            return
        }

        // The color is resolved through the view's own context, so it follows that context's theme
        // and configuration.
        colorResourceId?.let {
            view.setBackgroundColor(ContextCompat.getColor(view.context, it))
        }
    }

    /**
     * Set the color filter of an image view
     */
    fun setColorFilter(
        imageView: ImageView?,
        @ColorRes colorResourceId: Int?,
    ) {
        if (imageView == null) {
            return
        }

        colorResourceId?.let {
            imageView.setColorFilter(ContextCompat.getColor(imageView.context, it))
        }
    }

    /**
     * Set text color
     */
    fun setTextColor(
        textView: TextView?,
        @ColorRes colorResourceId: Int?,
    ) {
        if (textView == null) {
            return
        }

        colorResourceId?.let {
            textView.setTextColor(ContextCompat.getColor(textView.context, it))
        }
    }

    /**
     * Button overload of setTextColor, with the same null handling, applied to the button's label
     * color.
     */
    fun setTextColor(
        button: Button?,
        @ColorRes colorResourceId: Int?,
    ) {
        if (button == null) {
            return
        }

        colorResourceId?.let {
            button.setTextColor(ContextCompat.getColor(button.context, it))
        }
    }
}
