/*
 * Shows three player metric charts in one layout, styles them alike, and binds them to the host's
 * player controller only while the fragment is started. The views are looked up and configured
 * once in onCreateView. onStart fetches the player view from the host and attaches each chart to
 * its controller, and onStop detaches them, so the charts are bound only between those two
 * callbacks. The host must implement ExtendedPlayerViewProvider or onStart throws.
 */
package com.branovex.sdk.debug.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.branovex.android.player.IPlayerView;
import com.branovex.sdk.debug.R;

public class AbrPlotsFragment extends Fragment {

    private PlayerMetricChart abrMetrics;
    private PlayerMetricChart bufferMetrics;
    private PlayerMetricChart downloadMetrics;

    private IPlayerView playerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cl_player_abr_plots, container, false);

        abrMetrics = root.findViewById(R.id.abrMetrics);
        abrMetrics.enableMetrics(96);
        // Only this chart is asked to show qualities; the other two get nothing beyond their
        // metric setup.
        abrMetrics.showQualities();

        bufferMetrics = root.findViewById(R.id.bufferMetrics);
        bufferMetrics.enableMetrics(3);

        downloadMetrics = root.findViewById(R.id.downloadMetrics);
        downloadMetrics.enableMetrics(144);
        setupMetricPlot(downloadMetrics);
        setupMetricPlot(bufferMetrics);
        setupMetricPlot(abrMetrics);

        // These left-axis settings apply to the ABR chart alone, on top of the shared styling it
        // has just received.
        abrMetrics.getAxisLeft().setDrawGridLines(false);
        abrMetrics.getAxisLeft().setDrawZeroLine(false);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        if (activity instanceof ExtendedPlayerViewProvider) {
            playerView = ((ExtendedPlayerViewProvider) activity).getPlayerView();
        } else {
            throw new RuntimeException("Hosting activity must implement PlayerViewActivity!");
        }

        // All three charts receive the same controller, and onStop must unset each one to match.
        abrMetrics.setPlayerController(playerView.getPlayerController());
        bufferMetrics.setPlayerController(playerView.getPlayerController());
        downloadMetrics.setPlayerController(playerView.getPlayerController());
    }

    @Override
    public void onStop() {
        super.onStop();

        abrMetrics.unsetPlayerController();
        bufferMetrics.unsetPlayerController();
        downloadMetrics.unsetPlayerController();
    }

    /**
     * Gives a chart a black background and white text on its axes and legend. It hides the
     * description, the x labels and all right-axis drawing, and pins the left axis to start at
     * zero.
     */
    private void setupMetricPlot(PlayerMetricChart chart) {
        chart.setBackgroundColor(Color.BLACK);

        chart.getAxisLeft().setTextColor(Color.WHITE);
        chart.getAxisRight().setTextColor(Color.WHITE);
        chart.getXAxis().setTextColor(Color.WHITE);
        chart.getLegend().setTextColor(Color.WHITE);

        chart.setDescription(null);
        chart.getXAxis().setDrawLabels(false);

        chart.getAxisLeft().setAxisMinimum(0);

        chart.getAxisRight().setDrawLabels(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getAxisRight().setDrawZeroLine(false);
        
    }
}
