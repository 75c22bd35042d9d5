/*
 * Replays a recorded bandwidth trace against a RateLimiter. create() parses lines of start,
 * duration and bitrate into Trace records sorted by end time. start() then posts a task every 100
 * ms that looks up the bitrate for the current trace position and sets it as the limit. The
 * position loops, so the trace repeats until stop() sets startTime to -1 and removes the pending
 * task.
 */
package com.branovex.sdk.debug;

import android.os.Handler;

import com.branovex.logutils.Log;
import com.branovex.utils.StringUtils;
import com.google.android.exoplayer2.util.Clock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RateLimitTracer {
    private static final String TAG = "RateLimitTracer";
    private static final int UPDATE_INTERVAL_MS = 100;
    private static final Comparator<Trace> traceComparator = new Comparator<Trace>() {
        @Override
        public int compare(Trace trace, Trace trace1) {
            return Long.compare(trace.endTimeMs, trace1.endTimeMs);
        }
    };
    private final List<Trace> traces;
    private final RateLimiter rateLimiter;
    private final Handler handler;
    private Clock clock;
    private long offsetMs;
    private long startTime;

    public RateLimitTracer(RateLimiter rateLimiter, List<Trace> traces) {
        this(rateLimiter, traces, Clock.DEFAULT);
    }

    public RateLimitTracer(RateLimiter rateLimiter, List<Trace> traces, Clock clock) {
        this.rateLimiter = rateLimiter;
        this.traces = traces;
        this.clock = clock;
        // The no-argument Handler binds to the calling thread's Looper, so construct on a thread
        // that has one. An empty trace list makes traces.get(0) throw.
        handler = new Handler();
        offsetMs = traces.get(0).startTimeMs;
    }

    public void start() {
        // Removing any pending update first means a second start() restarts the single loop
        // instead of adding another.
        stop();
        startTime = clock.elapsedRealtime();
        handler.postDelayed(updater, UPDATE_INTERVAL_MS);
    }

    public void stop() {
        startTime = -1;
        handler.removeCallbacks(updater);
    }

    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            long rate = getRate();
            Log.d(TAG, "Setting tracer rate limit " + StringUtils.stringForBitrate(rate));
            rateLimiter.setLimit(rate);
            if (startTime >= 0) {
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }

    };

    public long getTraceEndTime(Trace trace) {
        return trace.endTimeMs - offsetMs;
    }

    public long getTraceStartTime(Trace trace) {
        return trace.startTimeMs - offsetMs;
    }

    /**
     * Returns the elapsed time modulo getTraceDurationMs() via the fractional part of their ratio.
     * With a duration of 10000 and 25000 ms elapsed, t1 is 2.5, t2 is 0.5 and the result is 5000.
     */
    public long getTimeInTrace() {
        final long timeInTrace = clock.elapsedRealtime() - startTime;
        double t1 = (double) timeInTrace / (double) getTraceDurationMs();
        double t2 = t1 - (long) t1;
        return (long) (t2 * getTraceDurationMs());
    }

    public long getRate() {
        final long timeInTrace = clock.elapsedRealtime() - startTime;
        long duration = getTraceEndTime(traces.get(traces.size() - 1));

        // Wraps by repeated subtraction: 2500 ms elapsed in a trace whose last end is 1000 ms
        // after offsetMs becomes 500.
        long time = timeInTrace;
        while (time > duration) {
            time -= duration;
        }
        Trace t = new Trace(offsetMs + time, offsetMs + time, -1);
        // A miss returns -(insertion point)-1, which is turned back into the insertion point, the
        // first trace ending later; an exact hit moves on to the next trace. With relative ends
        // 1000, 2000 and 3000, time 1500 picks index 1, time 2000 picks index 2, and time 3000
        // wraps to index 0.
        int index = Collections.binarySearch(traces, t, traceComparator);
        if (index < 0) {
            index = Math.abs(index) - 1;
        } else {
            index += 1;
        }
        if (index >= traces.size()) {
            index = 0;
        }
        if(index < 0) {
            index = 0;
        }
        return traces.get(index).bitrate;
    }

    public static class Trace {
        public final long startTimeMs;
        public final long endTimeMs;
        public final long bitrate;

        Trace(long startTimeMs, long endTimeMs, long bitrate) {
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
            this.bitrate = bitrate;
        }
    }

    private static List<Trace> read(InputStream is) throws IOException {
        final BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        List<Trace> traces = new ArrayList<>();
        while ((line = br.readLine()) != null) {
            // Start, duration and bitrate must be separated by single whitespace characters. A
            // blank line, doubled separators or fewer than three fields throw instead of skipping
            // the line.
            String[] c = line.split("\\s");
            long startMs = Long.parseLong(c[0]);
            long duration = Long.parseLong(c[1]);
            long bitrate = Long.parseLong(c[2]);
            traces.add(new Trace(startMs, startMs + duration, bitrate));
        }
        // getRate's binarySearch and the last-element duration lookups rely on this end-time
        // order.
        Collections.sort(traces, traceComparator);
        return traces;
    }


    public static RateLimitTracer create(RateLimiter rateLimiter, InputStream is) throws IOException {
        List<Trace> traces = read(is);
        return new RateLimitTracer(rateLimiter, traces);
    }

    public List<Trace> getTraces() {
        return Collections.unmodifiableList(traces);
    }

    public long getTraceDurationMs() {
        if (traces == null || traces.size() == 0) {
            return 0;
        } else {
            return traces.get(traces.size() - 1).endTimeMs;
        }
    }

    /**
     * Returns the min allowed bitrate and 0 if traces are still empty
     *
     * @return the minimum bitrate
     */
    public long getMinBitrate() {
        long minBitrate = Long.MAX_VALUE;
        if (traces == null || traces.size() == 0) {
            minBitrate = 0;
        } else {
            for (Trace t : traces) {
                minBitrate = Math.min(minBitrate, t.bitrate);
            }
        }
        return minBitrate;
    }

    /**
     * Returns the max allowed bitrate and 0 if traces are still empty
     *
     * @return the maximum bitrate
     */
    public long getMaxBitrate() {
        long maxBitrate = Long.MIN_VALUE;
        if (traces == null || traces.size() == 0) {
            maxBitrate = 0;
        } else {
            for (Trace t : traces) {
                maxBitrate = Math.max(maxBitrate, t.bitrate);
            }
        }
        return maxBitrate;
    }

    /**
     * Returns the average bitrate and 0 if traces are still empty
     *
     * @return the average bitrate
     */
    public long getAvgBitrate() {
        long avgBitrate = 0;
        if (traces == null || traces.size() == 0) {
            avgBitrate = 0;
        } else {
            for (Trace t : traces) {
                avgBitrate += t.bitrate;
            }
            // Integer division truncates: bitrates 1000, 2000 and 2500 sum to 5500 and average to
            // 1833.
            avgBitrate = avgBitrate / traces.size();
        }
        return avgBitrate;
    }
}
