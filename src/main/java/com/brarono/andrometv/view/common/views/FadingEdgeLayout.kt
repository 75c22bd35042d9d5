/*
 * Draws its children into an offscreen layer, then erases a gradient strip along each enabled
 * edge, so the content fades to transparency there. Top and bottom fade by default. setFadeEdges
 * changes the set of edges and redraws.
 */
package com.brarono.andrometv.view.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame whose content fades out towards the chosen edges. */
class FadingEdgeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var fadeTop = true
    private var fadeLeft = false
    private var fadeBottom = true
    private var fadeRight = false

    /**
     * 32 dp is converted to pixels once, at construction. For example, at density 2.0 each strip
     * is 64 px wide.
     */
    private val fadeLength = FADE_LENGTH_DP * resources.displayMetrics.density
    /**
     * DST_OUT keeps the drawn content only where the paint is transparent. Black in the gradient
     * therefore removes content, and transparent leaves it.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }

    fun setFadeEdges(top: Boolean, left: Boolean, bottom: Boolean, right: Boolean) {
        fadeTop = top
        fadeLeft = left
        fadeBottom = bottom
        fadeRight = right
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // With no edge enabled, or a zero-sized view, no layer is needed and drawing goes straight
        // through.
        if (!(fadeTop || fadeLeft || fadeBottom || fadeRight) || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        val w = width.toFloat()
        val h = height.toFloat()
        // The layer isolates the children, so DST_OUT erases only their pixels and not what lies
        // behind this view.
        val layer = canvas.saveLayer(0f, 0f, w, h, null)
        super.dispatchDraw(canvas)
        // Each call passes the gradient from the edge (fully erased) to fadeLength inward
        // (untouched), plus the strip it covers. For a bottom fade with h 500 and 64 px, the strip
        // spans 436 to 500.
        if (fadeTop) fade(canvas, 0f, 0f, 0f, fadeLength, 0f, 0f, w, fadeLength)
        if (fadeBottom) fade(canvas, 0f, h, 0f, h - fadeLength, 0f, h - fadeLength, w, h)
        if (fadeLeft) fade(canvas, 0f, 0f, fadeLength, 0f, 0f, 0f, fadeLength, h)
        if (fadeRight) fade(canvas, w, 0f, w - fadeLength, 0f, w - fadeLength, 0f, w, h)
        canvas.restoreToCount(layer)
    }

    /** Erases the content from fully at (x0,y0) to not at all at (x1,y1) within the given rectangle. */
    private fun fade(canvas: Canvas, x0: Float, y0: Float, x1: Float, y1: Float, l: Float, t: Float, r: Float, b: Float) {
        paint.shader = LinearGradient(x0, y0, x1, y1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.drawRect(l, t, r, b, paint)
    }

    private companion object {
        const val FADE_LENGTH_DP = 32
    }
}
