/*
 * Presents a fixed BandwidthMeter whose real meter, the delegate, can be swapped at run time.
 * Listeners register on the wrapper and get bandwidth samples from whichever delegate is current,
 * relayed through one inner listener. Transfer events go to the delegate's TransferListener, but
 * byte and end events only for sources whose start reached a delegate; that set is cleared on each
 * swap. Disposable delegates get keep on attach and dispose on detach. setDelegate and all
 * transfer callbacks share the instance lock.
 */
package com.branovex.android.player;

import android.os.Handler;

import com.branovex.logutils.Log;
import com.branovex.utils.Disposable;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.HashSet;
import java.util.Set;

public class BandwidthMeterWrapper implements BandwidthMeter, TransferListener {
    private static final String TAG = "BandwidthMeterWrapper";

    /**
     * Handler on which delegateListener is registered with each delegate.
     */
    private final Handler eventHandler;
    private final EventListener.EventDispatcher eventDispatcher;
    private BandwidthMeter delegate;

    /**
     * Sources whose onTransferStart was passed on and whose end has not yet been.
     */
    private final Set<DataSource> startedDataSources;

    /**
     * The same listener object is attached to every delegate, so it can be removed from the old
     * one on a swap.
     */
    private final EventListener delegateListener = new EventListener() {
        @Override
        public void onBandwidthSample(final int elapsedMs, final long bytes, final long bitrate) {

            eventDispatcher.bandwidthSample(elapsedMs, bytes, bitrate);
        }
    };
    private boolean logTransferInfo;

    /**
     * Starts with no delegate and transfer logging off.
     */
    BandwidthMeterWrapper(Handler eventHandler) {
        this.eventHandler = eventHandler;
        eventDispatcher = new EventListener.EventDispatcher();
        startedDataSources = new HashSet<>();
        logTransferInfo = false;
    }

    @Override
    public long getBitrateEstimate() {
        // Returns 0 while no delegate is set.
        if (delegate != null) {
            return delegate.getBitrateEstimate();
        } else {
            return 0;
        }
    }

    /**
     * Passing null only detaches. The old delegate loses the relay listener before it is disposed.
     * Started sources are forgotten, so byte counts or an end for a transfer begun on the old
     * delegate never reach the new one.
     */
    public synchronized void setDelegate(BandwidthMeter delegate) {
        if (this.delegate != null) {
            this.delegate.removeEventListener(delegateListener);
            if (this.delegate instanceof Disposable) {
                ((Disposable) this.delegate).dispose();
            }
        }
        startedDataSources.clear();
        this.delegate = delegate;
        if (delegate != null) {
            if (delegate instanceof Disposable) {
                ((Disposable) delegate).keep();
            }
            this.delegate.addEventListener(eventHandler, delegateListener);
        }
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        // Wrapper listeners live in the wrapper's own dispatcher, so they survive delegate swaps.
        eventDispatcher.addListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    @Override
    public synchronized void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (delegate != null) {
            TransferListener transferListener = delegate.getTransferListener();
            if (transferListener != null) {
                if (logTransferInfo) {
                    Log.d(TAG, "onTransferInitializing: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork);
                }
                transferListener.onTransferInitializing(source, dataSpec, isNetwork);
            }
        }
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (delegate != null) {
            TransferListener transferListener = delegate.getTransferListener();
            if (transferListener != null) {
                if (logTransferInfo) {
                    Log.d(TAG, "onTransferStart: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork);
                }
                transferListener.onTransferStart(source, dataSpec, isNetwork);
                // Recorded only when a delegate with a transfer listener received the start.
                startedDataSources.add(source);
            }
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        // Example: a source started before setDelegate(null) and then setDelegate(m) is not in the
        // set, so its bytes and its end are dropped rather than sent to m.
        if (!startedDataSources.contains(source)) {
            return;
        }
        if (delegate != null) {
            TransferListener transferListener = delegate.getTransferListener();
            if (transferListener != null) {
                if (logTransferInfo) {
                    Log.d(TAG, "onBytesTransferred: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork + ", bytesTx=" + bytesTransferred);
                }
                transferListener.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
            }
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!startedDataSources.contains(source)) {
            return;
        }
        if (delegate != null) {
            TransferListener transferListener = delegate.getTransferListener();
            if (transferListener != null) {
                if (logTransferInfo) {
                    Log.d(TAG, "onTransferEnd: src=" + source + ", dataSpec=" + dataSpec + ", isNetwork=" + isNetwork);
                }
                transferListener.onTransferEnd(source, dataSpec, isNetwork);
                // Removed only after forwarding; if the delegate now has no transfer listener, the
                // source stays recorded until the next swap.
                startedDataSources.remove(source);
            }
        }
    }

    public BandwidthMeter getDelegate() {
        return delegate;
    }

    @Override
    public TransferListener getTransferListener() {
        // Transfers are forwarded to the delegate's transfer listener
        return this;
    }

    /**
     * Turns debug logging of each forwarded transfer event on or off.
     */
    public void logTransferInfo(boolean logTransferInfo) {
        this.logTransferInfo = logTransferInfo;
    }
}
