package com.branovex.android.player;

/**
 * Told when a {@link PlayerController} releases its player or is destroyed.
 */
public interface PlayerControllerListener {
    void onRelease(PlayerController playerController);

    void onDestroy(PlayerController playerController);
}
