package com.branovex.sdk.debug;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;

/**
 * Hook into the PlayerController and register new listeners to track certain player event and lifecycle related events like the open bundle
 */
class DebugPlayerControllerPlugin implements PlayerControllerPlugin {
    private final DebugPlugin debugPlugin;
    private DebugPlayerControllerComponent debugPlayerControllerComponent;

    DebugPlayerControllerPlugin(DebugPlugin debugPlugin) {
        this.debugPlugin = debugPlugin;
    }

    @Override
    public Component create(PlayerController controller) {
        // Only the most recently created component is kept, so with several controllers the debug
        // setters reach just the last one.
        this.debugPlayerControllerComponent = new DebugPlayerControllerComponent(controller, debugPlugin);
        return debugPlayerControllerComponent;
    }

    /**
     * Returns null until create has run.
     */
    public DebugPlayerControllerComponent getComponent() {
        return debugPlayerControllerComponent;
    }
}
