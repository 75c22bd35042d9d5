package com.branovex.analytics;

import com.branovex.android.player.PlayerController;

/**
 * An analytics session bound to a player controller: it reports what the controller plays while
 * it is enabled and started.
 */
public interface AnalyticsSession {

    /**
     * Binds the session to the controller. Reporting also requires the session to be enabled
     * through setEnabled.
     */
    void start(PlayerController controller, AnalyticsMetaData metaData);

    void stop();

    void setEnabled(boolean enabled);

    void reportPlayerState(PlayerController.State state);

    void release();
}
