/*
 * Samples, every pollInterval milliseconds, how far the playback position lies past the
 * back-buffer time, divided by 1e6; a position of 8,000,000 with the back buffer at 6,000,000
 * plots 2.0. The poll reposts itself from register until unregister removes it. It reads
 * playerController without a null check, relying on that removal happening first in detach.
 */
package com.branovex.sdk.debug.metric;

import android.os.Handler;

import com.branovex.android.player.PlayerController;
import com.github.mikephil.charting.components.YAxis;

public class BufferBehindMetric extends Metric {
    private Handler handler = new Handler();
    private long pollInterval = 100;
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            addTimedDataPoint((playerController.getPosition()  -
                    playerController.getBackBufferTime()) / 1e6f);
            handler.postDelayed(this, pollInterval);
        }
    };


    public BufferBehindMetric(int color, YAxis.AxisDependency axisDependency) {
        super(color, axisDependency);
    }


    @Override
    protected void register(PlayerController controller) {
        if (pollInterval != -1) {
            handler.postDelayed(pollRunnable, pollInterval);
        }
    }

    @Override
    protected void unregister(PlayerController controller) {
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    protected String getLabel() {
        return "Buffer behind";
    }
}
