/*
 * Lists the trace files in the "traces" asset folder in a spinner and loads the selected one into
 * a RateLimitTracer. It shows the trace's duration and min, max and average bitrate, and plots it
 * as a stepped line chart. The RateLimiter passed in is wrapped, so every setLimit call made while
 * a trace plays also moves a vertical marker on an optional runtime chart to the tracer's current
 * time in the trace. start, stop and restart control playback, and the running flag makes a trace
 * chosen during playback start at once after the previous tracer is stopped.
 */
package com.branovex.sdk.debug.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.branovex.logutils.Log;
import com.branovex.sdk.debug.R;
import com.branovex.sdk.debug.RateLimitTracer;
import com.branovex.sdk.debug.RateLimiter;
import com.branovex.utils.StringUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for loading a set of traces from the assets and playing them back with
 * a Charts view to indicate progress.
 */
public class RateLimitTraces {
    private static final String TAG = "RateLimitTraces";
    /**
     * Root view; every widget used here is looked up from it by id in init.
     */
    private final View parent;
    private Spinner tracesSpinner;
    /**
     * Asset file names under "traces"; a spinner position indexes straight into this array.
     */
    private String[] traceAssets;
    /**
     * Tracer for the currently selected trace, replaced on every successful selection; null until
     * one loads.
     */
    private RateLimitTracer rateTracer;
    private TextView durationField;
    private TextView bitrateField;
    private LineChart plot;
    /**
     * Holds the wrapper built in the constructor, not the caller's limiter.
     */
    private RateLimiter rateLimiter;

    /**
     * True between start and stop; updateSelectedTrace reads it to keep playback going on a newly
     * chosen trace.
     */
    private boolean running;
    /**
     * External chart given to start; set in updateRuntimeChart and cleared in stop, so marker
     * updates happen only while it is set.
     */
    private LineChart runtimeChart;

    public RateLimitTraces(View parent, final RateLimiter rateLimiter) {
        this.parent = parent;

        // Each limit change is forwarded to the real limiter and then redraws the position marker,
        // so the marker follows the tracer; getLimit simply passes through.
        this.rateLimiter = new RateLimiter() {
            @Override
            public void setLimit(long bitsPerSecond) {
                rateLimiter.setLimit(bitsPerSecond);
                updateRuntimeChartPositionIndicator();
            }

            @Override
            public long getLimit() {
                return rateLimiter.getLimit();
            }
        };

        // init must run after the wrapper is assigned, because its first updateSelectedTrace
        // creates a tracer with it.
        init();
    }

