/*
 * Chooses which video track ExoPlayer loads by delegating each decision to one pluggable
 * adaptation algorithm, picked from the ABR configuration's method and optionally wrapped by a
 * trick-play layer. ExoPlayer calls updateSelectedTrack and evaluateQueueSize, the chosen
 * algorithm returns an immutable AbrSelection, and the outer class then steps away from
 * blocklisted or disabled tracks, logs the choice and notifies the controller's listeners. The
 * common-ABR algorithm can also ask for a running download to be aborted: its progress listener
 * sets cancelChunkLoad, which shouldCancelChunkLoad hands to ExoPlayer once and clears. Track
 * indexes here follow ExoPlayer's ordering, where index 0 is the highest bitrate. All settings are
 * read through ConfigurationWrapper, live from the PlayerController when there is one and
 * otherwise from defaults.
 */
package com.branovex.android.player;

import android.os.SystemClock;
import android.util.SparseIntArray;

import com.branovex.abr.gen.BitrateInfo;
import com.branovex.abr.gen.CommonAbr;
import com.branovex.abr.gen.Configuration;
import com.branovex.abr.gen.State;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The player's video track custom selection algorithm
 */
class VideoTrackSelection extends BaseTrackSelection {

    /**
     * Factory to instantiate a new VideoTrackSelection instance
     */
    public final static class Factory implements ExoTrackSelection.Factory {

        /**
         * Shared by every selection this factory creates, so all of them read the same controller,
         * renderer and configuration.
         */
        private final ConfigurationWrapper configurationWrapper;
        /**
         * Remembers the meter the previous selection ended up using, so later selections reuse it
         * instead of building a new one.
         */
        private BandwidthMeter bandwidthMeter;

        /**
         * Without a controller, ConfigurationWrapper builds its own default load control, ABR and
         * buffer configurations.
         */
        Factory() {
            this(null, null);
        }

        Factory(PlayerController controller, Renderer renderer) {
            this.configurationWrapper = new ConfigurationWrapper(controller, renderer);
        }

        /**
         * Passes a null meter, so the new selection gets the meter kept from an earlier creation,
         * or has its algorithm build one.
         */
        public VideoTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return createTrackSelection(group, null, tracks);
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(Definition[] definitions, BandwidthMeter bandwidthMeter,
                                                         MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            // ExoPlayer's helper calls back once for each adaptive definition, and the player's
            // meter is passed through to every selection it builds.
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions, new TrackSelectionUtil.AdaptiveTrackSelectionFactory() {
                @Override
                public ExoTrackSelection createAdaptiveTrackSelection(Definition definition) {
                    return createTrackSelection(definition.group, bandwidthMeter, definition.tracks);
                }
            });
        }

