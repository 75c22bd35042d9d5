package com.branovex.android.adverts;

/**
 * Loads the adverts of an {@link AdRequest} for a player.
 */
public interface AdLoader {
    /** Releases what the loader holds. */
    void release();
}
