/*
 * Converts possibly null HTML into a Spanned, giving an empty SpannableString for null or empty
 * input.
 */
package com.brarono.tv.androidlib.util

import android.os.Build
import android.text.SpannableString
import android.text.Spanned

import androidx.core.text.HtmlCompat

object Html {

    fun fromHtml(input: String?): Spanned = if (!input.isNullOrEmpty()) {
        // Compact mode on API 24 and above, legacy mode below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            HtmlCompat.fromHtml(input, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            HtmlCompat.fromHtml(input, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    } else {
        SpannableString("")
    }
}