        /**
         * The order matters: a non-null meter from the player is stored first, then swapped for
         * the meter the algorithm really uses. For example, a player DefaultBandwidthMeter is
         * wrapped in an ExoDefaultBandwidthMeter, and that wrapper is stored so the next
         * selection's instanceof check reuses it. Iterating and flip algorithms report null here,
         * which clears the stored meter.
         */
        private VideoTrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            if (bandwidthMeter != null) {
                this.bandwidthMeter = bandwidthMeter;
            }
            VideoTrackSelection videoTrackSelection = new VideoTrackSelection(group, tracks, configurationWrapper, this.bandwidthMeter);
            this.bandwidthMeter = videoTrackSelection.getBandwidthMeter();
            return videoTrackSelection;
        }

    }

    /**
     * Contract every selection strategy implements. The outer class forwards track updates, abort
     * checks and enable/disable calls to it.
     */
    private abstract class AbrAlgorithm {

        VideoTrackSelection videoTrackSelection;

        AbrAlgorithm(VideoTrackSelection videoTrackSelection) {
            this.videoTrackSelection = videoTrackSelection;
        }

        /**
         * Returns the track to use as an index into this selection. The constructor calls it with
         * zero position and buffer, nowMs of Long.MIN_VALUE and null iterators. evaluateQueueSize
         * also passes null iterators.
         */
        abstract AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] iterators);

        /**
         * Called from the outer enable after the base class; most strategies need nothing here.
         */
        void enable() {

        }

        /**
         * Called from the outer disable after the base class.
         */
        void disable() {

        }

        /**
         * Returns true to ask for the running chunk download to be cancelled.
         */
        abstract boolean abortDownload(long loadedBytes, long totalBytes, long elapsedMs);

        /**
         * Null tells the factory this strategy has no meter worth reusing.
         */
        BandwidthMeter getBandwidthMeter() {
            return null;
        }

    }

    /**
     * Algorithm that iterates through all variants
     */
    private class IteratingAdaptation extends AbrAlgorithm {

        /**
         * Starts at -1 so the first call wraps around to the last index, the lowest bitrate.
         */
        int last = -1;

        IteratingAdaptation(VideoTrackSelection videoTrackSelection) {
            super(videoTrackSelection);
        }

        @Override
        public AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] iterators) {
            // Walks the indexes downwards and wraps. With three tracks the calls return 2, 1, 0,
            // 2, 1, and so on.
            last--;
            if (last < 0) {
                last = videoTrackSelection.tracks.length - 1;
            }
            return new AbrSelection(last, C.SELECTION_REASON_ADAPTIVE, "Iterating", 0);
        }

        @Override
        public boolean abortDownload(long loadedBytes, long totalBytes, long elapsedMs) {
            return false;
        }
    }

    /**
     * Algorithm that flips between the lowest and the highest quality
     */
    private class FlipAdaptation extends AbrAlgorithm {

        /**
         * -1 means no selection yet, so the first call picks the lowest quality.
         */
        int last = -1;

        FlipAdaptation(VideoTrackSelection videoTrackSelection) {
            super(videoTrackSelection);
        }

        @Override
        public AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] iterators) {
            // Alternates between the last index (lowest bitrate) and index 0 (highest). A first
            // call or a previous 0 gives the last index; anything else gives 0.
            if (last == -1 || last == 0) {
                last = videoTrackSelection.length - 1;
            } else {
                last = 0;
            }
            return new AbrSelection(last, C.SELECTION_REASON_ADAPTIVE, "Flip", 0);
        }

        @Override
        public boolean abortDownload(long loadedBytes, long totalBytes, long elapsedMs) {
            return false;
        }
    }

    /**
     * AbrAlgorithm that solely relies on the BandwidthMeter.
     */
    private class NetworkBasedAdaptation extends AbrAlgorithm {

        /**
         * Chosen once in the constructor. The controller wrapper's current delegate comes first,
         * then a passed-in ExoDefaultBandwidthMeter. Otherwise a new one is built from the ABR
         * settings.
         */
        private final BandwidthMeter bandwidthMeter;

        NetworkBasedAdaptation(VideoTrackSelection videoTrackSelection, BandwidthMeter bandwidthMeter) {
            super(videoTrackSelection);
            if (configurationWrapper.playerController != null && configurationWrapper.playerController.getBandwidthMeterWrapper().getDelegate() != null) {
                this.bandwidthMeter = configurationWrapper.playerController.getBandwidthMeterWrapper().getDelegate();
            } else if (bandwidthMeter instanceof ExoDefaultBandwidthMeter) {
                this.bandwidthMeter = bandwidthMeter;
            } else {
                this.bandwidthMeter = new ExoDefaultBandwidthMeter(new DefaultBandwidthMeter.Builder(PlayerSDK.getContext())
                        .setSlidingWindowMaxWeight(configurationWrapper.getAbrConfiguration().percentileWeight)
                        .setInitialBitrateEstimate(configurationWrapper.getAbrConfiguration().maxInitialBitrate)
                        .build(), configurationWrapper.playerController, configurationWrapper.getAbrConfiguration().useCMSD);
            }
        }

        /**
         * Uses the outer selection's current index as the reference point for hysteresis. It is -1
         * before any selection has been made.
         */
        public AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] iterators) {
            int currentTrackIndex = abrSelection.index;
            AbrConfiguration config = videoTrackSelection.configurationWrapper.getAbrConfiguration();
            long bitrateEstimate = bandwidthMeter.getBitrateEstimate();
            // An estimate exactly equal to the configured initial bitrate is treated as "no real
            // measurement yet". That value is then used whole, without the safety fraction.
            boolean isDefaultValue = bitrateEstimate == config.maxInitialBitrate;
            long reportedBitrateEstimate;
            if (isDefaultValue) {
                reportedBitrateEstimate = config.maxInitialBitrate;
            } else {
                // Only part of a measured estimate is trusted: for example 5,000,000 bps with a
                // fraction of 0.75 gives 3,750,000 bps.
                reportedBitrateEstimate = (long) (bitrateEstimate * config.bandwidthFraction);
            }

            // a manual initial track selection is returned immediately
            if (isDefaultValue || config.keepInitialSelection) {
                if (config.initialTrackSelection == SdkConsts.VIDEO_QUALITY_LOWEST) {
                    return new AbrSelection(videoTrackSelection.tracks.length - 1, C.SELECTION_REASON_INITIAL, "Manual initial Lowest Quality", -1);
                } else if (config.initialTrackSelection == SdkConsts.VIDEO_QUALITY_HIGHEST) {
                    return new AbrSelection(0, C.SELECTION_REASON_INITIAL, "Manual initial Highest Quality", -1);
                } else if (config.initialTrackSelection >= 0) {
                    return new AbrSelection(config.initialTrackSelection, C.SELECTION_REASON_INITIAL, "Manual initial Index " + config.initialTrackSelection, -1);
                }
            }

            // Track bitrates are scaled by speed, because faster playback uses media faster than
            // real time.
            float playbackSpeedMultiplier = configurationWrapper.getPlaybackSpeed();
            int bestTrackSoFar = 0;
            // Scans from the highest bitrate down and stops at the first track that fits. If none
            // fits, the loop ends on the last, lowest track. Example: bitrates 6M, 3M, 1M at speed
            // 1.5 against 4M gives 9M, then 4.5M, then 1.5M, which fits, so index 2.
            for (int i = 0; i < videoTrackSelection.length; i++) {
                Format format = videoTrackSelection.getFormat(i);
                if (Math.round(format.bitrate * playbackSpeedMultiplier) <= reportedBitrateEstimate) {
                    bestTrackSoFar = i;
                    break;
                } else {
                    bestTrackSoFar = i;
                }
            }
            // Hysteresis, skipped before the first selection. A step up is refused while the
            // buffer is short, and a step down is refused while the buffer is long. Either way the
            // current track is kept.
            if (currentTrackIndex >= 0) {
                Format currentFormat = getFormat(currentTrackIndex);
                Format selectedFormat = getFormat(bestTrackSoFar);

                // respect the buffer limits for quality switches
                if (selectedFormat.bitrate > currentFormat.bitrate && bufferedDurationUs < config.minDurationForQualityIncreaseUs) {
                    // ignore since we don't have enough buffer to switch up
                    return new AbrSelection(currentTrackIndex, C.SELECTION_REASON_ADAPTIVE, "Unchanged because Buffer < Min-Duration-For-Quality-Increase", reportedBitrateEstimate);
                } else if (selectedFormat.bitrate < currentFormat.bitrate && bufferedDurationUs >= config.maxDurationForQualityDecreaseUs) {
                    return new AbrSelection(currentTrackIndex, C.SELECTION_REASON_ADAPTIVE, "Unchanged because Buffer >= Max-Duration-For-Quality-Decrease", reportedBitrateEstimate);
                }
            }

            // While the estimate is still the default, the reason is reported as initial and the
            // estimate as -1. The outer class then shows the configured initial bitrate instead.
            return new AbrSelection(bestTrackSoFar, isDefaultValue ? C.SELECTION_REASON_INITIAL : C.SELECTION_REASON_ADAPTIVE, "Bandwidth Based", isDefaultValue ? -1 : reportedBitrateEstimate);
        }

        @Override
        public void enable() {
            // Installs this meter as the controller wrapper's delegate, so the controller reports
            // this strategy's estimate. A meter that is itself the wrapper is skipped, which would
            // otherwise make the wrapper delegate to itself.
            if (!(bandwidthMeter instanceof BandwidthMeterWrapper) && configurationWrapper.playerController != null) {
                configurationWrapper.playerController.getBandwidthMeterWrapper().setDelegate(bandwidthMeter);
            }
        }

        @Override
        public void disable() {
            // Removes the delegate again when the selection is disabled.
            if (!(bandwidthMeter instanceof BandwidthMeterWrapper) && configurationWrapper.playerController != null) {
                configurationWrapper.playerController.getBandwidthMeterWrapper().setDelegate(null);
            }
        }

        @Override
        public boolean abortDownload(long loadedBytes, long totalBytes, long elapsedMs) {
            return false;
        }

        @Override
        BandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }
    }

    /**
     * Wraps another strategy for trick-play mode. It either pins one fixed track or, when only a
     * bitrate cap applies, passes everything on to the wrapped strategy.
     */
    private class TrickPlayAdaptation extends AbrAlgorithm {

        private final TrickplayConfiguration trickplayConfiguration;
        /**
         * Caches the fixed trick-play choice. It is separate from the outer selection's field of
         * the same name.
         */
        private AbrSelection abrSelection;
        private final BandwidthMeter delegateBandwidthMeter;
        private AbrAlgorithm delegate;

        TrickPlayAdaptation(VideoTrackSelection videoTrackSelection, TrickplayConfiguration trickplayConfiguration, AbrAlgorithm delegate) {
            super(videoTrackSelection);
            this.trickplayConfiguration = trickplayConfiguration;
            // The wrapped strategy is used only when a finite, non-zero bitrate cap is set and no
            // specific trick-play track is given. In every other case a fixed track is chosen.
            if (trickplayConfiguration.maxTrackBitrate != 0 && trickplayConfiguration.maxTrackBitrate != Integer.MAX_VALUE && trickplayConfiguration.trickplayTrack == null) {
                this.delegate = delegate;
            } else {
                this.delegate = null;
            }
            // Read from the constructor argument, so the wrapped strategy's meter is still
            // reported to the factory even when that strategy is dropped.
            this.delegateBandwidthMeter = delegate.getBandwidthMeter();
        }

        /**
         * An explicit trick-play track wins when one of this group's formats matches it. Otherwise
         * the bitrate cap decides.
         */
        AbrSelection selectInitialTrack() {
            int length = length();
            int selectedIndex = -1;
            if (trickplayConfiguration.trickplayTrack != null) {
                Format trickplayFormat = trickplayConfiguration.trickplayTrack.getFormat();
                for (int i = 0; i < length; i++) {
                    if (matches(trickplayFormat, getFormat(i))) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if (selectedIndex == -1) {
                // A cap of Integer.MAX_VALUE takes the highest track. Any other non-zero cap takes
                // the first track from the top at or below it, falling back to the lowest. No cap
                // takes the lowest track. Example: 6M, 3M, 1M with a 4M cap gives index 1.
                if (trickplayConfiguration.maxTrackBitrate != 0) {
                    if (trickplayConfiguration.maxTrackBitrate == Integer.MAX_VALUE) {
                        selectedIndex = 0;
                    } else {
                        selectedIndex = length - 1;
                        for (int i = 0; i < length; i++) {
                            if (getFormat(i).bitrate <= trickplayConfiguration.maxTrackBitrate) {
                                selectedIndex = i;
                                break;
                            }
                        }
                    }
                } else {
                    selectedIndex = length - 1;
                }
            }
            // Also stored here so that updateSelectedTrack keeps returning the same fixed choice.
            abrSelection = new AbrSelection(selectedIndex, C.SELECTION_REASON_TRICK_PLAY, "Trickplay selection", -1);
            return abrSelection;
        }

        @Override
        AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] iterators) {
            // Without a delegate the fixed choice is computed once and then returned unchanged.
            if (delegate == null) {
                if (abrSelection == null) {
                    abrSelection = selectInitialTrack();
                }
                return abrSelection;
            } else {
                return delegate.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, nowMs, iterators);
            }
        }

        @Override
        boolean abortDownload(long loadedBytes, long totalBytes, long elapsedMs) {
            // Aborts are left to the wrapped strategy; a fixed trick-play track never aborts.
            if (delegate != null) {
                return delegate.abortDownload(loadedBytes, totalBytes, elapsedMs);
            }
            return false;
        }

        @Override
        void enable() {
            if (delegate != null) {
                delegate.enable();
            }
        }

        @Override
        void disable() {
            if (delegate != null) {
                delegate.disable();
            }
        }

        @Override
        BandwidthMeter getBandwidthMeter() {
            // Returns the meter captured at construction, even when no delegate was kept.
            return delegateBandwidthMeter;
        }
    }

    /**
     * AbrAlgorithm that solely relies on the CommonABR library.
     */
    private class NetworkCommonAdaptation extends AbrAlgorithm {

        /**
         * Length of one media chunk, learned from the chunk iterators and passed to the library on
         * every evaluation. It stays 0 until a chunk with known times is seen.
         */
        long chunkLengthMs = 0;
        /**
         * Holds the library's index from an accepted abort until the next update applies it. -1
         * means no abort is pending.
         */
        private long abortIndex = -1;
        private final BranovexBandwidthMeter bandwidthMeter;
        /**
         * Library state is indexed in the opposite order to this selection: its index 0 is the
         * lowest bitrate.
         */
        private State state = new State();
        private CommonAbr commonAbr;

        NetworkCommonAdaptation(VideoTrackSelection videoTrackSelection, BandwidthMeter bandwidthMeter) {
            super(videoTrackSelection);

            // Adds formats from the last track to the first, so the library receives them in
            // rising bitrate order.
            for (int i = videoTrackSelection.length - 1; i >= 0; i--) {
                state.addFormat(toCommonAbrFormat(videoTrackSelection.getFormat(i)));
            }

            if (bandwidthMeter instanceof BranovexBandwidthMeter) {
                this.bandwidthMeter = (BranovexBandwidthMeter) bandwidthMeter;
            } else {
                // The bandwidth meter is built from the same ABR settings. Its progress listener
                // lets the active strategy abort a running download.
                this.bandwidthMeter = new BranovexBandwidthMeter.Builder().setDefaultBitrateEstimate(configurationWrapper.getAbrConfiguration().maxInitialBitrate)//
                        .setEstimateFraction(configurationWrapper.getAbrConfiguration().bandwidthFraction)//
                        .setPercentileWeight(configurationWrapper.getAbrConfiguration().percentileWeight)//
                        .setPercentile(configurationWrapper.getAbrConfiguration().percentile)//
                        .setBytesThreshold(configurationWrapper.getAbrConfiguration().bytesThreshold)//
                        .setTimeThresholdMs(configurationWrapper.getAbrConfiguration().timeThresholdMs) //
                        .setMinSampledBytes(configurationWrapper.getAbrConfiguration().minSampledBytes) //
                        .setPlayerController(configurationWrapper.playerController)//
                        .setDownloadProgressListener(new BranovexBandwidthMeter.DownloadProgressListener() {
                            @Override
                            public void onDownloadProgress(long elapsedMs, long totalBytes, long bytesLoaded) {

                                AbrConfiguration abrConfiguration = configurationWrapper.getAbrConfiguration();
                                // While a manual format selection is active, aborts are never
                                // requested.
                                if (abrSelection.reason == C.SELECTION_REASON_MANUAL
                                        && abrConfiguration != null
                                        && abrConfiguration.manualSelection != null) {
                                    // no ABR when manual media track selection
                                } else {
                                    // let a selected algorithm decide to abort.
                                    boolean shouldAbort = algorithm.abortDownload(bytesLoaded, totalBytes, elapsedMs);
                                    if (shouldAbort) {
                                        // Read and cleared by shouldCancelChunkLoad on ExoPlayer's
                                        // side.
                                        cancelChunkLoad = true;
                                    }
                                }
                            }
                        })//
                        .useCMSD(configurationWrapper.getAbrConfiguration().useCMSD)//
                        .build();
            }

            this.commonAbr = new CommonAbr();
            // Settings are passed to the library as strings. Buffer thresholds are converted from
            // microseconds to milliseconds first.
            Configuration configuration = new Configuration();
            // minimum amount of content that we need to buffered before we switch up.
            configuration.put("minDurationQualityIncreaseMs", String.valueOf(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().minDurationForQualityIncreaseUs)));
            //  if the quality has to be switched down and the buffer is longer than this we don't switch down.
            configuration.put("maxDurationQualityDecreaseMs", String.valueOf(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().maxDurationForQualityDecreaseUs)));
            // bandwidth fraction that the abort penalty should cost until fully recovered
            configuration.put("abortedDownloadPenalty", "0.2");
            // relative recovery per second when the abort penalty should recede
            configuration.put("abortedDownloadRecovery", "0.05");
            // penalty applied to the estimate when the buffer declines
            configuration.put("bufferDegradationPenalty", String.valueOf(configurationWrapper.getAbrConfiguration().degradationPenalty));
            // see above
            configuration.put("bufferDegradationRecovery", String.valueOf(configurationWrapper.getAbrConfiguration().degradationRecovery));
            // see above
            configuration.put("bufferDegradationSampleSize", String.valueOf(configurationWrapper.getAbrConfiguration().minDegradationSamples));
            // how much the buffer needs to decline to be caught as a declining buffer
            configuration.put("bufferDegregationSlope", "-0.05");
            // use as much as possible of the available bandwidth when we reach a low buffer condition (aggressive decrease)
            configuration.put("bandwidthFractionWhenBelowMinDuration", "1.0");
            // only a single abort is permitted
            configuration.put("permitMultipleAborts", "false");

            // If the library refuses to create the algorithm, commonAbr is set to null.
            // updateSelectedTrack then always returns index 0, and abortDownload keeps the current
            // index.
            boolean created = commonAbr.create("NBA", configuration);
            if (!created) {
                Log.e(TAG, "Can't create common NBA algorithm, the ABR will not work");
                this.commonAbr = null;
            }
        }

        public AbrSelection updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long nowMs, MediaChunkIterator[] iterators) {
            if (commonAbr == null) {
                return new AbrSelection(0, 0, "No C-ABR library loaded", -1);
            }

            // The estimate info tells whether any real measurement exists yet, and drives both the
            // manual-initial path and the reported reason.
            BitrateInfo bitrateEstimateInfo = bandwidthMeter.getEstimateBitrateInfo();
            // a manual initial track selection is returned immediately
            if (bitrateEstimateInfo.getIsDefault() || configurationWrapper.getAbrConfiguration().keepInitialSelection) {
                // Returns the configured initial choice and mirrors it into the library state in
                // reversed order. With four tracks, "lowest" stores 0, "highest" stores 3, and
                // selection 1 stores 2. An out-of-range selection stores 0 but is still returned
                // as given.
                synchronized (this) {
                    int selection = configurationWrapper.getAbrConfiguration().initialTrackSelection;
                    if (selection == SdkConsts.VIDEO_QUALITY_LOWEST) {
                        state.setCurrentBitrateIdx(0);
                        return new AbrSelection(videoTrackSelection.tracks.length - 1, C.SELECTION_REASON_INITIAL, "Manual initial Lowest Quality", -1);
                    } else if (selection == SdkConsts.VIDEO_QUALITY_HIGHEST) {
                        state.setCurrentBitrateIdx(videoTrackSelection.tracks.length - 1);
                        return new AbrSelection(0, C.SELECTION_REASON_INITIAL, "Manual initial Highest Quality", -1);
                    } else if (selection >= 0) {
                        if (selection < videoTrackSelection.tracks.length) {
                            state.setCurrentBitrateIdx((videoTrackSelection.tracks.length - 1 - selection));
                        } else {
                            Log.w(TAG, "Can not translate initial track selection " + selection + " to valid format. Using index 0 for internal selection");
                            state.setCurrentBitrateIdx(0);
                        }
                        return new AbrSelection(selection, C.SELECTION_REASON_INITIAL, "Manual initial Index " + selection, -1);
                    }
                }
            }

            long defaultEffectiveBitrateEstimate = bandwidthMeter.getBitrateEstimate();
            // An abort accepted in abortDownload is applied here before any new evaluation. The
            // switch is counted and the track is reported with the abort reason.
            if (abortIndex >= 0) {
                synchronized (this) {
                    long abortTemp = abortIndex;
                    if (abortTemp != state.getCurrentBitrateIdx()) {
                        state.setQualitySwitchCount(this.state.getQualitySwitchCount() + 1);
                    }
                    state.setPreviousBitrateIdx(state.getCurrentBitrateIdx());
                    state.setCurrentBitrateIdx((int) abortTemp);
                    abortIndex = -1;
                    return new AbrSelection(fromCommonAbrIndex(abortTemp), SdkConsts.SELECTION_REASON_ABORT, "C-ABR " + state.getTriggerReason(), defaultEffectiveBitrateEstimate);
                }
            }
            // Takes the chunk length from the first iterator that yields a chunk with valid start
            // and end times. For example, 2,000,000 to 6,000,000 µs gives 4000 ms. next() advances
            // the iterator.
            if (iterators != null) {
                for (MediaChunkIterator iterator : iterators) {
                    if (iterator != null && iterator.next()) {
                        long chunkStartTime = iterator.getChunkStartTimeUs();
                        long chunkEndTime = iterator.getChunkEndTimeUs();
                        if (chunkStartTime >= 0 && chunkEndTime >= 0) {
                            // This is a known chunk with a valid start and end time.
                            this.chunkLengthMs = (chunkEndTime - chunkStartTime) / 1000;
                            break;
                        }
                    }
                }
            }

            // Guards the shared State against abortDownload, which runs from the meter's
            // download-progress callback on another path.
            synchronized (this) {
                boolean isSeeking = false;
                long maxSeekableTimeMs = 0;
                boolean isBuffering = false;
                boolean isPlaying = true;
                if (configurationWrapper.playerController != null) {
                    isSeeking = configurationWrapper.playerController.isSeeking();
                    maxSeekableTimeMs = configurationWrapper.playerController.getSeekRangeEndUs() / 1000;
                    // Playing is true when paused or playing, so other states such as buffering
                    // count as not playing.
                    isBuffering = configurationWrapper.playerController.getPlayerState() == PlayerController.State.Buffering;
                    isPlaying = configurationWrapper.playerController.getPlayerState() == PlayerController.State.Pausing
                            || configurationWrapper.playerController.getPlayerState() == PlayerController.State.Playing;
                }
                state.setIsSeeking(isSeeking);
                state.setPlaybackSpeed(configurationWrapper.getPlaybackSpeed());
                state.setMaxBufferSizeMs(configurationWrapper.getBufferConfiguration().highMediaTimeMs);
                state.setSeekRangeEndMs(maxSeekableTimeMs);
                state.setSafeBufferSizeMs(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().safeBufferSizeUs));
                state.setChunkLengthMs(this.chunkLengthMs);
                state.setDownloadTimeFactor(configurationWrapper.getAbrConfiguration().downloadTimeFactor);
                state.setNowMs(nowMs);
                state.setPlayheadMs(TimeUtils.us2ms(playbackPositionUs));
                // The previous buffer size is copied before it is overwritten, so the library can
                // see whether the buffer is growing or shrinking.
                state.setLastBufferSizeMs(state.getCurrentBufferSizeMs());
                state.setIsPlaying(isPlaying);
                if (isBuffering) {
                    // treat the buffer as empty while the player is buffering
                    state.setCurrentBufferSizeMs(0);
                } else {
                    state.setCurrentBufferSizeMs(TimeUtils.us2ms(bufferedDurationUs));
                }
                state.setLastSegmentDownloadMs(bandwidthMeter.getLastSegmentDownloadMs());

                // Returns an index in the library's rising-bitrate order; fromCommonAbrIndex
                // translates it back below.
                long selectedTrackIdx = commonAbr.evaluate(state, bandwidthMeter.getCommonABRBandwidthMeter());

                // Null iterators come from the constructor and from evaluateQueueSize. These calls
                // reset the library's evaluation counter.
                if (iterators == null) {
                    // heartbeat evaluation is resetting the counter
                    state.setEvaluationCounter(0);
                }

                // the abort observation is only respected during a single call
                state.setAbortedDownloadCount(0);

                // A switch is counted only when the index really changes. The previous index is
                // recorded before the current one is replaced.
                if (selectedTrackIdx != state.getCurrentBitrateIdx()) {
                    state.setQualitySwitchCount(state.getQualitySwitchCount() + 1);
                }
                state.setPreviousBitrateIdx(state.getCurrentBitrateIdx());
                state.setCurrentBitrateIdx((int) selectedTrackIdx);
                // As in the bandwidth strategy, a default estimate is reported with the initial
                // reason and -1.
                return new AbrSelection(fromCommonAbrIndex(selectedTrackIdx), bitrateEstimateInfo.getIsDefault() ? C.SELECTION_REASON_INITIAL : C.SELECTION_REASON_ADAPTIVE, "C-ABR " + state.getTriggerReason(), bitrateEstimateInfo.getIsDefault() ? -1 : defaultEffectiveBitrateEstimate);
            }
        }

        /**
         * Returns true if an on-going download should be aborted.
         *
         * @param loadedBytes  The number of bytes loaded for the given chunk
         * @param totalBytes   The total number of bytes
         * @param elapsedMs    The time since starting the download
         * @return true if the current download should be aborted.
         */
        @Override
        public boolean abortDownload(long loadedBytes, long totalBytes, long elapsedMs) {
            // Refreshes the shared library state with live controller values and asks the library
            // whether the current download should be abandoned. A different index returned with a
            // trigger reason counts as an abort.
            long bufferSizeUs = 0;
            if (configurationWrapper.playerController != null) {
                bufferSizeUs = configurationWrapper.playerController.getBufferSizeTime();
                // A negative buffer size from the controller means it is unknown, and then no
                // abort is attempted.
                if (bufferSizeUs < 0) {
                    // no abort while the buffer size is unknown
                    return false;
                }
            }
            synchronized (this) {
                boolean isSeeking = false;
                long maxSeekableTimeMs = 0;
                if (configurationWrapper.playerController != null) {
                    isSeeking = configurationWrapper.playerController.isSeeking();
                    maxSeekableTimeMs = configurationWrapper.playerController.getSeekRangeEndUs() / 1000;
                }
                state.setIsSeeking(isSeeking);
                state.setPlaybackSpeed(configurationWrapper.getPlaybackSpeed());
                state.setMaxBufferSizeMs(configurationWrapper.getBufferConfiguration().highMediaTimeMs);
                state.setSeekRangeEndMs(maxSeekableTimeMs);
                state.setSafeBufferSizeMs(TimeUtils.us2ms(configurationWrapper.getAbrConfiguration().safeBufferSizeUs));
                state.setChunkLengthMs(this.chunkLengthMs);
                state.setDownloadTimeFactor(configurationWrapper.getAbrConfiguration().downloadTimeFactor);
                // Time is read from the clock here, because the progress callback provides no
                // timestamp.
                long nowMs = SystemClock.elapsedRealtime();
                state.setNowMs(nowMs);
                state.setLastBufferSizeMs(state.getCurrentBufferSizeMs());
                // Without a controller, playhead and buffer size stay as the last evaluation left
                // them.
                if (configurationWrapper.playerController != null) {
                    state.setPlayheadMs(TimeUtils.us2ms(configurationWrapper.playerController.getPosition()));
                    state.setCurrentBufferSizeMs(TimeUtils.us2ms(bufferSizeUs));
                }

                state.setLastSegmentDownloadMs(bandwidthMeter.getLastSegmentDownloadMs());
                int currentBitrateIdx = state.getCurrentBitrateIdx();
                long selectedTrackIdx = currentBitrateIdx;

                // Without the library, the selected index equals the current one, so the method
                // never aborts.
                if (this.commonAbr != null) {
                    selectedTrackIdx = commonAbr.abortDownload(state, bandwidthMeter.getCommonABRBandwidthMeter(), loadedBytes, totalBytes, elapsedMs);
                }

                String triggerReason = state.getTriggerReason();
                // An abort is accepted only when the library names a trigger. The target index is
                // kept for the next update, and true makes the listener set cancelChunkLoad.
                if (selectedTrackIdx != currentBitrateIdx && triggerReason != null) {
                    Log.w(TAG, "Abort download with trigger " + triggerReason + " buffer " + state.getCurrentBufferSizeMs() + " local " + bufferSizeUs + " Estimate: " + StringUtils.stringForBitrate(bandwidthMeter.getEstimateBps()));
                    abortIndex = selectedTrackIdx;
                    return true;
                } else if (selectedTrackIdx != currentBitrateIdx && triggerReason == null) {
                    Log.w(TAG, "Ignoring abort request without a trigger reason. The abort wanted to switch from " + currentBitrateIdx + " to " + selectedTrackIdx);
                }
            }
            // Any abort not accepted on this call leaves nothing pending, including one stored by
            // an earlier call.
            abortIndex = -1;
            return false;
        }

        /**
         * Only bitrate, height and width are passed to the library.
         */
        private com.branovex.abr.gen.Format toCommonAbrFormat(Format format) {
            com.branovex.abr.gen.Format cabrFormat = new com.branovex.abr.gen.Format();
            cabrFormat.setBitrate(format.bitrate);
            cabrFormat.setHeight(format.height);
            cabrFormat.setWidth(format.width);
            return cabrFormat;
        }

        @Override
        public void enable() {
            // Makes the controller's wrapper report this strategy's meter while the selection is
            // enabled.
            if (configurationWrapper.playerController != null) {
                configurationWrapper.playerController.getBandwidthMeterWrapper().setDelegate(bandwidthMeter);
            }
        }

        @Override
        public void disable() {
            if (configurationWrapper.playerController != null) {
                configurationWrapper.playerController.getBandwidthMeterWrapper().setDelegate(null);
            }
        }

        /**
         * Converts the library's rising-bitrate index back to this selection's order. With four
         * tracks, library index 0 becomes 3 and 3 becomes 0. Values below range map to the lowest
         * track and values above range to the highest.
         */
        private int fromCommonAbrIndex(long index) {
            if (index < 0) {
                Log.w(TAG, "Can not translate index " + index + " to format. Using highest quality index " + (videoTrackSelection.length - 1));
                return videoTrackSelection.length - 1;
            } else if (index >= videoTrackSelection.length) {
                Log.w(TAG, "Can not translate index " + index + " to format. Using lowest quality index " + 0);
                return 0;
            } else {
                return videoTrackSelection.length - 1 - (int) index;
            }
        }

        @Override
        BandwidthMeter getBandwidthMeter() {
            return bandwidthMeter;
        }
    }

    private static final String TAG = "VideoTrackSelection";
    /**
     * Per-track disabled flags indexed like the track array. enabledTracksCount is kept in step by
     * disableTrack.
     */
    private final boolean[] disabledTracksIndexArray;
    private final AbrAlgorithm algorithm;
    private final ConfigurationWrapper configurationWrapper;
    /**
     * Set when blocklistAndTruncate blocklists a track. evaluateQueueSize then cuts the queue at
     * the first queued chunk of a blocklisted track and clears the flag.
     */
    private boolean needBlocklistedTruncate;
    /** Set when the ABR aborts the running download; ExoPlayer cancels it through {@link #shouldCancelChunkLoad}. */
    private volatile boolean cancelChunkLoad;
    /** Selection reason reported when switching away from a blocklisted track, by track index. */
    private final SparseIntArray blocklistReasons = new SparseIntArray();

    /**
     * Tracks blocklisted without a recorded reason report SELECTION_REASON_UNKNOWN.
     */
    private int blocklistReason(int index) {
        return blocklistReasons.get(index, C.SELECTION_REASON_UNKNOWN);
    }

    @Override
    public boolean shouldCancelChunkLoad(long playbackPositionUs, Chunk loadingChunk, List<? extends MediaChunk> queue) {
        // The flag is handed out only once: the read clears it, so one abort request cancels one
        // load.
        boolean cancel = cancelChunkLoad;
        cancelChunkLoad = false;
        return cancel;
    }
    /**
     * Index -1 means no selection yet. The constructor replaces it before ExoPlayer can read it.
     */
    private AbrSelection abrSelection = new AbrSelection(-1, C.SELECTION_REASON_UNKNOWN, "", -1);
    private int enabledTracksCount;
    /**
     * True when evaluateQueueSize has already run the algorithm. The next updateSelectedTrack then
     * reuses that result instead of evaluating again.
     */
    private boolean updatedInQueueSizeEvaluation = false;

    /**
     * Builds the strategy named by the ABR configuration, with the bandwidth-based one as the
     * default. The strategy may be wrapped for trick-play, and a first selection is made here so
     * getSelectedIndex is valid at once.
     */
    private VideoTrackSelection(TrackGroup group, int[] tracks, ConfigurationWrapper configurationWrapper, BandwidthMeter bandwidthMeter) {
        super(group, tracks);
        this.configurationWrapper = configurationWrapper;
        this.disabledTracksIndexArray = new boolean[tracks.length];
        enabledTracksCount = tracks.length;
        AbrConfiguration config = configurationWrapper.getAbrConfiguration();
        AbrAlgorithm algorithm;
        switch (config.method) {
            case AbrConfiguration.METHOD_ITERATE:
                algorithm = new IteratingAdaptation(this);
                break;
            case AbrConfiguration.METHOD_FLIP:
                algorithm = new FlipAdaptation(this);
                break;
            case AbrConfiguration.METHOD_COMMON_NBA:
                algorithm = new NetworkCommonAdaptation(this, bandwidthMeter);
                break;
            default:
                algorithm = new NetworkBasedAdaptation(this, bandwidthMeter);
                break;
        }
        TrickplayConfiguration trickplayConfiguration = configurationWrapper.getTrickplayConfiguration();
        // In trick-play mode the manual and keep-initial settings below are not applied.
        if (trickplayConfiguration != null) {
            TrickPlayAdaptation trickPlayAdaptation = new TrickPlayAdaptation(this, trickplayConfiguration, algorithm);
            this.algorithm = trickPlayAdaptation;
            abrSelection = trickPlayAdaptation.selectInitialTrack();
        } else {
            this.algorithm = algorithm;
            // A manual format that matches no track yields -1, so the algorithm below picks
            // instead.
            if (config.manualSelection != null) {
                abrSelection = new AbrSelection(findManuallySelectedTrack(config), C.SELECTION_REASON_MANUAL, "", -1);
            }
            if (abrSelection.index < 0) {
                // Initial evaluation with no position, buffer or chunk data. Long.MIN_VALUE marks
                // the missing time.
                abrSelection = algorithm.updateSelectedTrack(0, 0, Long.MIN_VALUE, null);
            }
            // Marking the choice as manual makes updateSelectedTrack keep it from then on.
            if (config.keepInitialSelection) {
                abrSelection = abrSelection.copyWithReason(C.SELECTION_REASON_MANUAL, "Keep-Initial");
            }
        }
    }

    @Override
    public int getSelectedIndex() {
        return abrSelection.index;
    }

    @Override
    public int getSelectionReason() {
        return abrSelection.reason;
    }

    @Override
    public void onDiscontinuity() {
    }

    /**
     * Runs the algorithm unless a manual or kept selection is fixed, steps away from unusable
     * tracks, then logs and notifies listeners.
     */
    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        AbrConfiguration config = configurationWrapper.getAbrConfiguration();
        // A fixed selection skips the algorithm. Listeners are still notified, using the
        // controller's own bitrate estimate.
        if (abrSelection.reason == C.SELECTION_REASON_MANUAL && (config.manualSelection != null || config.keepInitialSelection)) {
            logFormatChange(bufferedDurationUs);
            PlayerController playerController = configurationWrapper.playerController;
            if (playerController != null) {
                long bitrate = configurationWrapper.playerController.getBitrateEstimate();
                playerController.getPlayerListeners().fireVideoQualityChanged(playerController, abrSelection.index, C.SELECTION_REASON_MANUAL, "Manual Selection", bufferedDurationUs, bitrate);
            }
            return;
        }
        long nowMs = SystemClock.elapsedRealtime();
        // Skipped while evaluateQueueSize has just set the selection; that flag is reset only by
        // evaluateQueueSize.
        if (!updatedInQueueSizeEvaluation) {
            abrSelection = algorithm.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, nowMs, mediaChunkIterators);
        }
        // First searches toward index 0, which means higher bitrates, then from the original index
        // upwards. Example with four tracks: 2 blocklisted, 1 disabled, 0 blocklisted, so the
        // upward search gives 3. If every track is unusable the selection stays as it is.
        if (isBlacklisted(abrSelection.index, nowMs) || isTrackDisabled(abrSelection.index)) {
            // Blacklisted/disabled track, select something else.
            int idx = abrSelection.index;
            while (idx >= 0 && (isBlacklisted(idx, nowMs) || isTrackDisabled(idx))) {
                idx--;
            }
            if (idx < 0) {
                idx = abrSelection.index;
                while (idx < length() && (isBlacklisted(idx, nowMs) || isTrackDisabled(idx))) {
                    idx++;
                }
            }
            if (idx < 0 || idx >= length()) {
                // Can not find any other quality to switch to, keep the quality
            } else {
                // The reason is the one recorded when the original track was blocklisted.
                abrSelection = new AbrSelection(idx, blocklistReason(abrSelection.index), "Current selection blocklisted switch from " + abrSelection.index + " to " + idx, abrSelection.bitrateEstimate);
            }
        }
        logFormatChange(bufferedDurationUs);
        PlayerController playerController = configurationWrapper.playerController;
        if (playerController != null) {
            // A negative estimate means "initial", so listeners get the configured initial bitrate
            // instead.
            long bitrate = abrSelection.bitrateEstimate < 0 ? config.maxInitialBitrate : abrSelection.bitrateEstimate;
            playerController.getPlayerListeners().fireVideoQualityChanged(playerController, abrSelection.index, abrSelection.reason, abrSelection.reasonDescription, bufferedDurationUs, bitrate);
        }
    }

    /**
     * Returns the first track whose size, bitrate, codecs and frame rate equal the manual format,
     * or -1.
     */
    private int findManuallySelectedTrack(AbrConfiguration config) {
        if (config.manualSelection == null) {
            return -1;
        }
        for (int i = 0; i < this.length; i++) {
            Format format = getFormat(i);
            if (matches(config.manualSelection, format)) {
                return i;
            }
        }
        Log.w(TAG, "No format matches manual format selection: " + formatToString(config.manualSelection));
        return -1;
    }

    /**
     * Returns false when the format is not in this group, and true if the track is already
     * blocklisted. The reason and the truncate flag are set only on a new blocklisting, and the
     * flag follows whether that blocklisting succeeded.
     */
    boolean blocklistAndTruncate(Format format, long blacklistDurationMs, int blacklistReason) {
        int trackIndex = this.indexOf(format);
        if (trackIndex == C.INDEX_UNSET) {
            return false;
        }
        boolean blocklisted = true;
        if (!isBlacklisted(trackIndex, SystemClock.elapsedRealtime())) {
            blocklisted = blacklist(trackIndex, blacklistDurationMs);
            blocklistReasons.put(trackIndex, blacklistReason);
            needBlocklistedTruncate = blocklisted;
        }
        return blocklisted;
    }

    /**
     * Decides how many queued chunks to keep. Everything from the returned index on is discarded
     * and reloaded, so returning queue.size() keeps all of them.
     */
    @Override
    public synchronized int evaluateQueueSize(long playbackPositionUs, List<? extends MediaChunk> queue) {

        // Nothing to discard for an empty queue or a manual selection. The flag is cleared so the
        // next update runs the algorithm.
        if (queue.isEmpty() || abrSelection.reason == C.SELECTION_REASON_MANUAL) {
            updatedInQueueSizeEvaluation = false;
            return queue.size();
        }

        AbrConfiguration config = configurationWrapper.getAbrConfiguration();
        float speed = configurationWrapper.getPlaybackSpeed();

        int size = queue.size();
        MediaChunk last = queue.get(size - 1);
        // Buffered playout time up to the end of the last queued chunk. Example: chunk end at 20
        // s, position at 12 s, speed 2 gives 8 s of media and 4 s of playout.
        long durationUs = last.endTimeUs - playbackPositionUs;
        long durationToPlayUs = Util.getPlayoutDurationForMediaDuration(durationUs, speed);

        boolean hasEnoughQueued = durationToPlayUs >= config.minDurationToRetainAfterDiscardUs;
        // True only when some but not all tracks are disabled; with none enabled there is nothing
        // better to switch to.
        boolean hasTracksDisabled = this.enabledTracksCount != 0 && this.enabledTracksCount != tracks.length;
        // With too little buffer and no disabled or blocklisted tracks to react to, the whole
        // queue is kept.
        if (!hasEnoughQueued && !hasTracksDisabled && !needBlocklistedTruncate) {
            updatedInQueueSizeEvaluation = false;
            return size;
        }
        // The algorithm is rerun with the playout time as the buffer. Its result replaces the
        // current selection, and the flag makes the next updateSelectedTrack reuse it.
        AbrSelection abrSelection = algorithm.updateSelectedTrack(playbackPositionUs, durationToPlayUs, SystemClock.elapsedRealtime(), null);
        updatedInQueueSizeEvaluation = true;
        this.abrSelection = abrSelection;
        Format selectedFormat = getFormat(abrSelection.index);

        if (abrSelection.reason == C.SELECTION_REASON_MANUAL) {
            return size;
        }
        for (int i = 0; i < size; i++) {
            MediaChunk chunk = queue.get(i);
            Format format = chunk.trackFormat;
            // Chunks that have already started playing are never discarded.
            if (playbackPositionUs >= chunk.startTimeUs) {
                continue;
            }
            int trackIndex = indexOf(format);

            // A queued chunk of a disabled track is dropped together with everything after it, but
            // only while at least one track is neither disabled nor blocklisted.
            if (hasTracksDisabled && trackIndex != C.INDEX_UNSET && isTrackDisabled(trackIndex)) {
                long nowMs = SystemClock.elapsedRealtime();
                boolean hasOtherAvailableTracks = false;
                // only truncate if we still have at least one non-blocklisted and non-disabled track
                for (int j = 0; j < disabledTracksIndexArray.length; j++) {
                    if (!disabledTracksIndexArray[j] && !isBlacklisted(j, nowMs)) {
                        hasOtherAvailableTracks = true;
                        break;
                    }
                }
                if (hasOtherAvailableTracks) {
                    // truncate immediately if a track in the buffer is disabled
                    Log.d(TAG, "Disabled track: reduced queue size from " + size + " to " + i);
                    return i;
                }
            }
            // Handles a pending blocklist truncation once: the queue is cut at the first chunk of
            // a still-blocklisted track.
            if (trackIndex != C.INDEX_UNSET && needBlocklistedTruncate && isBlacklisted(trackIndex, SystemClock.elapsedRealtime())) {
                needBlocklistedTruncate = false;
                // truncate immediately if a queued track is blocklisted
                return i;
            }

            // Low-quality chunks are discarded only when enough is buffered and more than one
            // track is enabled. The chunk must also start at least the retain duration ahead of
            // playback.
            if (hasEnoughQueued && (enabledTracksCount > 1)) {
                long mediaDurationUntilStartOfChunk = chunk.startTimeUs - playbackPositionUs;
                long playoutDurationUntilStartOfChunkUs = Util.getPlayoutDurationForMediaDuration(mediaDurationUntilStartOfChunk, speed);
                boolean tooLateToRetainForMinDuration = playoutDurationUntilStartOfChunkUs >= config.minDurationToRetainAfterDiscardUs;
                // discard queued SD chunks that are below the newly selected quality
                if (tooLateToRetainForMinDuration) {
                    // A chunk counts as SD when it is below the new track's bitrate and height and
                    // smaller than 1280x720. Unknown width or height never counts. Example: a
                    // 960x540 chunk against a newly selected 1920x1080 track.
                    boolean isSD = format.bitrate < selectedFormat.bitrate//
                            && format.height != Format.NO_VALUE//
                            && format.height < 720//
                            && format.width != Format.NO_VALUE//
                            && format.width < 1280//
                            && format.height < selectedFormat.height;
                    if (isSD) {
                        Log.d(TAG, "SD track: reduced queue size from " + size + " to " + i);
                        return i;
                    }
                }
            }
        }

        return size;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public void enable() {
        // The base class is enabled first, then the strategy registers its meter with the
        // controller.
        super.enable();
        algorithm.enable();
    }

    @Override
    public void disable() {
        super.disable();
        algorithm.disable();
    }

    /**
     * The count changes only on a real transition, so repeated calls with the same value keep it
     * correct. Out-of-range indexes are ignored.
     */
    synchronized void disableTrack(int disableTrackIndex, boolean disabled) {
        if (disableTrackIndex >= 0 && disableTrackIndex < disabledTracksIndexArray.length) {
            if (disabledTracksIndexArray[disableTrackIndex] != disabled) {
                this.disabledTracksIndexArray[disableTrackIndex] = disabled;
                if (disabled) {
                    enabledTracksCount--;
                } else {
                    enabledTracksCount++;
                }
            }
        }
    }

    boolean isTrackDisabled(int trackIndex) {
        if (trackIndex >= 0 && trackIndex < disabledTracksIndexArray.length) {
            return disabledTracksIndexArray[trackIndex];
        }
        // Out-of-range indexes count as disabled, so callers treat them as unusable.
        return true;
    }

    /**
     * False when the current selection is not manual. Otherwise true, unless the new request is
     * itself manual with a format, in which case true only if that format differs from the
     * selected one.
     */
    boolean resetTrackOnManualSelection(Format format, int reason) {
        if (getSelectionReason() == C.SELECTION_REASON_MANUAL) {
            if (format != null && reason == C.SELECTION_REASON_MANUAL) {
                return !Util.areEqual(format, getSelectedFormat());
            }
            return true;
        }
        return false;
    }

    /**
     * Writes one log line with reason, buffer levels, allocator fill, estimate, the up/down
     * thresholds, the index and the selected format.
     */
    private void logFormatChange(long bufferDurationUs) {
        AbrConfiguration config = configurationWrapper.getAbrConfiguration();
        BranovexLoadControl loadControl = configurationWrapper.getLoadControl();

        Log.i(TAG, StringUtils.format(Locale.ENGLISH, "Track selection [T: %s (%s)] [BT: %s] [BM: %s] [BE: %s] [SB: %s/%s] [I: %d/%d] [F: %s]",//
                SdkConsts.selectionReasonToString(abrSelection.reason),//
                abrSelection.reasonDescription,//
                bufferTimesToString(bufferDurationUs, loadControl),//
                loadControlToString(loadControl),//
                bitrateToString(abrSelection.bitrateEstimate, config),
                StringUtils.stringForTime(config.minDurationForQualityIncreaseUs, TimeUnit.MICROSECONDS),
                StringUtils.stringForTime(config.maxDurationForQualityDecreaseUs, TimeUnit.MICROSECONDS),
                abrSelection.index, tracks.length,//
                formatToString(getSelectedFormat())));

    }

    /**
     * Formats are treated as equal on width, height, bitrate, codecs and frame rate only; other
     * Format fields are ignored.
     */
    static boolean matches(Format a, Format b) {
        return a.width == b.width //
                && a.height == b.height //
                && a.bitrate == b.bitrate //
                && Util.areEqual(a.codecs, b.codecs) //
                && a.frameRate == b.frameRate;
    }

    /**
     * Minimum and maximum buffer targets are added when a load control is available.
     */
    private static String bufferTimesToString(long bufferedDurationUs, BranovexLoadControl loadControl) {
        if (loadControl != null) {
            return String.format("C:%s|Min:%s|Max:%s",//
                    StringUtils.stringForTime(bufferedDurationUs, TimeUnit.MICROSECONDS),//
                    StringUtils.stringForTime(loadControl.getMinBufferUs(), TimeUnit.MICROSECONDS),//
                    StringUtils.stringForTime(loadControl.getMaxBufferUs(), TimeUnit.MICROSECONDS));
        } else {
            return String.format("C:%s",//
                    StringUtils.stringForTime(bufferedDurationUs, TimeUnit.MICROSECONDS));
        }
    }

    /**
     * Shows bytes allocated as a percentage of the target buffer size. Returns an empty string
     * without a load control or allocator.
     */
    private static String loadControlToString(BranovexLoadControl loadControl) {
        String s = null;
        if (loadControl != null && loadControl.getAllocator() != null) {
            int targetBufferSize = loadControl.getTargetBufferSize();
            double percent = (((double) loadControl.getAllocator().getTotalBytesAllocated() / (double) targetBufferSize) * 100.0);

            s = StringUtils.format(Locale.ENGLISH, "%.2f%% C:%s|T:%s",//
                    percent,
                    StringUtils.stringForComputerSize(loadControl.getAllocator().getTotalBytesAllocated()),//
                    StringUtils.stringForComputerSize(targetBufferSize));
        }
        if (s == null) {
            s = "";
        }
        return s;
    }

    /**
     * Renders a format as width x height, bitrate, codecs and frame rate.
     */
    private static String formatToString(Format format) {
        if (format == null) {
            return "Format{null}";
        }
        String s = StringUtils.format(Locale.ENGLISH, "%dx%d @ %s %s %.2f fps",//
                format.width, format.height,//
                StringUtils.stringForBitrate(format.bitrate), format.codecs, format.frameRate);
        if (s == null) {
            s = "";
        }
        return s;
    }

    /**
     * A negative value prints the configured initial bitrate marked as initial. Otherwise the
     * first figure is the value times (2 - fraction), for example 3,000,000 with 0.75 prints as
     * 3,750,000, followed by the value itself and the fraction.
     */
    private static String bitrateToString(long bitrate, AbrConfiguration config) {
        String bitrateString;
        if (bitrate < 0) {
            bitrateString = StringUtils.stringForBitrate(config.maxInitialBitrate) + " (Initial)";
        } else {
            bitrateString = StringUtils.format(Locale.ENGLISH, "%s (Effective: %s Fraction: %.2f)", //
                    StringUtils.stringForBitrate((long) (bitrate * (1.0 - config.bandwidthFraction + 1.0))), //
                    StringUtils.stringForBitrate(bitrate),//
                    config.bandwidthFraction);
            if (bitrateString == null) {
                bitrateString = "UNKNOWN";
            }
        }
        return bitrateString;
    }

    /**
     * Used by the factory to carry the meter over to the next selection.
     */
    private BandwidthMeter getBandwidthMeter() {
        return algorithm.getBandwidthMeter();
    }

    /**
     * Immutable result of one decision. Replacing the outer field swaps index, reason, description
     * and estimate together.
     */
    private static class AbrSelection {
        final int index;
        final int reason;
        final String reasonDescription;
        /**
         * -1 when no real estimate backs the selection.
         */
        final long bitrateEstimate;

        private AbrSelection(int index, int reason, String reasonDescription, long bitrateEstimate) {
            this.index = index;
            this.reason = reason;
            this.reasonDescription = reasonDescription;
            this.bitrateEstimate = bitrateEstimate;
        }

        AbrSelection copyWithReason(int reason, String description) {
            return new AbrSelection(index, reason, description, bitrateEstimate);
        }

        /**
         * Keeps reason and estimate while changing only the index and description.
         */
        AbrSelection copyWithIndex(int index, String description) {
            return new AbrSelection(index, reason, description, bitrateEstimate);
        }
    }

    /**
     * Settings lookup used throughout. With a controller every getter reads the controller's
     * current value on each call; without one, the defaults built in the constructor are used.
     */
    private static class ConfigurationWrapper {
        private final BranovexLoadControl loadControl;
        private final AbrConfiguration abrConfiguration;
        private final BufferConfiguration bufferConfiguration;
        private final PlayerController playerController;
        private final Renderer renderer;

        private ConfigurationWrapper(PlayerController playerController, Renderer renderer) {
            this.playerController = playerController;
            this.renderer = renderer;
            // With a controller the local fields stay null, because every getter goes to the
            // controller instead.
            if (playerController == null) {
                // defaults when there is no controller
                this.loadControl = new BranovexLoadControl(new BufferConfiguration());
                this.abrConfiguration = new AbrConfiguration.Builder().get();
                this.bufferConfiguration = new BufferConfiguration.Builder().get();
            } else {
                this.loadControl = null;
                this.abrConfiguration = null;
                this.bufferConfiguration = null;
            }
        }

        BranovexLoadControl getLoadControl() {
            return playerController != null ? playerController.getLoadControl() : loadControl;
        }

        AbrConfiguration getAbrConfiguration() {
            return playerController != null ? playerController.getAbrConfiguration() : abrConfiguration;
        }

        BufferConfiguration getBufferConfiguration() {
            return playerController != null ? playerController.getBufferConfiguration() : bufferConfiguration;
        }

        /**
         * Returns null unless the controller is in trick-play mode, so the constructor only wraps
         * a strategy in that mode.
         */
        TrickplayConfiguration getTrickplayConfiguration() {
            if (playerController != null) {
                return playerController.isTrickplayMode() ? playerController.getTrickplayConfiguration() : null;
            }
            return null;
        }

        /**
         * Defaults to normal speed without a controller.
         */
        float getPlaybackSpeed() {
            return playerController != null ? playerController.getSpeed() : 1;
        }
    }
}
