/*
 * Measures network transfers and feeds completed samples to the ABR library's meter, which owns
 * the estimate. Overlapping network transfers are merged into one sample. The first
 * onTransferStart starts the clock and resets the byte count, onBytesTransferred adds bytes and
 * reports progress, and the last onTransferEnd adds the total bytes and elapsed time as one sample
 * and notifies the bandwidth listeners. The counters are guarded by the instance lock, while
 * listener and meter calls run outside it. Non-network transfers are ignored in every callback.
 */
package com.branovex.android.player;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.branovex.abr.gen.BitrateInfo;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * The bandwidth meter of the common ABR: it measures the network transfers of the player (as a
 * {@link TransferListener}) and feeds them to the ABR library's meter ({@link #getCommonABRBandwidthMeter()}),
 * whose sliding-percentile estimate the ABR evaluates. The progress of each running download is reported
 * to a {@link DownloadProgressListener} so that the ABR may abort it.
 */
public class BranovexBandwidthMeter implements BandwidthMeter, TransferListener {

    /** Progress of a running download. */
    public interface DownloadProgressListener {
        void onDownloadProgress(long elapsedMs, long totalBytes, long bytesLoaded);
    }

    /**
     * Holds the estimate; every estimate getter in this class delegates to it.
     */
    private final com.branovex.abr.gen.BandwidthMeter commonMeter;
    private final BandwidthMeter.EventListener.EventDispatcher eventDispatcher = new BandwidthMeter.EventListener.EventDispatcher();
    private final DownloadProgressListener progressListener;
    private final PlayerController playerController;
    private final boolean useCMSD;
    /**
     * Number of network transfers currently open. A sample lasts from when this count rises above
     * zero until it returns to zero.
     */
    private int streamCount;
    private long transferStartMs;
    private long sampleBytes;
    /**
     * Length from the DataSpec of the transfer that opened the current sample. It is LENGTH_UNSET
     * when unknown, which suppresses progress reports.
     */
    private long totalBytes = C.LENGTH_UNSET;
    private long lastSegmentDownloadMs;

    private BranovexBandwidthMeter(Builder b) {
        // The Builder values, which default to AbrConfiguration constants, are passed straight to
        // the library meter.
        commonMeter = new com.branovex.abr.gen.BandwidthMeter(b.defaultBitrateEstimate, b.estimateFraction, b.percentileWeight,
                b.percentile, b.bytesThreshold, b.timeThresholdMs, b.minSampledBytes);
        progressListener = b.progressListener;
        playerController = b.playerController;
        useCMSD = b.useCMSD;
    }

    public com.branovex.abr.gen.BandwidthMeter getCommonABRBandwidthMeter() {
        return commonMeter;
    }

    /** The current estimate and whether it is still the default (not enough samples yet). */
    public BitrateInfo getEstimateBitrateInfo() {
        return commonMeter.getEstimate();
    }

    /** The raw throughput estimate in bits per second. */
    public long getEstimateBps() {
        return commonMeter.getEstimate().getBitrate();
    }

    /** The estimate reduced by the configured bandwidth fraction. */
    @Override
    public long getBitrateEstimate() {
        // Callers of BandwidthMeter see this reduced value, and it is also the estimate sent with
        // each bandwidthSample event.
        return commonMeter.getEffectiveEstimate();
    }

    /** Duration of the last completed download, in ms. */
    public synchronized long getLastSegmentDownloadMs() {
        return lastSegmentDownloadMs;
    }

    /** Whether the server's CMSD (Common Media Server Data) headers are taken into account. */
    public boolean isUsingCMSD() {
        return useCMSD;
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    @Nullable
    @Override
    public TransferListener getTransferListener() {
        // The meter is its own transfer listener, so data sources report their transfers directly
        // to it.
        return this;
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        eventDispatcher.addListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) {
            return;
        }
        // Only the transfer that raises the count from zero resets the sample. Later overlapping
        // transfers add their bytes to the same count, while totalBytes keeps the first transfer's
        // length.
        if (streamCount++ == 0) {
            transferStartMs = SystemClock.elapsedRealtime();
            sampleBytes = 0;
            totalBytes = dataSpec.length;
        }
    }

