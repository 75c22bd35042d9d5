package com.branovex.android.player;

/**
 * An abstract implementation of {@link CatchupListener},
 * override the handlers you need.
 */
public abstract class AbstractCatchupListener implements CatchupListener {
    /**
     * Bodies are empty, so an override needs no super call.
     */
    @Override
    public void onCatchupStarted(float currentPlayCatchupSpeed) {

    }

    @Override
    public void onCatchupSeek(CatchupConfiguration.Type type) {

    }

    @Override
    public void onCatchupEnded() {

    }
}
