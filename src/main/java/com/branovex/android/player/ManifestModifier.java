package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;

/**
 * Gives the player's plugins access to the loaded manifests (to change them before use) and to
 * the context of the player.
 *
 * @param <T> the manifest type
 */
public interface ManifestModifier<T> {
    /** @return the manifest to use: the given one or a changed copy. */
    T onManifest(T manifest);

    Context getContext();

    PlayerConfig getPlayerConfig();

    Handler getMainHandler();
}
