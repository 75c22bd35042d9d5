/*
 * Creates the debug overlay view component and remembers the last one created, so showComponent
 * and hideComponent forward to it and do nothing before create has run.
 */
package com.branovex.sdk.debug;

import com.branovex.android.player.PlayerViewPlugin;

class DebugOverlayPlugin implements PlayerViewPlugin {

    private DebugOverlayPluginComponent component;

    @Override
    public PlayerViewComponent create() {
        return component = new DebugOverlayPluginComponent();
    }

    public void showComponent() {
        if (component != null) {
            component.showView();
        }
    }

    public void hideComponent() {
        if (component != null) {
            component.hideView();
        }
    }
}