    private void init() {
        traceAssets = loadTracesFromAssets();
        tracesSpinner = (Spinner) parent.findViewById(R.id.tracesSpinner);
        // If the asset listing failed, the array is empty, the spinner has no items and its
        // selected position is invalid, which updateSelectedTrace ignores.
        tracesSpinner.setAdapter(new ArrayAdapter<>(parent.getContext(), android.R.layout.simple_spinner_item, traceAssets));

        durationField = (TextView) parent.findViewById(R.id.traceDuration);
        bitrateField = (TextView) parent.findViewById(R.id.bitrates);

        plot = (LineChart) parent.findViewById(R.id.traceChart);

        YAxis rightAxis = plot.getAxisRight();
        rightAxis.setEnabled(false);

        plot.getAxisLeft().setAxisMinimum(0);


        plot.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Chart values are kilobits per second, because createLineData divides by 1000, so
                // they are scaled back for the label: 2.5 becomes 2500 bps.
                float bps = value * 1000;
                return StringUtils.stringForBitrate((long) bps);
            }
        });
        plot.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // X values are millisecond offsets within the trace, taken from getTraceStartTime.
                long ms = (long) value;
                return StringUtils.stringForTimeMs(ms, false, false);
            }
        });

        Legend l = plot.getLegend();
        l.setEnabled(false);

        plot.getDescription().setEnabled(false);

        // Handle buttons for manual navigation
        parent.findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps around: with three traces, pressing next on index 2 selects index 0.
                int i = tracesSpinner.getSelectedItemPosition();
                if (i < traceAssets.length - 1) {
                    i++;
                    tracesSpinner.setSelection(i);
                } else {
                    // Restart with start
                    tracesSpinner.setSelection(0);
                }
            }
        });
        parent.findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the other way: previous on index 0 selects the last trace.
                int i = tracesSpinner.getSelectedItemPosition();
                if (i >= 1) {
                    tracesSpinner.setSelection(i - 1);
                } else {
                    // Restart with end
                    tracesSpinner.setSelection(traceAssets.length - 1);
                }
            }
        });

        // Every selection change, including those made by the two buttons, reloads the trace.
        tracesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSelectedTrace();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        updateSelectedTrace();
    }

    /**
     * Stops a running tracer, opens assets/traces/<name> as a new tracer, refreshes the text
     * fields and main chart, and restarts playback and the runtime chart if they were active. An
     * IOException from opening or parsing is only logged, and the previous tracer stays in place.
     */
    private void updateSelectedTrace() {
        int i = tracesSpinner.getSelectedItemPosition();
        if (i < 0) {
            return;
        }
        final RateLimitTracer tracer;
        try {
            if (rateTracer != null) {
                if (running) {
                    rateTracer.stop();
                }
            }

            // The tracer is assigned only if create returns normally, so a failed load never
            // leaves rateTracer null after a trace has loaded once.
            tracer = rateTracer = RateLimitTracer.create(rateLimiter, parent.getResources().getAssets().open("traces/" + traceAssets[i]));
            durationField.setText(StringUtils.stringForTimeMs(tracer.getTraceDurationMs(), false, true));
            String s = null;

            long min = rateTracer.getMinBitrate();
            long max = rateTracer.getMaxBitrate();
            long avg = rateTracer.getAvgBitrate();

            s = StringUtils.format(Locale.ENGLISH, "Min %s | Max %s | Avg %s", StringUtils.stringForBitrate(min), StringUtils.stringForBitrate(max), StringUtils.stringForBitrate(avg));
            if (s != null) {
                bitrateField.setText(s);
            }
            LineData data = createLineData();
            plot.setData(data);
            plot.notifyDataSetChanged();
            plot.invalidate();

            // Keeps playback continuous when the user switches traces while running.
            if (running) {
                rateTracer.start();
            }

            // Redraws the runtime chart with the new trace's data and resets its marker.
            if (runtimeChart != null) {
                updateRuntimeChart(runtimeChart);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while loading trace: " + e.getMessage(), e);
        }
    }

    /**
     * Builds one point per trace segment at its start time, with y in kbps; STEPPED mode holds
     * each value until the next point. For example, segments at 0 ms/1,000,000 bps and 5000
     * ms/500,000 bps give the points (0, 1000) and (5000, 500).
     */
    private LineData createLineData() {
        List<Entry> entries = new ArrayList<Entry>();

        List<RateLimitTracer.Trace> traces = rateTracer.getTraces();
        for (RateLimitTracer.Trace trace : traces) {
            entries.add(new Entry(rateTracer.getTraceStartTime(trace), trace.bitrate / 1000f));
        }
        // Repeats the last bitrate at the last segment's end time so the final step has width; a
        // trace with a single segment gets no end point.
        if (traces.size() > 1) {
            // Add lastpoint to keep chart running through end
            long l = rateTracer.getTraceEndTime(traces.get(traces.size() - 1));
            RateLimitTracer.Trace last = traces.get(traces.size() - 1);
            entries.add(new Entry(l, last.bitrate / 1000f));
        }
        LineDataSet dataSet = new LineDataSet(entries, "Traces");
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setMode(LineDataSet.Mode.STEPPED);
        dataSet.setDrawFilled(true);
        dataSet.setFillAlpha(128);

        LineData data = new LineData(dataSet);
        data.setHighlightEnabled(false);
        return data;
    }

    /**
     * Returns bare file names, not paths, or an empty array if listing fails.
     */
    private String[] loadTracesFromAssets() {
        try {
            return parent.getResources().getAssets().list("traces"
            );
        } catch (IOException e) {
            Log.e(TAG, "Unable to load traces from assets!", e);
        }
        return new String[0];
    }

    /**
     * Does nothing, and leaves running false, when no trace is loaded; a null chart means no
     * position marker is drawn.
     */
    public void start(LineChart chart) {
        if (rateTracer != null) {
            rateTracer.start();
            running = true;
            if (chart != null) {
                updateRuntimeChart(chart);
            }
        }

    }

    /**
     * Stores the chart for marker updates, hides both y axes, the legend and the x-axis labels,
     * lines and grid, and loads the same data as the main chart.
     */
    private void updateRuntimeChart(final LineChart runtimeChart) {
        this.runtimeChart = runtimeChart;
        YAxis leftAxis = runtimeChart.getAxisRight();
        leftAxis.setEnabled(false);
        YAxis rightAxis = runtimeChart.getAxisLeft();
        rightAxis.setEnabled(false);

        runtimeChart.getXAxis().setDrawLabels(false);
        runtimeChart.getXAxis().setDrawAxisLine(false);
        runtimeChart.getXAxis().setDrawGridLines(false);
        runtimeChart.getXAxis().setEnabled(true);

        Legend l = runtimeChart.getLegend();
        l.setEnabled(false);

        runtimeChart.getDescription().setEnabled(false);


        LineData data = createLineData();

        runtimeChart.setData(data);
        runtimeChart.notifyDataSetChanged();
        runtimeChart.invalidate();

        updateRuntimeChartPositionIndicator();
    }

    /**
     * Shows the tracer's current time as a single x-axis limit line; removing all limit lines
     * first keeps only one marker.
     */
    private void updateRuntimeChartPositionIndicator() {
        if (runtimeChart != null && rateTracer != null) {
            long timeInTraceMs = rateTracer.getTimeInTrace();
            LimitLine l = new LimitLine(timeInTraceMs);

            runtimeChart.getXAxis().removeAllLimitLines();
            runtimeChart.getXAxis().addLimitLine(l);
            runtimeChart.invalidate();
        }
    }

    public void stop() {
        if (rateTracer != null) {
            // Cleared before stopping so later setLimit calls through the wrapper stop touching
            // the chart.
            this.runtimeChart = null;
            rateTracer.stop();
            running = false;
        }
    }

    /**
     * Only acts while running; the chart is captured first because stop nulls the field.
     */
    public void restart() {
        if (running) {
            LineChart chart = runtimeChart;
            stop();
            start(chart);
        }
    }

    public boolean isRunning() {
        return running;
    }

}
