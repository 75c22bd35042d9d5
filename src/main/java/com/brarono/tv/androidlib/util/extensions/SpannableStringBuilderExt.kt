/*
 * Wraps the text appended by a lambda in a span. Each builder records its length before the lambda
 * and spans from there to the new end. Nested calls therefore stack several spans on the same
 * range, and commonTextSeparator combines size, baseline shift and color this way.
 */
package com.brarono.tv.androidlib.util.extensions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.brarono.tv.androidlib.ui.style.BaselineShiftSpan

fun SpannableStringBuilder.absoluteSize(
    size: Int,
    dip: Boolean,
    builderAction: SpannableStringBuilder.() -> Unit,
): SpannableStringBuilder {
    val span = AbsoluteSizeSpan(size, dip)
    val start = length
    return apply {
        builderAction()
        // Inclusive-exclusive means text appended later at the end is not covered; if length was 5
        // and the lambda appended "|", the span covers 5 to 6.
        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

fun SpannableStringBuilder.baselineShift(
    baselineShift: Float,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder {
    val span = BaselineShiftSpan(baselineShift)
    val start = length
    return apply {
        builderAction()
        setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

fun SpannableStringBuilder.commonTextSeparator(
    color: Int,
    size: Int,
    dip: Boolean,
    baselineShift: Float,
    builderAction: SpannableStringBuilder.() -> Unit,
): SpannableStringBuilder {
    val span = ForegroundColorSpan(color)
    val start = length
    absoluteSize(size, dip) {
        baselineShift(baselineShift) {
            builderAction()
        }
    }
    // The color span is set after the nested spans, over the same start-to-length range.
    return apply { setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
}
