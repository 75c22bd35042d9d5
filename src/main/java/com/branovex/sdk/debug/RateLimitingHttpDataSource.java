/*
 * Wraps an HTTP data source and slows its reads so throughput stays near the RateLimiter's limit.
 * open and close pass through and replay the buffered start and end events. read compares the
 * bytes counted since the window start with the time that many bits should take at the limit. It
 * then either sleeps for up to 500 ms or, when the lag is larger, keeps a copy of the data and
 * hands it out over several reads, sleeping before each. Byte events from the wrapped source reach
 * listeners only after the delay, through the shared RateLimitTransferListener.
 */
package com.branovex.sdk.debug;

import android.net.Uri;

import com.branovex.logutils.Log;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.HttpRedirectListener;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Clock;

import java.util.List;
import java.util.Map;

/**
 * A Http Data source which hold back data based on the rate limit feature.
 */
class RateLimitingHttpDataSource implements HttpDataSource, HttpRedirectListener.Source {

    private static final long CHUNK_DELAY = 500;
    private static final long MAX_DELAY = 500; // only delay for max. 500 ms
    private static final int MIN_DELAY_BYTES = 1024; // don't delay chunks <= 1024
    private static final long MILLIS_PER_SECOND = 1000;
    private static final String TAG = "RateLimit";


    /**
     * State of held-back data: delayCache holds delayCacheSize bytes, delayChunksOffset is the
     * next byte to serve and delayChunksSize the most handed out per read.
     */
    private int delayCacheSize;
    private int delayChunksOffset;
    private int delayChunksSize;
    private int delayChunks;
    private byte[] delayCache = new byte[8192];

    private final HttpDataSource delegate;
    private long totalBytesRead;
    private RateLimitTransferListener listener;

    private final Clock clock;
    private RateLimiter rateLimiter;

    RateLimitingHttpDataSource(HttpDataSource delegate, RateLimiter rateLimiter,
                               RateLimitTransferListener listener) {
        this.delegate = delegate;
        this.rateLimiter = rateLimiter;
        this.listener = listener;
        this.clock = Clock.DEFAULT;
    }

    /**
     * Integer division, so a limit below 1000 bit/s gives 0, which getDelayTime treats as no
     * limit.
     */
    private long getRatePerMillis() {
        return rateLimiter.getLimit() / MILLIS_PER_SECOND;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        listener.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.totalBytesRead = 0;
        long ret = delegate.open(dataSpec);
        listener.fireStartEvents();
        return ret;

    }

    @Override
    public int read(byte[] data, int offset, int readLength) throws HttpDataSourceException {

        // first check if we have a delay chunk pending
        int ret = createDelayChunkResponse(data, offset, readLength);
        if (ret >= 0) {
            return ret;
        }

        ret = delegate.read(data, offset, readLength);
        if (ret > 0) {


            // The new bytes are counted before totalBytesRead is updated, so the delay covers this
            // read too.
            long delayTime = getDelayTime(this.totalBytesRead + ret);
            boolean flush = false;
            if (delayTime > MAX_DELAY) {
                // delay might be > max delay, use delay chunks
                if (ret > MIN_DELAY_BYTES) {
                    // check if we already have enough space available
                    if (delayCache.length < ret) {
                        // allocate more space if needed
                        delayCache = new byte[ret];
                    }
                    // cut and hold back a chunk of that chunk.
                    System.arraycopy(data, offset, delayCache, 0, ret);
                    delayCacheSize = ret;
                    delayChunksOffset = 0;
                    // One chunk per 500 ms of delay: 8000 bytes read with a 1600 ms delay gives 3
                    // chunks of 2666 bytes, so reads return 2666, 2666, 2666 and then the
                    // remaining 2 bytes.
                    delayChunks = (int) (delayTime / MAX_DELAY);
                    delayChunksSize = ret / delayChunks;
                    if (delayChunksSize == 0) {
                        Log.e(TAG, "Rate limit chunk size 0. Can not delay this!");
                    } else {
                        // The bytes are already in the caller's buffer; copying the first chunk
                        // back only limits how many of them this call returns.
                        listener.prepareDelayedChunkEvents();
                        return createDelayChunkResponse(data, offset, readLength);
                    }
                }
                // Reached for reads of 1024 bytes or less, or when the chunk size came out 0: the
                // bytes are returned whole without sleeping.
                flush = true;
            } else {
                flush = maybeDelay(delayTime);
            }
            this.totalBytesRead += ret;
            maybeResetCounters();
            // If an interrupted sleep returned false, the byte events stay buffered and go out
            // with a later flush.
            if (flush) {
                listener.fireBytesEvents();
                return ret;
            }
        } else {
            // flush any events we got from above
            listener.fireBytesEvents();
        }
        return ret;
    }

