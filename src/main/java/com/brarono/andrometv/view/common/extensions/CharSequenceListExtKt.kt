/*
 * Turns a list of text pieces into one char sequence. Several pieces are joined with a bullet
 * separator, which is styled on Android and plain elsewhere.
 */
package com.brarono.andrometv.view.common.extensions

import android.text.SpannableStringBuilder
import android.text.SpannedString

import com.brarono.tv.androidlib.CharSequenceList
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.util.extensions.commonTextSeparator

fun CharSequenceList?.toCharSequence(): CharSequence? {
    if (this == null) return null
    // A single piece is returned as is and keeps its spans. An empty list falls through and yields
    // empty text.
    return if (charSequenceList.size == 1) charSequenceList.first()
    else if (EnvironmentConfig.isAndroid) {
        val builder = SpannableStringBuilder()
        charSequenceList.forEachIndexed { index, item ->
            builder.append(item)
            // Styled bullet between items, none after the last one
            if (index < charSequenceList.lastIndex)
                builder.commonTextSeparator(0xFF667182.toInt(), 8, true, 0.16f) {
                    append("  •  ")
                }
        }
        SpannedString(builder)
    } else {
        // Plain join, for example ["A", "B"] gives "A  •  B".
        charSequenceList.joinToString(separator = "  •  ")
    }
}
