/*
 * Drives the debug charts overlay for one player controller. create builds the component, and the
 * plugin keeps the last one so position, enable and disable calls forward to it; before create,
 * only the position is stored, for the next component to use. When the player's component views
 * change, the component binds to the RelativeLayout registered under the debug overlay id, finds
 * its three charts and attaches the controller to each. While that layout is attached to a window,
 * a listener on its parent records the parent size on each layout pass and pads the layout so the
 * charts fill one quarter of it.
 */
package com.branovex.sdk.debug;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.utils.ViewScanner;
import com.branovex.sdk.debug.view.PlayerMetricChart;
import com.branovex.sdk.debug.view.PlayerStateChart;

import java.util.Collection;

class DebugOverlayControllerPlugin implements PlayerControllerPlugin {
    /**
     * Last component returned by create. While it is null, enable and disable do nothing, and
     * setDebugOverlayPosition only stores the position.
     */
    private OverlayControllerComponent overlayControllerComponent;
    private DebugPlugin.DebugOverlayPosition debugOverlayPosition;

    DebugOverlayControllerPlugin(DebugPlugin.DebugOverlayPosition debugOverlayPosition) {
        this.debugOverlayPosition = debugOverlayPosition;
    }

    @Override
    public Component create(PlayerController playerController) {
        // Each call replaces the stored component, so later forwarding calls reach only the newest
        // one.
        return this.overlayControllerComponent = new OverlayControllerComponent(debugOverlayPosition);
    }

    public void setDebugOverlayPosition(DebugPlugin.DebugOverlayPosition debugOverlayPosition) {
        this.debugOverlayPosition = debugOverlayPosition;

        if (this.overlayControllerComponent != null) {
            this.overlayControllerComponent.setDebugOverlayPosition(debugOverlayPosition);
        }
    }

    public void enableDebugOverlay() {
        if (this.overlayControllerComponent != null) {
            this.overlayControllerComponent.enableDebugOverlay();
        }
    }

    public void disableDebugOverlay() {
        if (this.overlayControllerComponent != null) {
            this.overlayControllerComponent.disableDebugOverlay();
        }
    }

    /**
     * setView sets the bound layout, its charts and the controller, and reset clears them. The
     * last parent size and the position are kept across a reset.
     */
    private static final class OverlayControllerComponent implements VisualComponent {

        /**
         * Registered on the layout's parent rather than the layout itself, so the sizes are those
         * of the area the overlay is placed in.
         */
        private final class LayoutChangeListener implements View.OnLayoutChangeListener {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Cached so setDebugOverlayPosition can reposition without waiting for the next
                // layout pass.
                parentViewWidth = right - left;
                parentViewHeight = bottom - top;
                applyDebugOverlayPosition(parentViewWidth, parentViewHeight);
            }

            /**
             * Pads away three quarters of the parent so the content sits in the chosen quadrant.
             * For a 1080x720 parent and RightBottom, the padding is left 540 and top 360, leaving
             * the 540x360 bottom-right area. Integer halves round down for odd sizes.
             */
            private void applyDebugOverlayPosition(int width, int height) {
                // Null until setView has bound a layout.
                if (chartsView != null) {
                    switch (debugOverlayPosition) {
                    case LeftTop:
                        chartsView.setPadding(0, 0, width / 2, height / 2);
                        break;
                    case LeftBottom:
                        chartsView.setPadding(0, height / 2, width / 2, 0);
                        break;
                    case RightTop:
                        chartsView.setPadding(width / 2, 0, 0, height / 2);
                        break;
                    case RightBottom:
                        chartsView.setPadding(width / 2, height / 2, 0, 0);
                        break;
                    // Any other position clears the padding, giving the charts the whole parent
                    // area.
                    default:
                        chartsView.setPadding(0, 0, 0, 0);
                        break;
                    }
                }
            }
        }

        private RelativeLayout chartsView;
        private PlayerController playerController;
        private PlayerStateChart statePlot;
        private PlayerMetricChart metricPlot;
        private PlayerMetricChart metricPlotABR;
        private View.OnAttachStateChangeListener onAttachStateChangeListener;
        private OverlayControllerComponent.LayoutChangeListener layoutChangeListener;
        private int parentViewWidth = 0;
        private int parentViewHeight = 0;
        private DebugPlugin.DebugOverlayPosition debugOverlayPosition;

        public OverlayControllerComponent(DebugPlugin.DebugOverlayPosition debugOverlayPosition) {
            this.debugOverlayPosition = debugOverlayPosition;
        }

        @Override
        public void onComponentViewsChanged(PlayerController playerController) {
            // Fetches the view on every change and lets setView decide whether anything differs.
            setView((RelativeLayout) playerController.getComponentView(DebugPlugin.DEBUG_OVERLAY_ID), playerController);
        }

