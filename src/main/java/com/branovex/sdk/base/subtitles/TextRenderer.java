package com.branovex.sdk.base.subtitles;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.branovex.subtitles.presentation.SubtitlesStyle;

/**
 * Renderer for drawing text onto a canvas. Optionally styles the text.
 */
class TextRenderer {
    final static int UNIFORM_OUTLINE_COLOR = Color.BLACK;
    final static int UNIFORM_OUTLINE_THICKNESS_PX = 1;

    private final SubtitlesStyle overrideStyle;
    private final FontContext fontContext;
    private final Canvas canvas;
    private final String text;
    private final float x;
    private final float y;
    private final float videoToDeviceScaleX;

    TextRenderer(float x, float y, String text, FontContext fontContext,
                 Canvas canvas, SubtitlesStyle overrideStyle,
                 float videoToDeviceScaleX) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.fontContext = fontContext;
        this.canvas = canvas;
        this.overrideStyle = overrideStyle;
        this.videoToDeviceScaleX = videoToDeviceScaleX;
    }

    /**
     * Draw text onto the canvas at position x and y and with paint.
     */
    void drawText() {
        if (text != null && !text.isEmpty()) {
            // The edge is drawn first so the normal fill on the next line lands on top of it.
            drawTextFragmentEdge(fontContext.edgeType, fontContext.outlineColorARGB);
            canvas.drawText(text, x, y, fontContext.textPaint);
        }
    }

    /**
     * Draw text fragment edge around the edge of a character.
     *
     * @param edgeType      Type of edge (outline, drop shadow etc.).
     * @param outlineColour Colour of the outline (if any).
     */
    private void drawTextFragmentEdge(int edgeType, int outlineColour) {
        // Works on a copy so shadow and colour changes never touch the shared text paint.
        TextPaint paint = new TextPaint(fontContext.textPaint);

        // Any other edge type draws no edge, only the plain fill.
        switch (edgeType) {
            case 1:
                // Outlined
                drawTextOutline(outlineColour, fontContext.outlineThicknessPx, fontContext.outlineBlurRadiusPx);
                break;

            case 2:
                // Drop shadow
                paint.setShadowLayer(5, 3, 3, outlineColour);
                canvas.drawText(text, x, y, paint);
                break;

            case 3:
                // Depressed
                paint.setColor(darkenColor(outlineColour, 3));
                canvas.drawText(text, x, y + 2, paint);
                paint.setColor(darkenColor(outlineColour, 2));
                canvas.drawText(text, x, y + 1, paint);
                break;

            case 4:
                // Raised
                paint.setColor(darkenColor(outlineColour, 3));
                canvas.drawText(text, x, y - 2, paint);
                break;
        }
    }

    /**
     * Draw text outline
     *
     * @param outlineColour Colour of outline when drawing text
     */
    private void drawTextOutline(int outlineColour, int outlineThicknessPx, int outlineBlurRadiusPx) {
        // A transparent colour or zero thickness would draw nothing visible, so drawing is
        // skipped.
        if (outlineColour == Color.TRANSPARENT || outlineThicknessPx == 0 || text == null || text.isEmpty()) {
            return;
        }

        float outlineThickness = outlineThicknessPx;

        if (videoToDeviceScaleX != 0) {
            // Rounds the thickness up to whole device pixels, then converts back to video units.
            // Example: 1 px at scale 1.5 gives ceil(1.5) = 2, and 2 / 1.5 = 1.33 units.
            outlineThickness = (float) (Math.ceil(outlineThicknessPx * videoToDeviceScaleX) / videoToDeviceScaleX);
        }

        float outline = 2 * outlineThickness; // Stroke 50% inside and 50% outside of the path
        TextPaint paint = new TextPaint(fontContext.textPaint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outline);
        paint.setColor(outlineColour);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Darkens a colour by subtracting 16 * level from each of the RGB components. If a component becomes negative as the result of subtraction,
     * it is clamped to 0. The returned colour has the alpha component of the parameter.
     *
     * @param color Colour to be darkened.
     * @param level Level to darken the colour.
     */
    static int darkenColor(int color, int level) {
        // Example: level 3 subtracts 48 per channel, so 0x80 (128) becomes 80, and 0x20 (32)
        // clamps to 0. Alpha is unchanged.
        int darkenMargin = 16;

        return Color.argb(Color.alpha(color),
                Math.max(0, Color.red(color) - level * darkenMargin),
                Math.max(0, Color.green(color) - level * darkenMargin),
                Math.max(0, Color.blue(color) - level * darkenMargin));
    }
}
