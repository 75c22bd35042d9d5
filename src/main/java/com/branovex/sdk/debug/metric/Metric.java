/*
 * Base for a chart series that keeps timestamped samples and turns them into a line data set whose
 * x values are seconds relative to now. attach stores the plotter and controller and calls the
 * subclass's register, which hooks listeners or polls that feed addTimedDataPoint; detach calls
 * unregister before clearing both. getDataSet needs a plotter attached; it drops samples older
 * than the plotter's maximum age and rewrites each entry's x. Three overridable flags, read once
 * in the constructor, shape the line into steps held to the left and right edges.
 */
package com.branovex.sdk.debug.metric;

import com.branovex.android.player.PlayerController;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class Metric {
    /**
     * Supplies the time window and receives the redraw requests made through invalidate.
     */
    public interface Plotter {
        void requestPlot(Metric metric);

        /**
         * The maximum age of data in milliseconds
         */
        long getMaximumDataAgeMs();
    }


    /**
     * Wall-clock samples in arrival order. getDataSet walks data and entries together by index, so
     * both must grow and shrink in step.
     */
    private final List<DataSample> data = new LinkedList<>();
    private final List<Entry> entries = new LinkedList<>();

    protected final LineDataSet dataSet = new LineDataSet(entries, getLabel());

    protected PlayerController playerController;
    private final boolean extendToRightEdge;
    private final boolean keepLastDroppedValue;
    private final boolean replicateLastValue;
    private Plotter plotter;

    public Metric(int color, YAxis.AxisDependency axisDependency) {
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setCircleRadius(1f);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawValues(false);
        dataSet.setAxisDependency(axisDependency);
        // These hooks and getLabel run before the subclass constructor body, so overrides must not
        // depend on subclass fields.
        extendToRightEdge = extendToRightEdge();
        keepLastDroppedValue = keepLastDroppedValue();
        replicateLastValue = replicateLastValue();
    }

    private float lastValue;

    protected void addTimedDataPoint(float value) {
        long now = System.currentTimeMillis();
        // Adding the previous value at the same timestamp draws a vertical step: with lastValue
        // 2.0 and a new 3.5 at time t, the samples (t, 2.0) and (t, 3.5) follow each other.
        if (replicateLastValue) {
            data.add(new DataSample(now, lastValue));
            dataSet.addEntry(new Entry(0, lastValue));
        }
        lastValue = value;
        data.add(new DataSample(now, value));
        // The x value is a placeholder; getDataSet sets it from the timestamp.
        dataSet.addEntry(new Entry(0, lastValue));
    }

    public LineDataSet getDataSet() {
        long now = System.currentTimeMillis();
        long oldestAllowedTimeMs = now - plotter.getMaximumDataAgeMs();

        Iterator<DataSample> it = this.data.iterator();
        DataSample lastDroppedValue = null;
        while (it.hasNext()) {
            DataSample dataSample = it.next();
            // Samples are in time order, so trimming stops at the first one inside the window.
            if (dataSample.timestamp < oldestAllowedTimeMs) {
                // remove data.
                it.remove();
                // and oldest data point from data set
                dataSet.removeFirst();
                lastDroppedValue = dataSample;
            } else {
                break;
            }
        }

        // Always remove first value which is the dummy value added during draw
        if (data.size() > 0) {
            dataSet.removeFirst();
            // now move the front of the graph to the front of the buffer
            DataSample dataSample = data.get(0);
            // Add first value to re-init the front of the graph
            dataSet.addEntryOrdered(new Entry((dataSample.timestamp - now) / 1000.0f, dataSample.value));
        }

        // Always remove last value which is the dummy value added during draw
        if (extendedRightEdge) {
            dataSet.removeLast();
            extendedRightEdge = false;
        }

        for (int i = 0; i < data.size(); i++) {
            Entry entry = entries.get(i);
            DataSample dataSample = data.get(i);
            // A sample 2500 ms old gets x = -2.5, so the newest points sit near zero on the right.
            entry.setX((dataSample.timestamp - now) / 1000.0f);
            entry.setY(dataSample.value);
        }

        // keep the last dropped value at the front
        if (keepLastDroppedValue && lastDroppedValue != null) {
            // Pins the most recently dropped value to the window's left edge so the line starts
            // there instead of at the first remaining sample.
            data.add(0, new DataSample(now - plotter.getMaximumDataAgeMs(), lastDroppedValue.value));
            dataSet.addEntryOrdered(new Entry(-plotter.getMaximumDataAgeMs() / 1000.0f, lastDroppedValue.value));
        }

        // extend beyond right edge
        if (data.size() > 0 && extendToRightEdge) {
            DataSample dataSample = data.get(data.size() - 1);
            // This extra entry is not in data; extendedRightEdge marks it for removal on the next
            // call.
            dataSet.addEntry(new Entry(0, dataSample.value));
            extendedRightEdge = true;
        }
        return dataSet;
    }

    protected void invalidate() {
        plotter.requestPlot(this);
    }

    public void attach(Plotter plotter, PlayerController playerController) {
        if (this.playerController != null) {
            detach();
        }
        this.plotter = plotter;
        this.playerController = playerController;
        // The first replicated point after attaching uses this -1 as its previous value.
        this.lastValue = -1;
        register(playerController);
    }

    public void detach() {
        unregister(playerController);
        playerController = null;
        plotter = null;
    }

    protected boolean extendToRightEdge() {
        return false;
    }

    protected abstract void register(PlayerController controller);

    protected abstract void unregister(PlayerController controller);

    protected abstract String getLabel();

    private boolean extendedRightEdge;

    protected boolean keepLastDroppedValue() {
        return false;
    }

    protected boolean replicateLastValue() {
        return false;
    }

    private static class DataSample {
        DataSample(long timestamp, float value) {
            this.value = value;
            this.timestamp = timestamp;
        }

        float value;
        long timestamp;
    }


}
