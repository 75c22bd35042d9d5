/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not on Maven Central): only the
 * members the player SDK debug charts call.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as a polyline (stepped when asked), filled below when asked. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float[] xr = xRange();
        if (mData == null || xr == null) {
            return;
        }
        if (xr[0] == xr[1]) {
            xr = new float[]{xr[0], xr[0] + 1f};
        }
        for (ILineDataSet set : mData.getDataSets()) {
            float[] yr = yRange(axisOf(set));
            if (yr == null || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            float lastY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = map(e.getX(), xr, content.left, content.right);
                float y = map(e.getY(), yr, content.bottom, content.top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    // Only STEPPED changes the path. CUBIC_BEZIER and HORIZONTAL_BEZIER are drawn
                    // here as straight segments, whereas the library draws them as curves.
                    if (set.getMode() == LineDataSet.Mode.STEPPED) {
                        path.lineTo(x, lastY);
                    }
                    path.lineTo(x, y);
                }
                lastY = y;
            }
            mPaint.setColor(set.getColor(0));
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(map(set.getEntryForIndex(set.getEntryCount() - 1).getX(), xr, content.left, content.right), content.bottom);
                fill.lineTo(map(set.getEntryForIndex(0).getX(), xr, content.left, content.right), content.bottom);
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
                mPaint.setColor(set.getColor(0));
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // The width is fixed at 2, and no circles or value labels are drawn, whatever the set
            // asks. The library uses the set's line width and draws both when they are enabled.
            mPaint.setStrokeWidth(2f);
            canvas.drawPath(path, mPaint);
        }
    }
}
