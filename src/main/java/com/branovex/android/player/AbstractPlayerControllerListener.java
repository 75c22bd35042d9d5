package com.branovex.android.player;

/**
 * Empty {@link PlayerControllerListener}; override what you need.
 */
public abstract class AbstractPlayerControllerListener implements PlayerControllerListener {
    @Override
    public void onRelease(PlayerController playerController) {
    }

    @Override
    public void onDestroy(PlayerController playerController) {
    }
}
