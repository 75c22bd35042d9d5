/*
 * Wraps a DefaultBandwidthMeter so the player can use it as its BandwidthMeter, while the wrapper
 * also carries the owning controller and a CMSD flag. Every BandwidthMeter call goes unchanged to
 * the delegate, so the bitrate estimate and the transfer listener both come from it. Code holding
 * this meter can read the controller and the flag through the two extra getters.
 */
package com.branovex.android.player;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * ExoPlayer's {@link DefaultBandwidthMeter} as the meter of the network based ABR of a controller.
 */
public class ExoDefaultBandwidthMeter implements BandwidthMeter {
    private final DefaultBandwidthMeter delegate;
    private final PlayerController playerController;
    /**
     * Fixed at construction and only reported by isUsingCMSD; this class does not act on it.
     */
    private final boolean useCMSD;

    public ExoDefaultBandwidthMeter(DefaultBandwidthMeter delegate, PlayerController playerController, boolean useCMSD) {
        this.delegate = delegate;
        this.playerController = playerController;
        this.useCMSD = useCMSD;
    }

    @Override
    public long getBitrateEstimate() {
        return delegate.getBitrateEstimate();
    }

    @Nullable
    @Override
    public TransferListener getTransferListener() {
        return delegate.getTransferListener();
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        delegate.addEventListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        delegate.removeEventListener(eventListener);
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    public boolean isUsingCMSD() {
        return useCMSD;
    }
}
