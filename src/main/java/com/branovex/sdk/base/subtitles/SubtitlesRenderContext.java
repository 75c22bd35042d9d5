package com.branovex.sdk.base.subtitles;

import android.content.Context;
import android.graphics.Canvas;

import com.branovex.subtitles.presentation.SubtitlesStyle;

/**
 * Where subtitles are drawn: the canvas, the video area inside it and the style overriding
 * the subtitles' own.
 */
class SubtitlesRenderContext {
    final float density;
    SubtitlesStyle overrideStyle;
    Canvas canvas;
    int videoWidth;
    int videoHeight;

    SubtitlesRenderContext(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    void onStyleChange(SubtitlesStyle style) {
        overrideStyle = style;
    }

    void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    void setMeasuredVideoDimensions(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
