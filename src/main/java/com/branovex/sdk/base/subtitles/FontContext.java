/*
 * Holds the settings one render pass draws text with: an anti-aliased TextPaint built from the
 * typeface, the pixel size and the colour, plus the edge type and the outline colour, thickness
 * and blur radius.
 */
package com.branovex.sdk.base.subtitles;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * The paint and edge settings text is drawn with.
 */
class FontContext {
    final TextPaint textPaint;
    final int edgeType;
    final int outlineColorARGB;
    final int outlineThicknessPx;
    final int outlineBlurRadiusPx;

    FontContext(Typeface typeface, float textSizePx, int color, int edgeType, int outlineColorARGB,
                int outlineThicknessPx, int outlineBlurRadiusPx) {
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSizePx);
        textPaint.setColor(color);
        this.edgeType = edgeType;
        this.outlineColorARGB = outlineColorARGB;
        this.outlineThicknessPx = outlineThicknessPx;
        this.outlineBlurRadiusPx = outlineBlurRadiusPx;
    }
}
