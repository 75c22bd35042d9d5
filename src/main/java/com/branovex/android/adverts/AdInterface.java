package com.branovex.android.adverts;

import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * Control of the adverts of a player.
 */
public interface AdInterface {
    /** Whether an advert is playing now. */
    boolean isPlaying();

    /** The advert playing now, or null. */
    Ad getCurrentAd();

    /** Skips the current advert if it may be skipped. */
    void skipAd();

    interface Listener {
        void onAdWillStart(Ad ad);

        void onAdStarted(Ad ad);

        void onAdCompleted();

        void onAdError(Ad ad, BranovexPlayerException error);

        void onAdSkipped();

        void onAdPlaybackPositionChanged(long playbackPositionMs);
    }
}
