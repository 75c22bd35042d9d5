/*
 * Joins list elements into one AnnotatedString. A caller-supplied block appends each element to a
 * shared builder, and a styled delimiter is placed between neighbouring elements.
 */
package com.brarono.andrometv.compose.android.util.extensions

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.brarono.andrometv.compose.android.screens.detail.DetailStyle

/**
 * The default delimiter is small text in the detail separator colour, nudged by a 0.16 baseline
 * shift.
 */
private val defaultDelimiterStyle = SpanStyle(
    color = DetailStyle.metaInfoSeparatorColor,
    fontSize = 8.sp,
    baselineShift = BaselineShift(0.16f)
)

@JvmName("joinToAnnotatedString")
fun <E> List<E>.joinToAnnotatedString(
    delimiter: String = "  \u2022  ",
    delimiterStyle: SpanStyle = defaultDelimiterStyle,
    block: AnnotatedString.Builder.(E) -> Unit
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    this.forEachIndexed { index, element ->
        block(builder, element)
        // For three elements, delimiters follow indexes 0 and 1 only, and an empty list yields
        // empty text.
        if (index < this.lastIndex) {
            builder.withStyle(delimiterStyle) { append(delimiter) }
        }
    }
    return builder.toAnnotatedString()
}
