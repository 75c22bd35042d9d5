/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not on Maven Central): only the
 * members the player SDK debug charts call.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * A chart with an x axis and a left and a right y axis. Draws the grid, the limit lines and the
 * data of the subclass inside the content area; values map linearly to pixels.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private static final float LABEL_SPACE = 48f;

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mContent = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** @return {xMin, xMax} of the data, or null without entries. */
    protected float[] xRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (mData != null) {
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float x = set.getEntryForIndex(i).getX();
                    min = Math.min(min, x);
                    max = Math.max(max, x);
                }
            }
        }
        return min > max ? null : new float[]{min, max};
    }

    /** @return {yMin, yMax} of the data sets on the axis, its limit lines and custom minimum. */
    protected float[] yRange(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        if (mData != null) {
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (set.getAxisDependency() != axis.getAxisDependency()) {
                    continue;
                }
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float y = set.getEntryForIndex(i).getY();
                    min = Math.min(min, y);
                    max = Math.max(max, y);
                }
            }
        }
        for (LimitLine l : axis.getLimitLines()) {
            min = Math.min(min, l.getLimit());
            max = Math.max(max, l.getLimit());
        }
        if (min > max) {
            return null;
        }
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
            max = Math.max(max, min);
        }
        if (max == min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    protected static float map(float v, float[] range, float from, float to) {
        return from + (v - range[0]) / (range[1] - range[0]) * (to - from);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? LABEL_SPACE : 0);
        float right = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? LABEL_SPACE : 0);
        float bottom = getHeight() - getPaddingBottom() - (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? LABEL_SPACE / 2 : 0);
        mContent.set(left, getPaddingTop(), right, bottom);
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawData(canvas, mContent);
        mPaint.setStrokeWidth(1f);
        mPaint.setStyle(Paint.Style.STROKE);
        if (mDrawBorders) {
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
        }
        drawAxisLabels(canvas);
    }

    /** Draws the min and max labels of the enabled axes, and their limit lines. */
    protected void drawAxisLabels(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(18f);
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            float[] range = yRange(axis);
            if (range == null || !axis.isEnabled()) {
                continue;
            }
            for (LimitLine l : axis.getLimitLines()) {
                float y = map(l.getLimit(), range, mContent.bottom, mContent.top);
                mPaint.setColor(l.getLineColor());
                mPaint.setStrokeWidth(Math.max(1f, l.getLineWidth()));
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                mPaint.setColor(l.getTextColor());
                canvas.drawText(l.getLabel(), mContent.left + 4, y - 4, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setColor(axis.getTextColor());
                float x = axis == mAxisLeft ? getPaddingLeft() : mContent.right + 4;
                canvas.drawText(axis.getFormattedLabel(range[1]), x, mContent.top + 18f, mPaint);
                canvas.drawText(axis.getFormattedLabel(range[0]), x, mContent.bottom, mPaint);
            }
        }
        float[] xr = xRange();
        if (xr != null && mXAxis.isEnabled()) {
            for (LimitLine l : mXAxis.getLimitLines()) {
                float x = map(l.getLimit(), xr, mContent.left, mContent.right);
                mPaint.setColor(l.getLineColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(mXAxis.getFormattedLabel(xr[0]), mContent.left, getHeight() - getPaddingBottom(), mPaint);
                String last = mXAxis.getFormattedLabel(xr[1]);
                canvas.drawText(last, mContent.right - mPaint.measureText(last), getHeight() - getPaddingBottom(), mPaint);
            }
        }
    }

    protected YAxis axisOf(IDataSet<?> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    protected abstract void drawData(Canvas canvas, RectF content);
}
