package com.branovex.android.player;

/**
 * Live catch-up events (see {@link CatchupConfiguration}).
 */
public interface CatchupListener {
    void onCatchupStarted(float currentPlayCatchupSpeed);

    void onCatchupSeek(CatchupConfiguration.Type type);

    void onCatchupEnded();
}
