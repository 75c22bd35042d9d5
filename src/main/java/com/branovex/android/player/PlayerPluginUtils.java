/*
 * Static helpers for the player plugins; the one helper builds an ExoPlayer
 * LoadErrorHandlingPolicy from a NetworkConfiguration. The policy picks the manifest or the
 * segments retry configuration by the load's data type. It refuses retries for errors that cannot
 * heal or that the configuration does not list. It takes the delay from a fresh retry counter, and
 * it excludes a rendition for a minute after certain HTTP errors.
 */
package com.branovex.android.player;

import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RetryConfiguration;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.RetryCounter;

import java.io.FileNotFoundException;

/**
 * Helpers of the {@link PlayerPlugin}s.
 */
final class PlayerPluginUtils {
    /**
     * Sixty seconds of exclusion for a rendition that answered 403, 404, 410 or 416.
     */
    private static final long BLOCKLIST_DURATION_MS = 60_000;

    private PlayerPluginUtils() {
    }

    /**
     * The load error handling of a content: manifests are retried as the manifest retry configuration of
     * the network configuration says, everything else as its segments retry configuration says (attempts,
     * exponential back-off, retried HTTP codes).
     */
    static LoadErrorHandlingPolicy loadErrorHandlingPolicy(final NetworkConfiguration networkConfiguration) {
        return new LoadErrorHandlingPolicy() {
            @Override
            public long getRetryDelayMsFor(LoadErrorInfo info) {
                // Walks the whole cause chain, so a missing file or a parse error wrapped in
                // another exception still stops retries.
                for (Throwable t = info.exception; t != null; t = t.getCause()) {
                    if (t instanceof FileNotFoundException || t instanceof ParserException) {
                        return C.TIME_UNSET; // retrying cannot help
                    }
                }
                RetryConfiguration configuration = info.mediaLoadData.dataType == C.DATA_TYPE_MANIFEST
                        ? networkConfiguration.manifestRetryConfiguration : networkConfiguration.segmentsRetryConfiguration;
                // A missing configuration disables retries. Example: with maxAttempts 3, error
                // counts 1 to 3 get a delay and the fourth error stops.
                if (configuration == null || info.errorCount > configuration.maxAttempts) {
                    return C.TIME_UNSET;
                }
                if (info.exception instanceof HttpDataSource.InvalidResponseCodeException
                        && !configuration.retryCode(((HttpDataSource.InvalidResponseCodeException) info.exception).responseCode)) {
                    return C.TIME_UNSET;
                }
                if (!(info.exception instanceof HttpDataSource.InvalidResponseCodeException) && !configuration.retryException(info.exception)) {
                    return C.TIME_UNSET;
                }
                // A new counter is stepped errorCount times, so the returned delay is the value of
                // the current attempt; for the second error, the second attempt's value is used.
                // With an errorCount of 0 the loop never runs and TIME_UNSET is returned.
                RetryCounter counter = configuration.toCounter();
                long delayMs = C.TIME_UNSET;
                for (int i = 0; i < info.errorCount; i++) {
                    delayMs = counter.attempt();
                }
                // A negative counter result becomes TIME_UNSET, which ends retries.
                return delayMs < 0 ? C.TIME_UNSET : delayMs;
            }

            @Override
            public long getBlacklistDurationMsFor(LoadErrorInfo info) {
                // a missing rendition is avoided for a while, other errors are retried
                if (info.exception instanceof HttpDataSource.InvalidResponseCodeException) {
                    int code = ((HttpDataSource.InvalidResponseCodeException) info.exception).responseCode;
                    return code == 403 || code == 404 || code == 410 || code == 416 ? BLOCKLIST_DURATION_MS : C.TIME_UNSET;
                }
                return C.TIME_UNSET;
            }

            @Override
            public int getMinimumLoadableRetryCount(int dataType) {
                RetryConfiguration configuration = dataType == C.DATA_TYPE_MANIFEST
                        ? networkConfiguration.manifestRetryConfiguration : networkConfiguration.segmentsRetryConfiguration;
                // Reports the configured attempt count so ExoPlayer's loader does not give up
                // before that many retries; without a configuration it is 0.
                return configuration != null ? configuration.maxAttempts : 0;
            }
        };
    }
}
