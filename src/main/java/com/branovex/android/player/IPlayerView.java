package com.branovex.android.player;

import android.view.ViewGroup;

/**
 * A view that shows the video of a {@link PlayerController}.
 */
public interface IPlayerView {
    /** @return the controller, creating one if needed. */
    PlayerController getPlayerController();

    /** @return the controller if one is set, else null. */
    PlayerController tryPlayerController();

    void setPlayerController(PlayerController playerController);

    PlayerViewLifecycleDelegate getLifecycleDelegate();

    void setScalingMode(int scalingMode);

    int getScalingMode();

    void removeSurface();

    void prepareSurface();

    void setVisible(boolean visible);

    ViewGroup getVideoView();

    ViewGroup getRootView();
}
