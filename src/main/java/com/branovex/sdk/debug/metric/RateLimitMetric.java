/*
 * Plots the limit of the debug plugin's rate limiter, divided by 1e6, every pollInterval
 * milliseconds. register looks the limiter up through the SDK's plugin registry and starts polling
 * only when one is found; unregister removes the pending poll.
 */
package com.branovex.sdk.debug.metric;

import android.os.Handler;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.PlayerController;
import com.branovex.sdk.debug.DebugPlugin;
import com.branovex.sdk.debug.RateLimiter;
import com.github.mikephil.charting.components.YAxis;

public class RateLimitMetric extends Metric {
    private RateLimiter rateLimiter;
    private Handler handler = new Handler();
    private long pollInterval = 100;
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // A null limiter ends the polling chain, because the runnable is then not reposted.
            if (rateLimiter != null) {
                addTimedDataPoint(rateLimiter.getLimit() / 1e6f);
                handler.postDelayed(this, pollInterval);
            }
        }
    };


    public RateLimitMetric(int color, YAxis.AxisDependency axisDependency) {
        super(color, axisDependency);
    }


    @Override
    protected void register(PlayerController controller) {
        // Without a registered DebugPlugin there is no limiter, so this metric stays empty.
        DebugPlugin plugin = PlayerSDK.getPlugin(DebugPlugin.class);
        if (plugin != null) {
            rateLimiter = plugin.getRateLimiter();
        }

        if (rateLimiter != null) {
            if (pollInterval != -1) {
                handler.postDelayed(pollRunnable, pollInterval);
            }
        }
    }

    @Override
    protected void unregister(PlayerController controller) {
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    protected String getLabel() {
        return "Rate Limit";
    }
}
