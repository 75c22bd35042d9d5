package com.google.android.exoplayer2.upstream;

import java.util.Random;

/**
 * Counts the attempts of a retried operation and gives the exponential back-off delay before the next one.
 * Part of the player SDK's additions to ExoPlayer.
 */
public final class RetryCounter {
    public final int maxAttempts;
    private final long baseDelayMs;
    private final long maxDelayMs;
    private final float backoffFactor;
    private final float fuzzFactor;
    private final Random random = new Random();
    private int currentAttempt;

    public RetryCounter(int maxAttempts, long baseDelayMs, long maxDelayMs, float backoffFactor, float fuzzFactor) {
        this.maxAttempts = maxAttempts;
        this.baseDelayMs = baseDelayMs;
        this.maxDelayMs = maxDelayMs;
        this.backoffFactor = backoffFactor;
        this.fuzzFactor = fuzzFactor;
    }

    /**
     * Counts one more attempt.
     *
     * @return the delay in ms to wait before it, or -1 when all attempts are used up.
     */
    public synchronized long attempt() {
        if (currentAttempt >= maxAttempts) {
            return -1L;
        }
        double delay = baseDelayMs * Math.pow(backoffFactor, currentAttempt);
        currentAttempt++;
        if (fuzzFactor > 0) {
            delay += delay * fuzzFactor * (2 * random.nextDouble() - 1);
        }
        return Math.max(0L, Math.min(maxDelayMs, Math.round(delay)));
    }

    public synchronized int getCurrentAttempt() {
        return currentAttempt;
    }

    public synchronized boolean canRetry() {
        return currentAttempt < maxAttempts;
    }

    public synchronized void reset() {
        currentAttempt = 0;
    }
}
