/*
 * Raises or lowers spanned text by a fraction of the font's ascent, applied in both measure and
 * draw so that layout matches rendering.
 */
package com.brarono.tv.androidlib.ui.style

import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import kotlin.math.roundToInt

class BaselineShiftSpan(private val multiplier: Float) : MetricAffectingSpan() {
    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift += getBaselineShift(textPaint)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.baselineShift += getBaselineShift(textPaint)
    }

    /**
     * Ascent is negative, so an ascent of -20 with multiplier 0.5 gives a shift of -10, which
     * moves the text upward.
     */
    private fun getBaselineShift(textPaint: TextPaint): Int {
        val ascent = textPaint.ascent()
        return (ascent * multiplier).roundToInt()
    }
}
