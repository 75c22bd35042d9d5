/*
 * Holds back a data source's transfer callbacks instead of passing them on at once:
 * onTransferStart, onBytesTransferred and onTransferEnd only record events in lists, while
 * onTransferInitializing goes straight to the delegate. RateLimitingHttpDataSource replays them
 * through the fire methods: start events after open, byte events once a read's delay is done, and
 * end events on close. Each replay goes to the delegate and then to every added listener, and the
 * list is cleared afterwards. openTimeMs is shared with that data source, which treats it as the
 * start of its rate window and moves it forward.
 */
package com.branovex.sdk.debug;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Clock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A transfer listener which can delay its events
 */
class RateLimitTransferListener implements TransferListener {

    /**
     * Clock time in milliseconds of the last transfer start; the data source measures elapsed time
     * from here and resets it when its byte counter restarts.
     */
    long openTimeMs;

    /**
     * Last byte event kept by prepareDelayedChunkEvents; its source, spec and network flag are
     * reused for every delayed chunk report.
     */
    private TransferBytes delayChunksEvent;

    private final Clock clock;


    private final List<TransferStart> startEvents = new ArrayList<>();
    private final List<TransferEnd> endEvents = new ArrayList<>();
    private final List<TransferBytes> bytesEvents = new ArrayList<>();
    /**
     * Copy-on-write, so each replay loop walks a fixed snapshot even if a listener is added during
     * it.
     */
    private final CopyOnWriteArrayList<TransferListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * May be null; then no event is replayed, not even to listeners added later.
     */
    private final TransferListener delegate;

    RateLimitTransferListener(TransferListener delegate) {
        this.delegate = delegate;
        this.clock = Clock.DEFAULT;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (delegate != null) {
            delegate.onTransferInitializing(source, dataSpec, isNetwork);
        }
    }

    @Override
    public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Taking the clock time here restarts the rate window for each transfer that starts.
        this.openTimeMs = clock.elapsedRealtime();
        startEvents.add(new TransferStart(source, dataSpec, isNetwork));
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        bytesEvents.add(new TransferBytes(source, dataSpec, bytesTransferred, isNetwork));

    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        endEvents.add(new TransferEnd(source, dataSpec, isNetwork));
    }

    /**
     * Replays recorded starts in arrival order; for each event the delegate is told before the
     * extra listeners.
     */
    void fireStartEvents() {
        if (delegate == null) return;
        for (TransferStart start : startEvents) {
            delegate.onTransferStart(start.source, start.dataSpec, start.isNetwork);
            for (TransferListener listener : listeners) {
                listener.onTransferStart(start.source, start.dataSpec, start.isNetwork);
            }
        }
        startEvents.clear();
    }

    void fireBytesEvents() {
        if (delegate == null) return;
        for (TransferBytes bytes : bytesEvents) {
            delegate.onBytesTransferred(bytes.source, bytes.dataSpec, bytes.isNetwork, bytes.bytesTransferred);
            for (TransferListener listener : listeners) {
                listener.onBytesTransferred(bytes.source, bytes.dataSpec, bytes.isNetwork, bytes.bytesTransferred);
            }
        }

        bytesEvents.clear();
    }

    /**
     * Reports one delayed chunk of bytesRead bytes; does nothing until prepareDelayedChunkEvents
     * has stored an event, and keeps that event for the following chunks.
     */
    void fireDelayedChunkEvent(int bytesRead) {
        if (delegate != null && delayChunksEvent != null) {
            delegate.onBytesTransferred(delayChunksEvent.source, delayChunksEvent.dataSpec, delayChunksEvent.isNetwork,
                    bytesRead);
            for (TransferListener listener : listeners) {
                listener.onBytesTransferred(delayChunksEvent.source, delayChunksEvent.dataSpec, delayChunksEvent.isNetwork,
                        bytesRead);
            }
        }
    }

    void fireEndEvents() {
        if (delegate == null) return;
        for (TransferEnd end : endEvents) {
            delegate.onTransferEnd(end.source, end.dataSpec, end.isNetwork);
            for (TransferListener listener : listeners) {
                listener.onTransferEnd(end.source, end.dataSpec, end.isNetwork);
            }
        }
        endEvents.clear();
    }

    /**
     * Replaces the recorded byte events by the last one: their counts are dropped because each
     * served chunk is reported separately with its own size. If none were recorded, the previously
     * stored event stays.
     */
    void prepareDelayedChunkEvents() {
        // take the last event for this
        if (bytesEvents.size() > 0) {
            this.delayChunksEvent = bytesEvents.get(bytesEvents.size() - 1);
        }
        bytesEvents.clear();
    }

    void addTransferListener(TransferListener listener) {
        listeners.add(listener);
    }

    class TransferStart {
        DataSource source;
        DataSpec dataSpec;
        boolean isNetwork;

        TransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            this.source = source;
            this.dataSpec = dataSpec;
            this.isNetwork = isNetwork;
        }
    }

    class TransferBytes {
        private final DataSource source;
        private final DataSpec dataSpec;
        private final int bytesTransferred;
        private final boolean isNetwork;

        TransferBytes(DataSource source, DataSpec dataSpec, int bytesTransferred, boolean isNetwork) {
            this.source = source;
            this.dataSpec = dataSpec;
            this.bytesTransferred = bytesTransferred;
            this.isNetwork = isNetwork;
        }
    }

     class TransferEnd {
        private final DataSource source;
        private final DataSpec dataSpec;
        private final boolean isNetwork;

        TransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            this.source = source;
            this.dataSpec = dataSpec;
            this.isNetwork = isNetwork;
        }
    }
}