    /**
     * Returns -1 when nothing is held back, which includes after close because close sets
     * delayChunksSize to 0.
     */
    private int createDelayChunkResponse(byte[] data, int offset, int readLength) {
        int avail = delayCacheSize - delayChunksOffset;
        avail = Math.min(delayChunksSize, avail);
        if (readLength > 0) {
            avail = Math.min(readLength, avail);
        }
        if (avail > 0) {
            System.arraycopy(delayCache, delayChunksOffset, data, offset, avail);
            totalBytesRead += avail;
            delayChunks--;
            delayChunksOffset += avail;
            long delayTime = getDelayTime(totalBytesRead);
            delayTime = Math.min(MAX_DELAY, delayTime);
            if (maybeDelay(delayTime)) {
                listener.fireDelayedChunkEvent(avail);
            }
            maybeResetCounters();
            return avail;
        } else {
            return -1;
        }
    }

    private void maybeResetCounters() {
        // reset the rate counter at some limit to avoid rounding problems
        if (totalBytesRead >= 1024 * 128) {
            totalBytesRead = 0;
            listener.openTimeMs = clock.elapsedRealtime();
        }
    }


    @Override
    public void close() throws HttpDataSourceException {
        this.totalBytesRead = 0;
        delegate.close();
        delayChunksSize = 0;
        listener.fireEndEvents();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        delegate.setRequestProperty(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        delegate.clearRequestProperty(name);
    }

    @Override
    public void clearAllRequestProperties() {
        delegate.clearAllRequestProperties();
    }


    @Override
    public int getResponseCode() {
        return delegate.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return delegate.getResponseHeaders();
    }

    @Override
    public void setRedirectListener(HttpRedirectListener listener) {
        if (delegate instanceof HttpRedirectListener.Source) {
            ((HttpRedirectListener.Source) delegate).setRedirectListener(listener);
        }
    }

    @Override
    public Uri getUri() {
        return delegate.getUri();
    }

    private boolean maybeDelay(long delayTime) {
        // try to limit the rate
        boolean flush = true;
        // When the sleep is interrupted, the interrupt flag is set again so callers further up
        // still see it.
        if (delayTime > 0) {
            try {
                Thread.sleep(Math.min(delayTime, MAX_DELAY));
            } catch (InterruptedException e) {
                Log.w(TAG, "Download delay interrupted");
                Thread.currentThread().interrupt();
                // hold back the flush if we got interrupted
                flush = false;
            }
        }
        return flush;
    }

    /**
     * Reduces to totalRead * 8 / rate - elapsed: the milliseconds the bits should have taken minus
     * those already passed. With a 1,000,000 bit/s limit the rate is 1000, and 250,000 bytes are
     * 2,000,000 bits, or 2000 ms, so after 1200 ms the delay is 800 ms. With zero elapsed time the
     * double arithmetic gives NaN, which the cast turns into 0; a negative result leads to no
     * sleep.
     */
    private long getDelayTime(long totalRead) {
        long rate = getRatePerMillis();
        if (rate > 0 && totalRead > 0) {
            double time = (clock.elapsedRealtime() - listener.openTimeMs);
            return (long) ((totalRead * 8) / (rate * time) * time - time);
        } else {
            return 0;
        }
    }


}
