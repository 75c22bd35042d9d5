package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * Chooses another source for a content whose playback failed (e.g. another CDN).
 */
public interface ExternalSourceSelector {
    /**
     * @return the configuration to open instead of the failed one, or null to report the error.
     */
    PlayerConfig selectSource(PlayerConfig failedConfig, BranovexPlayerException error);
}
