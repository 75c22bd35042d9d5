package com.branovex.android.player.playlist;

import com.branovex.android.player.PlayerConfig;

import java.util.Collection;

/**
 * Tells which playlist items must stay loaded in the controllers of the pool.
 */
public interface LoadedConfigsProvider {
    /**
     * The playlist configs that must stay loaded right now.
     */
    Collection<PlayerConfig> getLoadedConfigs();
}
