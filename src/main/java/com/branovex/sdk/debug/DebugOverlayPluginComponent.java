/*
 * Inflates the debug charts layout as the view for the debug overlay id and adds it to the player
 * view's root view. Visibility requests made before the view exists are stored in hideOnAttach and
 * applied when the view is attached; later requests set visibility directly. The overlay starts
 * hidden.
 */
package com.branovex.sdk.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.branovex.android.player.PlayerView;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.logutils.Log;

class DebugOverlayPluginComponent extends PlayerViewPlugin.SingleViewPlayerViewComponent<RelativeLayout> {

    private boolean hideOnAttach = true;

    @Override
    protected int getViewId() {
        return DebugPlugin.DEBUG_OVERLAY_ID;
    }

    @Override
    protected RelativeLayout createView(PlayerView playerView) {
        Context mContext = playerView.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            Log.e("DebugPlugin", "Could not get inflater from context: " + mContext);
            // Without an inflater, no view is created and the failure is only logged.
            return null;
        }

        // Inflated without a parent; attachView adds it to the root view.
        return (RelativeLayout) layoutInflater.inflate(R.layout.debug_charts_layout, null);
    }

    @Override
    protected void attachView(PlayerView playerView, RelativeLayout chartsView) {
        if (hideOnAttach) {
            chartsView.setVisibility(View.GONE);
        } else {
            chartsView.setVisibility(View.VISIBLE);
        }
        playerView.getRootView().addView(chartsView);
    }

    public void showView() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            // Remembered until attachView runs.
            hideOnAttach = false;
        }
    }

    public void hideView() {
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            hideOnAttach = true;
        }
    }

    @Override
    public int getViewElevation() {
        return 1000;
    }
}
