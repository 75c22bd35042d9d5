package com.branovex.sdk.thumbs;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

/**
 * The order in which thumbnails are loaded ahead of requests: a delay before the first load,
 * then waves over the index, each wave loaded outwards from the entry nearest the playback
 * position. A time wave takes one thumbnail per interval, a step wave every n-th thumbnail.
 * <p>
 * Load start delay: 0 starts at once; a positive value waits that long (or until the first
 * request); {@link C#TIME_UNSET} (or another negative value) waits for the first request.
 */
public class LoadingStrategy {

    private final long loadStartDelayMs;
    private final List<Wave> waves;

    private LoadingStrategy(long loadStartDelayMs, List<Wave> waves) {
        this.loadStartDelayMs = loadStartDelayMs;
        this.waves = Collections.unmodifiableList(new ArrayList<>(waves));
    }

    public long getLoadStartDelayMs() {
        return loadStartDelayMs;
    }

    public Iterator<Wave> iterator() {
        return waves.iterator();
    }

    public abstract static class Wave {
        /** @return the entries of this wave, in time order. */
        public abstract Iterator<ThumbnailEntry> iterator(ThumbnailIndex index);
    }

    private static final class TimeWave extends Wave {
        private final long intervalUs;

        TimeWave(long intervalUs) {
            this.intervalUs = intervalUs;
        }

        @Override
        public Iterator<ThumbnailEntry> iterator(ThumbnailIndex index) {
            List<ThumbnailEntry> list = new ArrayList<>();
            long nextUs = Long.MIN_VALUE;
            for (int i = 0; i < index.size(); i++) {
                ThumbnailEntry entry = index.getByIndex(i);
                if (entry.timestampUs >= nextUs) {
                    list.add(entry);
                    nextUs = entry.timestampUs + intervalUs;
                }
            }
            return list.iterator();
        }
    }

    private static final class StepWave extends Wave {
        private final int step;

        StepWave(int step) {
            this.step = step;
        }

        @Override
        public Iterator<ThumbnailEntry> iterator(ThumbnailIndex index) {
            List<ThumbnailEntry> list = new ArrayList<>();
            for (int i = 0; i < index.size(); i += step) {
                list.add(index.getByIndex(i));
            }
            return list.iterator();
        }
    }

    /**
     * Iterates entries from the root index outwards: root, root+1, root-1, root+2, ...
     */
    public static class EntriesIterator implements Iterator<ThumbnailEntry> {
        private final List<ThumbnailEntry> entries;
        private final int root;
        private int step;

        public EntriesIterator(List<ThumbnailEntry> entries, int rootIndex) {
            this.entries = entries;
            this.root = Math.max(0, Math.min(rootIndex, entries.size() - 1));
        }

        private int indexAt(int s) {
            return s % 2 == 0 ? root - s / 2 : root + (s + 1) / 2;
        }

        private void skipOutside() {
            while (step < 2 * entries.size() + 1 && (indexAt(step) < 0 || indexAt(step) >= entries.size())) {
                step++;
            }
        }

        @Override
        public boolean hasNext() {
            skipOutside();
            return step < 2 * entries.size() + 1 && !entries.isEmpty();
        }

        @Override
        public ThumbnailEntry next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return entries.get(indexAt(step++));
        }
    }

    public static class Builder {
        private long loadStartDelayMs = C.TIME_UNSET;
        private final List<Wave> waves = new ArrayList<>();

        public Builder() {
        }

        public Builder(LoadingStrategy strategy) {
            loadStartDelayMs = strategy.loadStartDelayMs;
            waves.addAll(strategy.waves);
        }

        public Builder loadStartDelayMs(long delayMs) {
            loadStartDelayMs = delayMs;
            return this;
        }

        public Builder addTimeWave(long interval, TimeUnit unit) {
            if (interval <= 0) {
                throw new IllegalArgumentException("Interval must be positive");
            }
            waves.add(new TimeWave(unit.toMicros(interval)));
            return this;
        }

        public Builder addStepWave(int step) {
            if (step <= 0) {
                throw new IllegalArgumentException("Step must be positive");
            }
            waves.add(new StepWave(step));
            return this;
        }

        public LoadingStrategy get() {
            return new LoadingStrategy(loadStartDelayMs, waves);
        }
    }
}