        @Override
        public Collection<Pair<Integer, View>> scanComponentViews(ViewGroup rootView) {
            return ViewScanner.scanComponentView(rootView, DebugPlugin.DEBUG_OVERLAY_ID, RelativeLayout.class);
        }

        @Override
        public void onOpenBundle(PlayerController playerController, Bundle bundle) {

        }

        @Override
        public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {

        }

        /**
         * Reapplies at once only if a layout listener is live and a nonzero parent size has been
         * seen. Otherwise the new position takes effect on the next layout change.
         */
        private void setDebugOverlayPosition(DebugPlugin.DebugOverlayPosition debugOverlayPosition) {
            this.debugOverlayPosition = debugOverlayPosition;
            if (layoutChangeListener != null && parentViewWidth != 0 && parentViewHeight != 0) {
                layoutChangeListener.applyDebugOverlayPosition(parentViewWidth, parentViewHeight);
            }
        }

        /**
         * Rebinds the charts to the stored controller. The chart fields survive
         * disableDebugOverlay, so this undoes it. Before setView, the null checks make it a no-op.
         */
        private void enableDebugOverlay() {
            if (statePlot != null)
                statePlot.setPlayerController(playerController);
            if (metricPlot != null)
                metricPlot.setPlayerController(playerController);
            if (metricPlotABR != null)
                metricPlotABR.setPlayerController(playerController);
        }

        /**
         * Unbinds the charts but keeps the references and the controller, so enableDebugOverlay
         * can restore them.
         */
        private void disableDebugOverlay() {
            if (statePlot != null) {
                statePlot.unsetPlayerController();
            }
            if (metricPlot != null) {
                metricPlot.unsetPlayerController();
            }
            if (metricPlotABR != null) {
                metricPlotABR.unsetPlayerController();
            }
        }

        /**
         * Returning early for the same layout avoids a second attach listener and a repeated
         * binding. A different layout first has the old charts and listener released by reset. A
         * null layout leaves nothing bound.
         */
        private void setView(RelativeLayout chartsView, PlayerController playerController) {
            if (chartsView == this.chartsView) {
                return;
            }
            if (this.chartsView != null) {
                reset();
            }

            this.playerController = playerController;
            this.chartsView = chartsView;

            if (this.chartsView != null) {
                // The layout listener exists only while the layout is attached to a window, which
                // is when it has a parent to listen to. The parent is looked up again on detach to
                // remove the listener.
                onAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View view) {
                        layoutChangeListener = new OverlayControllerComponent.LayoutChangeListener();
                        if (OverlayControllerComponent.this.chartsView.getParent() instanceof View) {
                            ((View)OverlayControllerComponent.this.chartsView.getParent()).addOnLayoutChangeListener(layoutChangeListener);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View view) {
                        if (OverlayControllerComponent.this.chartsView.getParent() instanceof View) {
                            ((View)OverlayControllerComponent.this.chartsView.getParent()).removeOnLayoutChangeListener(layoutChangeListener);
                        }
                        layoutChangeListener = null;
                    }
                };
                this.chartsView.addOnAttachStateChangeListener(onAttachStateChangeListener);

                statePlot = (PlayerStateChart) this.chartsView.findViewById(R.id.statePlot);
                metricPlot = (PlayerMetricChart) this.chartsView.findViewById(R.id.metricPlot);
                metricPlotABR = (PlayerMetricChart) this.chartsView.findViewById(R.id.metricPlotABR);
                // bit masks of the metric types shown by each chart
                metricPlot.enableMetrics(19);
                metricPlotABR.enableMetrics(96);
                metricPlotABR.showQualities();
                // Grid lines are turned off on both vertical axes of the ABR chart.
                metricPlotABR.getAxisLeft().setDrawGridLines(false);
                metricPlotABR.getAxisRight().setDrawGridLines(false);

                // Binding happens as soon as a layout is bound, whether or not enableDebugOverlay
                // is ever called.
                statePlot.setPlayerController(playerController);
                metricPlot.setPlayerController(playerController);
                metricPlotABR.setPlayerController(playerController);
            }
        }

        /**
         * Undoes setView: unbinds each chart, removes the attach listener from the current layout,
         * and drops the chart and controller references. The chartsView field is left for setView
         * to overwrite.
         */
        private void reset() {
            if (statePlot != null) {
                statePlot.unsetPlayerController();
            }
            if (metricPlot != null) {
                metricPlot.unsetPlayerController();
            }
            if (metricPlotABR != null) {
                metricPlotABR.unsetPlayerController();
            }
            if (chartsView != null) {
                chartsView.removeOnAttachStateChangeListener(onAttachStateChangeListener);
            }
            onAttachStateChangeListener = null;
            statePlot = null;
            metricPlot = null;
            metricPlotABR = null;
            playerController = null;
        }

        @Override
        public void onDestroy(PlayerController playerController) {
            // Destroying the component releases the same state as switching to another layout.
            reset();
        }

       @Override
        public Class id() {
            return OverlayControllerComponent.class;
        }
    }
}
