/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not on Maven Central): only the
 * members the player SDK debug charts call.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a vertical bar (stacked entries as coloured segments, one colour each). */
public class BarChart extends BarLineChartBase<BarData> {
    protected boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /**
     * Visits the segments: for each stacked value the x slot [x-0.4, x+0.4], its value range and
     * its colour. Value ranges of stacks run from 0 outwards, negatives below 0.
     */
    protected void drawBars(Canvas canvas, RectF content, boolean horizontal) {
        if (mData == null || mData.getDataSetCount() == 0) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, vMin = 0f, vMax = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX() - 0.5f);
                xMax = Math.max(xMax, e.getX() + 0.5f);
                float pos = 0f, neg = 0f;
                for (float v : values(e)) {
                    if (v >= 0) pos += v; else neg += v;
                }
                vMin = Math.min(vMin, neg);
                vMax = Math.max(vMax, pos);
            }
        }
        if (xMin > xMax || vMin == vMax) {
            return;
        }
        float[] xr = {xMin, xMax};
        float[] vr = {vMin, vMax};
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] vals = values(e);
                float pos = 0f, neg = 0f;
                for (int k = 0; k < vals.length; k++) {
                    float from, to;
                    if (vals[k] >= 0) {
                        from = pos;
                        to = pos += vals[k];
                    } else {
                        from = neg;
                        to = neg += vals[k];
                    }
                    mPaint.setColor(set.getColor(k));
                    float s0 = e.getX() - 0.4f, s1 = e.getX() + 0.4f;
                    if (horizontal) {
                        canvas.drawRect(map(Math.min(from, to), vr, content.left, content.right), map(s1, xr, content.bottom, content.top),
                                map(Math.max(from, to), vr, content.left, content.right), map(s0, xr, content.bottom, content.top), mPaint);
                    } else {
                        canvas.drawRect(map(s0, xr, content.left, content.right), map(Math.max(from, to), vr, content.bottom, content.top),
                                map(s1, xr, content.left, content.right), map(Math.min(from, to), vr, content.bottom, content.top), mPaint);
                    }
                }
            }
        }
    }

    private static float[] values(BarEntry e) {
        return e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        drawBars(canvas, content, false);
    }
}
