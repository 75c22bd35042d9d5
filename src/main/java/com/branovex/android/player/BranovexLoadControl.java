/*
 * Delegates every LoadControl call to a DefaultLoadControl that the constructor configures once
 * from the buffer configuration. shouldContinueLoading records the buffered duration and the
 * delegate's answer, then notifies each listener. shouldStartPlayback records only the buffered
 * duration. onTracksSelected keeps a byte target of its own beside the delegate's. The getters
 * return these recorded values, which change only when the player calls again.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's {@link LoadControl}, built from a {@link BufferConfiguration}: it buffers up to the high
 * media time, resumes loading below the low media time, starts playback once the start threshold is
 * buffered and keeps the configured back buffer. {@link LoadControlListener}s are told the buffer state
 * on every decision.
 */
public class BranovexLoadControl implements LoadControl {
    private final BufferConfiguration bufferConfiguration;
    private final DefaultLoadControl delegate;
    /**
     * Copy-on-write: each loop iterates a snapshot, so listeners may be added or removed during a
     * callback.
     */
    private final List<LoadControlListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the getters see the latest write from any thread.
     */
    private volatile long lastBufferedDurationUs;
    private volatile boolean loading;
    private volatile int targetBufferSize = DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE;

    public BranovexLoadControl(BufferConfiguration bufferConfiguration) {
        this.bufferConfiguration = bufferConfiguration;
        // Low and high marks are sorted, so swapped values still work: low 40000 and high 30000
        // give min 30000 and max 40000. Values are narrowed to int milliseconds.
        int min = (int) Math.min(bufferConfiguration.lowMediaTimeMs, bufferConfiguration.highMediaTimeMs);
        int max = (int) Math.max(bufferConfiguration.lowMediaTimeMs, bufferConfiguration.highMediaTimeMs);
        // Start and rebuffer thresholds are capped at the lower mark, which the delegate's builder
        // checks. With the defaults, min(2500, 15000) = 2500 and min(5000, 15000) = 5000.
        int start = (int) Math.min(bufferConfiguration.minPlaybackStartMs, min);
        int rebuffer = (int) Math.min(bufferConfiguration.minRebufferStartMs, min);
        // The segment size is raised to at least 1 byte, so 0 becomes 1. The false flag means the
        // back buffer is not retained from the previous keyframe.
        this.delegate = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, Math.max(1, bufferConfiguration.bufferSegmentSize)))
                .setBufferDurationsMs(min, max, start, rebuffer)
                .setPrioritizeTimeOverSizeThresholds(bufferConfiguration.prioritizeTimeOverSizeThresholds)
                .setBackBuffer((int) bufferConfiguration.backBufferDurationMs, false)
                .build();
    }

    public BufferConfiguration getBufferConfiguration() {
        return bufferConfiguration;
    }

    public void addListener(LoadControlListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoadControlListener listener) {
        listeners.remove(listener);
    }

    /** Buffered media ahead of the position at the last loading decision, in us. */
    public long getBufferedDurationUs() {
        return lastBufferedDurationUs;
    }

    /** Buffer below which loading always continues, in us. */
    public long getMinBufferUs() {
        return C.msToUs(Math.min(bufferConfiguration.lowMediaTimeMs, bufferConfiguration.highMediaTimeMs));
    }

    /** Buffer above which loading stops, in us. */
    public long getMaxBufferUs() {
        return C.msToUs(Math.max(bufferConfiguration.lowMediaTimeMs, bufferConfiguration.highMediaTimeMs));
    }

    /** Size of the buffer memory for the current tracks, in bytes. */
    public int getTargetBufferSize() {
        return targetBufferSize;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onPrepared() {
        delegate.onPrepared();
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        delegate.onTracksSelected(renderers, trackGroups, trackSelections);
        int size = 0;
        // trackSelections is indexed by renderer index, so both arrays must have the same length.
        // Renderers without a selection add nothing.
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections[i] != null) {
                size += DefaultLoadControl.DEFAULT_VIDEO_BUFFER_SIZE > 0 && renderers[i].getTrackType() == C.TRACK_TYPE_VIDEO
                        ? DefaultLoadControl.DEFAULT_VIDEO_BUFFER_SIZE : DefaultLoadControl.DEFAULT_AUDIO_BUFFER_SIZE;
            }
        }
        // Each selected video renderer adds the video size and any other selected renderer adds
        // the audio size. The sum is floored at the minimum size, so with no selection at all the
        // result is that minimum.
        targetBufferSize = Math.max(DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE, size);
    }

    @Override
    public void onStopped() {
        delegate.onStopped();
    }

    @Override
    public void onReleased() {
        delegate.onReleased();
    }

    @Override
    public Allocator getAllocator() {
        return delegate.getAllocator();
    }

    @Override
    public long getBackBufferDurationUs() {
        return delegate.getBackBufferDurationUs();
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return delegate.retainBackBufferFromKeyframe();
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        boolean result = delegate.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
        lastBufferedDurationUs = bufferedDurationUs;
        loading = result;
        // The target is the high mark as configured, not the larger of the two marks. With high at
        // 30000 ms, 31,000,000 us buffered reports the target as reached.
        long targetUs = C.msToUs(bufferConfiguration.highMediaTimeMs);
        for (LoadControlListener listener : listeners) {
            listener.onLoadingChanged(result, bufferedDurationUs, playbackPositionUs, targetUs, bufferedDurationUs >= targetUs, playbackSpeed);
        }
        return result;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // Records the buffered duration but notifies no listener and leaves the loading flag as it
        // was. The answer is the delegate's.
        lastBufferedDurationUs = bufferedDurationUs;
        return delegate.shouldStartPlayback(bufferedDurationUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
    }
}
