/*
 * Shows the last 30 seconds of player state history as one horizontal stacked bar on an
 * MPAndroidChart HorizontalBarChart, one coloured segment per state. setPlayerController registers
 * this view as a player listener and starts a repeating task on the handler. onStateChanged
 * appends each state with its wall-clock time and prunes entries that lie wholly before the
 * window. Each tick, updateData turns the list into segment lengths in seconds with matching
 * colours and replaces the bar's data set, then the chart redraws. All other listener callbacks do
 * nothing and touch is disabled, so the view only displays.
 */
package com.branovex.sdk.debug.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;

import com.branovex.android.player.DisplayInfo;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerController.State;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PlayerStateChart extends HorizontalBarChart implements PlayerListener, PlayerChart {

    /**
     * Segment colours per state; the same values are used in the custom legend built in setup, so
     * bar and legend match.
     */
    private static final int COLOR_IDLE = Color.parseColor("#bae1ff");
    private static final int COLOR_PREPARING = Color.parseColor("#ffb3ba");
    private static final int COLOR_BUFFERING = Color.parseColor("#ffdfba");
    private static final int COLOR_PAUSING = Color.parseColor("#ffffba");
    private static final int COLOR_PLAYING = Color.parseColor("#baffc9");
    private static final int COLOR_FINISHED = Color.parseColor("#dbe0c9");

    /**
     * Width of the visible window; updateData caps the segments' total at this and onStateChanged
     * prunes against it.
     */
    private static final long MAX_LENGTH_MS = 30*1000;

    private final Handler handler = new Handler();
    /**
     * 33 ms between ticks; a value of -1 keeps setPlayerController from scheduling the periodic
     * task.
     */
    private long updateIntervalMs = 1_000 / 30;

    private BarData barData;
    private PlayerController playerController;
    /**
     * State changes in the order received, oldest first; null until a controller is set, which
     * updateData checks for.
     */
    private List<StateChange> states;
    /**
     * The single stacked bar entry, reused on every update by replacing its values.
     */
    private BarEntry barEntry;
    /**
     * Working lists refilled by updateData each tick: segment lengths and their colours, built
     * newest first.
     */
    private ArrayList<Float> timeList;
    private ArrayList<Integer> colorList;

    public PlayerStateChart(Context context) {
        super(context);
        setup();
    }

    public PlayerStateChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PlayerStateChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * Hides the right axis and the X axis, keeps only the left value axis with labels and grid
     * lines, and builds a custom legend because the single data set carries no per-state labels.
     */
    private void setup() {
        setBackgroundColor(Color.parseColor("#88000000"));

        List<LegendEntry> legendEntries = new ArrayList<>();
        legendEntries.add(new LegendEntry("Idle", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, COLOR_IDLE));
        legendEntries.add(new LegendEntry("Preparing", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, COLOR_PREPARING));
        legendEntries.add(new LegendEntry("Buffering", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, COLOR_BUFFERING));
        legendEntries.add(new LegendEntry("Playing", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, COLOR_PLAYING));
        legendEntries.add(new LegendEntry("Pausing", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, COLOR_PAUSING));
        legendEntries.add(new LegendEntry("Finished", Legend.LegendForm.DEFAULT, Float.NaN, Float.NaN, null, COLOR_FINISHED));
        getLegend().setCustom(legendEntries);
        getLegend().setTextColor(Color.WHITE);
        setDrawGridBackground(false);
        setDrawValueAboveBar(true);
        setDescription(null);
        setDrawBorders(false);

        getAxisRight().setDrawGridLines(false);
        getAxisRight().setDrawLabels(false);
        getAxisRight().setDrawAxisLine(false);

        getAxisLeft().setTextColor(Color.WHITE);
        getAxisLeft().setDrawGridLines(true);
        getAxisLeft().setDrawLabels(true);
        getAxisLeft().setDrawAxisLine(false);

        getXAxis().setDrawGridLines(false);
        getXAxis().setDrawLabels(false);
        getXAxis().setDrawAxisLine(false);
        setTouchEnabled(false);

        // Starts with an empty stack so the chart has data before the first update.
        barEntry = new BarEntry(0f, new float[0]);
        BarDataSet barDataSet = new BarDataSet(Collections.singletonList(barEntry), null);
        barDataSet.setDrawValues(false);
        barData = new BarData(barDataSet);
        setData(barData);
        timeList = new ArrayList<>();
        colorList = new ArrayList<>();
    }

    /**
     * Drops any earlier controller's listener and task before taking the new one; states is reset
     * before the listener is added, so history starts fresh and callbacks never see null.
     */
    @Override
    public void setPlayerController(PlayerController playerController) {
        if (this.playerController != null) {
            this.playerController.removePlayerListener(this);
            handler.removeCallbacks(periodicUpdateRunnable);
        }
        this.playerController = playerController;
        states = new ArrayList<>();
        this.playerController.addPlayerListener(this);
        if (updateIntervalMs != -1) {
            handler.postDelayed(periodicUpdateRunnable, updateIntervalMs);
        }
        invalidate();
    }

    @Override
    public void unsetPlayerController() {
        handler.removeCallbacks(periodicUpdateRunnable);
        playerController = null;
    }

    /**
     * Walks states from newest to oldest, giving each a segment as long as how far back it
     * started, capped at the window, minus the time newer states already cover. For example, with
     * Playing 10 s ago, Buffering 12 s ago and Preparing 40 s ago, the lengths are 10, 2 and 18 s,
     * totalling 30. The loop stops at Preparing because it began outside the window.
     */
    private void updateData() {
        if (states == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        timeList.clear();
        colorList.clear();
        long renderedTime = 0;
        for (int i = states.size() - 1; i >= 0; i--) {
            final StateChange stateChange = states.get(i);
            final int color;
            // Any state not listed here is drawn white.
            if (stateChange.state == State.Idle) {
                color = COLOR_IDLE;
            } else if (stateChange.state == State.Preparing) {
                color = COLOR_PREPARING;
            } else if (stateChange.state == State.Buffering) {
                color = COLOR_BUFFERING;
            } else if (stateChange.state == State.Pausing) {
                color = COLOR_PAUSING;
            } else if (stateChange.state == State.Playing) {
                color = COLOR_PLAYING;
            } else if (stateChange.state == State.Finished) {
                color = COLOR_FINISHED;
            } else {
                color = Color.WHITE;
            }
            colorList.add(color);
            final long delta = currentTimeMillis - stateChange.timestamp;
            final long currentStateTime = Math.min(MAX_LENGTH_MS, delta);
            // Only this state's own share, since renderedTime already holds the time covered by
            // newer states.
            final long differenceTime = currentStateTime - renderedTime;
            renderedTime += differenceTime;
            // Stored as negative seconds so the stack extends below zero on the value axis.
            timeList.add(-differenceTime / 1_000f);
            // No point in adding stuff older than the maximum length, we don't show it anyway
            if (delta > MAX_LENGTH_MS) {
                break;
            }
        }
        // Example: with only Playing 5 s ago renderedTime is 5000, so a transparent 25 s filler is
        // added.
        if (renderedTime < MAX_LENGTH_MS) {
            // We didn't have enough entries to fill the graph, so we add a filler so that
            // the current state keeps its original position and width
            timeList.add(-((MAX_LENGTH_MS - renderedTime) / 1_000f));
            colorList.add(Color.TRANSPARENT);
        }
        // Entries are added from left to right, we want the more recent states on the right hand side
        Collections.reverse(colorList);
        // Both lists end up oldest first: colours through Collections.reverse and lengths through
        // this copy loop, so each length keeps the colour at its index; the 10, 2, 18 example
        // becomes -18, -2, -10.
        float[] data = new float[timeList.size()];
        for (int i = timeList.size() - 1, j = 0; i >= 0; i--, j++) {
            data[j] = timeList.get(i);
        }
        barEntry.setVals(data);
        // A new data set is built each time so setColors takes the fresh colour list; it replaces
        // the only data set, at index 0.
        BarDataSet barDataSet = new BarDataSet(Collections.singletonList(barEntry), null);
        barDataSet.setColors(colorList);
        barDataSet.setDrawValues(false);
        barData.removeDataSet(0);
        barData.addDataSet(barDataSet);
    }

    /**
     * Recomputes the bar, lets the chart refit its axes and redraws, then reposts itself every
     * updateIntervalMs until removed.
     */
    private final Runnable periodicUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateData();
            notifyDataSetChanged();
            invalidate();
            handler.postDelayed(this, updateIntervalMs);
        }
    };

    /**
     * Only state changes affect this chart, so the remaining listener callbacks are left empty.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }

    @Override
    public void onDurationChanged(long duration) {

    }

    @Override
    public void onSeekRangeChanged(long start, long end) {

    }

    @Override
    public void onPlaybackPositionChanged(long position) {

    }

    @Override
    public void onStateChanged(State state) {
        final long currentTimeMillis = System.currentTimeMillis();
        states.add(new StateChange(state, currentTimeMillis));
        final long lowerBound = currentTimeMillis - MAX_LENGTH_MS;
        // Remove outdated state changes, keeping the last one that started before the lower bound
        List<StateChange> toRemove = null;
        // Example with lowerBound 30 s ago and changes at 50 s, 40 s and 20 s ago plus now: the 50
        // s entry is removed because the 40 s one is also before the bound, and the loop stops at
        // the 40 s entry because the next one starts inside the window. That keeps the state in
        // force at the window's left edge.
        for (int i = 0; i < states.size(); i++) {
            StateChange firstChange = states.get(i);
            if (firstChange.timestamp >= lowerBound) {
                break;
            }
            // Check if the next one also falls outside of the lower bound
            if (i + 1 < states.size()) {
                StateChange secondChange = states.get(i + 1);
                if (secondChange.timestamp >= lowerBound) {
                    break;
                }
                if (toRemove == null) {
                    toRemove = new LinkedList<>();
                }
                toRemove.add(firstChange);
            } else {
                break;
            }
        }
        if (toRemove != null) {
            states.removeAll(toRemove);
        }
        invalidate();
    }

    @Override
    public void onDisplayChanged(DisplayInfo displayInfo, boolean isPlaying) {

    }

    @Override
    public void onSeekCompleted() {

    }

    @Override
    public void onSeekTo(long position) {

    }

    @Override
    public void onError(BranovexPlayerException error) {

    }

    @Override
    public void onFatalErrorOccurred(BranovexPlayerException error) {

    }

    @Override
    public void onFullyBuffered() {

    }

    @Override
    public void onPlayerModelChanged() {

    }

    @Override
    public void onSpeedChanged(float newSpeed) {

    }

    @Override
    public void onVideoKeyStatusChanged(List<VideoTrackQuality> videoKeyStatus) {

    }

    /**
     * Immutable pair of a state and the System.currentTimeMillis value at which it was entered.
     */
    private static class StateChange {

        final State state;
        final long timestamp;

        StateChange(State state, long timestamp) {
            this.state = state;
            this.timestamp = timestamp;
        }
    }
}
