/*
 * Plots the player's bitrate estimate, divided by 1e6 so that 4,000,000 becomes 4.0, from two
 * sources: a self-reposting poll every pollInterval milliseconds on a Handler, and a sample after
 * each completed load reported through a streaming listener. register starts both, and unregister
 * stops both. The poll reads playerController without a null check, so it relies on unregister
 * removing the callback before Metric.detach clears the controller. The overridden flags make the
 * base class draw a step line held to both chart edges.
 */
package com.branovex.sdk.debug.metric;

import android.os.Handler;

import com.branovex.android.player.AbstractStreamingEventListener;
import com.branovex.android.player.PlayerController;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Map;

public class BandwidthMetric extends Metric {
    private StreamingEventListener streaminEventListener;
    /**
     * Bound to the looper of the thread that constructs the metric, so polls run on that thread.
     */
    private Handler handler = new Handler();
    private long pollInterval = 100;
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            addTimedDataPoint(playerController.getBitrateEstimate() / 1e6f);
            handler.postDelayed(this, pollInterval);
        }
    };

    public BandwidthMetric(int color, YAxis.AxisDependency axisDependency) {
        super(color, axisDependency);
    }

    @Override
    protected void register(PlayerController controller) {
        // The listener is kept in a field so unregister can remove that exact instance.
        controller.addStreamingEventListener(streaminEventListener = new StreamingEventListener());

        if (pollInterval != -1) {
            handler.postDelayed(pollRunnable, pollInterval);
        }
    }

    @Override
    protected void unregister(PlayerController controller) {
        controller.removeStreamingEventListener(streaminEventListener);
        streaminEventListener = null;
        handler.removeCallbacks(pollRunnable);
    }


    @Override
    protected boolean extendToRightEdge() {
        return true;
    }

    @Override
    protected String getLabel() {
        return "Bandwidth est.";
    }

    @Override
    protected boolean keepLastDroppedValue() {
        return true;
    }

    @Override
    protected boolean replicateLastValue() {
        return true;
    }

    private class StreamingEventListener extends AbstractStreamingEventListener {
        @Override
        public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType,
                                    int trackSelectionReason, Format trackFormat,
                                    long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                                    long loadDurationMs, long bytesLoaded,
                                    int representationCount, int representationIndex,
                                    Map<String, List<String>> responseHeaders) {
            if (playerController != null) {
                addTimedDataPoint(playerController.getBitrateEstimate() / 1e6f);
            }
        }
    }
}
