/*
 * Draws one media segment as a filled bar across the view's width, scaled to a total duration,
 * with a line leading from the left edge to the bar's start. setTimes stores the fractions and the
 * colour, and onDraw turns them into pixels.
 */
package com.branovex.sdk.debug.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

public class MediaSegmentView extends View {

    /**
     * A value of -1 means no segment, and onDraw draws nothing until setTimes stores non-negative
     * fractions.
     */
    private float startFraction = -1;
    private float endFraction = -1;
    private Paint paint;

    public MediaSegmentView(Context context) {
        super(context);
        init();
    }

    public MediaSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaSegmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MediaSegmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setTimes(long startTime, long endTime, long totalTime, @ColorInt int color) {
        if (startTime >= 0 && endTime >= 0 && totalTime >= 0) {
            // Example: start 30000, end 45000 and total 120000 give fractions 0.25 and 0.375.
            startFraction = (float) startTime / (float) totalTime;
            endFraction = (float) endTime / (float) totalTime;
        } else {
            startFraction = -1;
            endFraction = -1;
        }
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (startFraction >= 0 && endFraction >= 0) {
            int width = getWidth();
            int height = getHeight();
            float start = startFraction * width;
            float end = endFraction * width;
            canvas.drawRect(start, 0, end, height, paint);
            // The line sits at half height and uses the same paint as the bar.
            canvas.drawLine(0, height / 2f, start, height / 2f, paint);
        }
    }
}
