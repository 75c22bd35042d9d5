/*
 * Draws a scrolling line chart of player debug metrics on an MPAndroidChart LineChart. Callers
 * first choose built-in metrics with the METRIC_* bit flags, add any custom metrics and optionally
 * pick a bitrate axis. Then setPlayerController builds the metric list, attaches each metric to
 * the controller and starts a render task on the handler that reposts itself. Each tick moves a
 * metric's data set into the chart once it has entries, then redraws. unsetPlayerController stops
 * the task, detaches the metrics and the axis listener and empties the list, so changed settings
 * only apply at the next setPlayerController call.
 */
package com.branovex.sdk.debug.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.sdk.debug.metric.BandwidthMetric;
import com.branovex.sdk.debug.metric.BufferAheadMetric;
import com.branovex.sdk.debug.metric.BufferBehindMetric;
import com.branovex.sdk.debug.metric.ChunkDownloadTimeMetric;
import com.branovex.sdk.debug.metric.Metric;
import com.branovex.sdk.debug.metric.PlayingQualityMetric;
import com.branovex.sdk.debug.metric.RateLimitMetric;
import com.branovex.sdk.debug.metric.SelectedQualityMetric;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlayerMetricChart extends LineChart implements PlayerChart, Metric.Plotter {

    /**
     * Bit flags that can be ORed together for enableMetrics; each is a distinct power of two, so
     * isMetricEnabled can test them independently.
     */
    public static final int METRIC_BUFFER_AHEAD = 1;
    public static final int METRIC_BUFFER_BEHIND = 2;
    public static final int METRIC_CHUNK_VIDEO_DOWNLOAD_TIME = 4;
    public static final int METRIC_CHUNK_AUDIO_DOWNLOAD_TIME = 8;
    public static final int METRIC_ABR_BANDWIDTH_ESTIMATION = 16;
    public static final int METRIC_ABR_PLAYING_QUALITY = 32;
    public static final int METRIC_ABR_SELECTED_QUALITY = 64;
    public static final int METRIC_RATE_LIMIT = 128;

    /**
     * 30 000 ms, handed out to metrics through the Plotter method getMaximumDataAgeMs.
     */
    public static final long DEFAULT_MAXIMUM_DATA_AGE_MS = 30 * 1000L;
    /**
     * Integer division gives 33 ms between render ticks, about 30 per second.
     */
    public static final long DEFAULT_RENDER_UPDATE_INTERVAL_MS = 1000L / 30;

    private long maximumDataAgeMs = DEFAULT_MAXIMUM_DATA_AGE_MS;
    private long renderUpdateInterval = DEFAULT_RENDER_UPDATE_INTERVAL_MS;
    private int enabledMetrics = 0;
    private AxisDependency showQualities = null;

    /**
     * Metrics attached to the current controller; rebuilt by setPlayerController and cleared by
     * unsetPlayerController.
     */
    private List<Metric> metricList = new ArrayList<>();
    /**
     * Kept apart from metricList so custom metrics are added back each time a controller is set,
     * after unsetPlayerController has cleared the list.
     */
    private final List<Metric> customMetrics = new ArrayList<>();
    /**
     * Only created when an axis was chosen with showQualitiesAxis.
     */
    private QualitiesAxisSetter qualitiesSetter;
    private LineData lineData;
    /**
     * Created on the constructing thread's Looper, so renderUpdate runs on that thread.
     */
    private Handler handler = new Handler();

    public PlayerMetricChart(Context context) {
        super(context);
        setup();
    }

    public PlayerMetricChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PlayerMetricChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Shared by all constructors; gives the chart a dark translucent background, grey axis labels,
     * a white legend and no description text.
     */
    private void setup() {
        setBackgroundColor(Color.parseColor("#88000000"));
        getAxisLeft().setTextColor(Color.GRAY);
        getAxisRight().setTextColor(Color.GRAY);
        getXAxis().setTextColor(Color.GRAY);
        getLegend().setTextColor(Color.WHITE);
        setDescription(null);
    }

    /**
     * Shorthand for drawing bitrate lines on the left axis; like the other settings it takes
     * effect at the next setPlayerController.
     */
    public void showQualities() {
        showQualitiesAxis(AxisDependency.LEFT);
    }

    public void addMetric(Metric metric) {
        if (metric != null) {
            customMetrics.add(metric);
            metricList.add(metric);
        }
    }

    /**
     * Order matters: unset first so old metrics and the pending tick are gone, then build and
     * attach the metrics, and only then install a fresh LineData and schedule the first tick,
     * since renderUpdate reads both lineData and metricList.
     */
    @Override
    public void setPlayerController(PlayerController playerController) {
        // Cleanup listener etc.
        unsetPlayerController();
        metricList.addAll(customMetrics);

        if (showQualities != null) {
            // The listener draws its bitrate lines on whichever Y axis showQualities names.
            qualitiesSetter = new QualitiesAxisSetter(showQualities == AxisDependency.LEFT ? getAxisLeft() : getAxisRight());
            qualitiesSetter.attach(playerController);
        }

        // Buffer and download-time metrics share the right axis, bandwidth, rate-limit and quality
        // metrics the left one; the two download-time metrics differ only in colour and their last
        // argument.
        if (isMetricEnabled(METRIC_BUFFER_AHEAD)) {
            metricList.add(new BufferAheadMetric(Color.BLUE, AxisDependency.RIGHT));
        }
        if (isMetricEnabled(METRIC_BUFFER_BEHIND)) {
            metricList.add(new BufferBehindMetric(Color.RED, AxisDependency.RIGHT));
        }
        if (isMetricEnabled(METRIC_CHUNK_VIDEO_DOWNLOAD_TIME)) {
            metricList.add(new ChunkDownloadTimeMetric(Color.GREEN, AxisDependency.RIGHT, 1));
        }
        if (isMetricEnabled(METRIC_CHUNK_AUDIO_DOWNLOAD_TIME)) {
            metricList.add(new ChunkDownloadTimeMetric(Color.MAGENTA, AxisDependency.RIGHT, 2));
        }
        if (isMetricEnabled(METRIC_ABR_BANDWIDTH_ESTIMATION)) {
            metricList.add(new BandwidthMetric(Color.YELLOW, AxisDependency.LEFT));
        }
        if (isMetricEnabled(METRIC_RATE_LIMIT)) {
            metricList.add(new RateLimitMetric(Color.RED, AxisDependency.LEFT));
        }
        if (isMetricEnabled(METRIC_ABR_PLAYING_QUALITY)) {
            metricList.add(new PlayingQualityMetric(Color.CYAN, AxisDependency.LEFT));
        }
        if (isMetricEnabled(METRIC_ABR_SELECTED_QUALITY)) {
            metricList.add(new SelectedQualityMetric(Color.parseColor("#ffb347"), AxisDependency.LEFT));
        }
        for (Metric metric : metricList) {
            metric.attach(this, playerController);
        }

        // A new empty LineData each time, so data sets from the previous controller are not shown;
        // renderUpdate fills it.
        lineData = new LineData();
        setData(lineData);
        handler.postDelayed(renderUpdate, renderUpdateInterval);
    }

    /**
     * Runs on handler and reposts itself at the end, so it keeps ticking until
     * unsetPlayerController removes it.
     */
    private final Runnable renderUpdate = new Runnable() {
        @Override
        public void run() {
            // Only add data sets when there are actually data
            List<ILineDataSet> dataSets = lineData.getDataSets();
            for (Metric entry : metricList) {
                LineDataSet lineDataSet = entry.getDataSet();
                // The contains check keeps a data set from being added again on later ticks, and a
                // metric with no entries yet stays off the chart.
                if (!dataSets.contains(lineDataSet) && lineDataSet.getEntryCount() > 0) {
                    lineData.addDataSet(lineDataSet);
                }
            }
            // Remove data sets that no longer hold any entries
            for (int i = 0; i < lineData.getDataSets().size(); i++) {
                if (dataSets.get(i).getEntryCount() == 0) {
                    lineData.removeDataSet(i);
                }
            }

            // LineData bounds and then the chart's axes are recomputed before invalidate so new
            // entries are scaled correctly.
            lineData.notifyDataChanged();
            notifyDataSetChanged();
            invalidate();
            handler.postDelayed(this, renderUpdateInterval);
        }
    };

    @Override
    public void unsetPlayerController() {
        // Removing the pending tick first stops further renders for the controller being dropped.
        handler.removeCallbacks(renderUpdate);

        if (qualitiesSetter != null) {
            qualitiesSetter.detach();
        }

        for (Metric metric : metricList) {
            metric.detach();
        }
        metricList.clear();
    }

    // Requests to plot the next data point from the Metrics
    @Override
    public void requestPlot(Metric metric) {
        invalidate();
    }

    /**
     * Replaces the whole flag set rather than adding to it; for example METRIC_BUFFER_AHEAD |
     * METRIC_ABR_BANDWIDTH_ESTIMATION gives 17.
     */
    public void enableMetrics(@MetricType int metrics) {
        enabledMetrics = metrics;
    }

    @Override
    public long getMaximumDataAgeMs() {
        return maximumDataAgeMs;
    }

    /**
     * True only when every bit of metric is set: with enabledMetrics 17, asking for 16 gives 17 &
     * 16 = 16, true, while asking for 2 gives 0, false.
     */
    public boolean isMetricEnabled(@MetricType int metric) {
        return (enabledMetrics & metric) == metric;
    }

    public void setMaximumDataAgeMs(long maximumDataAgeMs) {
        this.maximumDataAgeMs = maximumDataAgeMs;
    }

    /**
     * Read each time a tick is posted, so a change applies from the next repost.
     */
    public void setRenderUpdateInterval(int intervalMs) {
        renderUpdateInterval = intervalMs;
    }

    /**
     * null, the initial value, means no bitrate lines are drawn.
     */
    public void showQualitiesAxis(AxisDependency axis) {
        showQualities = axis;
    }

    public @interface MetricType {}

    /**
     * Player listener that mirrors each available video quality as a horizontal limit line on one
     * Y axis, placed at its bitrate in Mbps.
     */
    private class QualitiesAxisSetter extends AbstractPlayerListener {
        private final int LINE_COLOR = Color.parseColor("#ff6961");
        private final YAxis yAxis;
        /**
         * Tracks only the lines this setter added, so they can be taken off the axis without
         * touching other limit lines.
         */
        private List<LimitLine> limitLines;
        private PlayerController playerController;

        QualitiesAxisSetter(YAxis axis) {
            yAxis = axis;
            limitLines = new LinkedList<>();
        }

        /**
         * Moves the registration to a new controller, dropping an earlier one first, and clears
         * its record of lines.
         */
        void attach(PlayerController playerController) {
            if (this.playerController != null) {
                detach();
            }
            this.playerController = playerController;
            limitLines.clear();
            this.playerController.addPlayerListener(this);
        }

        void detach() {
            playerController.removePlayerListener(this);
        }

        @Override
        public void onPlayerModelChanged() {
            for (LimitLine limitLine : limitLines) {
                yAxis.removeLimitLine(limitLine);
            }
            limitLines.clear();
            float maximumVideoQuality = 0;
            for (VideoTrackQuality videoQuality : playerController.getVideoQualities()) {
                // Bitrate is divided by one million, so 2 500 000 becomes 2.5 and is labelled
                // 2.50Mbps; Locale.US keeps the decimal separator a dot.
                final float bitrateMbps = videoQuality.getBitrate() / 1000_000f;
                maximumVideoQuality = Math.max(maximumVideoQuality, bitrateMbps);
                LimitLine limitLine = new LimitLine(bitrateMbps, String.format(Locale.US,"%.2fMbps", bitrateMbps));
                limitLine.setTextColor(Color.WHITE);
                limitLine.setLineColor(LINE_COLOR);
                limitLine.setLineWidth(0.4f);
                limitLines.add(limitLine);
                yAxis.addLimitLine(limitLine);
            }
        }
    }
}