    @Override
    public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (!isNetwork) {
            return;
        }
        long elapsedMs;
        long loaded;
        long total;
        // Takes a consistent snapshot under the lock, then calls the listener after releasing it,
        // so the lock is not held while the listener runs.
        synchronized (this) {
            sampleBytes += bytesTransferred;
            elapsedMs = SystemClock.elapsedRealtime() - transferStartMs;
            loaded = sampleBytes;
            total = totalBytes;
        }
        // Example: 500000 of 1000000 bytes after 250 ms calls onDownloadProgress(250, 1000000,
        // 500000). No progress is reported while elapsed time is 0 ms or when the length is
        // unknown.
        if (progressListener != null && total != C.LENGTH_UNSET && elapsedMs > 0) {
            progressListener.onDownloadProgress(elapsedMs, total, loaded);
        }
    }

    @Override
    public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (!isNetwork) {
            return;
        }
        long elapsedMs;
        long bytes;
        synchronized (this) {
            // An end with no open transfer is ignored, so the count never goes negative. While
            // other transfers remain open, the sample continues.
            if (streamCount <= 0 || --streamCount > 0) {
                return;
            }
            elapsedMs = SystemClock.elapsedRealtime() - transferStartMs;
            bytes = sampleBytes;
            lastSegmentDownloadMs = elapsedMs;
        }
        // Samples with zero bytes or zero duration are dropped. Example: 2000000 bytes over 1000
        // ms is added as one sample, and the event carries 1000, 2000000 and the reduced estimate.
        // The elapsed time is cast to int for the event.
        if (elapsedMs > 0 && bytes > 0) {
            commonMeter.addSample(bytes, elapsedMs);
            eventDispatcher.bandwidthSample((int) elapsedMs, bytes, getBitrateEstimate());
        }
    }

    public static class Builder {
        /**
         * Each default comes from AbrConfiguration, so a builder with nothing set matches the ABR
         * configuration defaults.
         */
        private long defaultBitrateEstimate = AbrConfiguration.DEFAULT_MAX_INITIAL_BITRATE;
        private double estimateFraction = AbrConfiguration.DEFAULT_BANDWIDTH_FRACTION;
        private int percentileWeight = AbrConfiguration.DEFAULT_PERCENTILE_WEIGHT;
        private double percentile = AbrConfiguration.DEFAULT_PERCENTILE;
        private long bytesThreshold = AbrConfiguration.DEFAULT_THRESHOLD_BYTES;
        private long timeThresholdMs = AbrConfiguration.DEFAULT_THRESHOLD_TIME_MS;
        private long minSampledBytes = AbrConfiguration.DEFAULT_MIN_SAMPLED_BYTES;
        private DownloadProgressListener progressListener;
        private PlayerController playerController;
        private boolean useCMSD;

        public Builder setDefaultBitrateEstimate(long bitrate) { this.defaultBitrateEstimate = bitrate; return this; }
        public Builder setEstimateFraction(double fraction) { this.estimateFraction = fraction; return this; }
        public Builder setPercentileWeight(int weight) { this.percentileWeight = weight; return this; }
        public Builder setPercentile(double percentile) { this.percentile = percentile; return this; }
        public Builder setBytesThreshold(long bytes) { this.bytesThreshold = bytes; return this; }
        public Builder setTimeThresholdMs(long ms) { this.timeThresholdMs = ms; return this; }
        public Builder setMinSampledBytes(long bytes) { this.minSampledBytes = bytes; return this; }
        public Builder setDownloadProgressListener(DownloadProgressListener listener) { this.progressListener = listener; return this; }
        public Builder setPlayerController(PlayerController controller) { this.playerController = controller; return this; }
        public Builder useCMSD(boolean useCMSD) { this.useCMSD = useCMSD; return this; }

        public BranovexBandwidthMeter build() {
            return new BranovexBandwidthMeter(this);
        }
    }
}
