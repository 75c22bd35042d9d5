/*
 * Writes debug log lines about downloads, video decoding, timeline periods and load control for
 * one player controller. The constructor creates one listener of each kind, always registers the
 * streaming listener and the request/response modifier, and registers the others according to
 * DebugPlugin flags read only at that moment; the enable and disable methods add or remove them
 * afterwards. The streaming listener also checks a DebugPlugin flag on every event, so each kind
 * of download log can be switched without re-registering. One video renderer listener object
 * serves two registrations: renderer callbacks store the decoder counters, and player position
 * updates log them.
 */
package com.branovex.sdk.debug;

import android.os.Bundle;
import android.view.Surface;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.AbstractStreamingEventListener;
import com.branovex.android.player.LoadControlListener;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.TimelineListener;
import com.branovex.android.player.VideoRendererListener;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.logutils.Log;
import com.branovex.utils.StringUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class DebugPlayerControllerComponent implements PlayerControllerPlugin.Component {

    /**
     * Only period changes are logged; timeline changes are ignored.
     */
    private static final class DebugTimelineListener implements TimelineListener {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onPeriodChanged(Timeline.Period period) {
            // A null period is reported as the end of playable periods. An unset duration is
            // printed as undefined instead of the TIME_UNSET sentinel value.
            if (period != null) {
                Log.d("DebugPlugin", "Period change to: id = " + (period.id != null ? period.id.toString() : null)
                    + " duration = " + (period.durationUs != C.TIME_UNSET ? period.durationUs : "undefined") + " us");
            } else {
                Log.d("DebugPlugin", "No more periods to play");
            }
        }
    }

    /**
     * Each callback returns early unless its DebugPlugin flag is set at the time of the event, so
     * toggling a flag takes effect on the next event.
     */
    private static class DebugStreamingListener extends AbstractStreamingEventListener {

        private final DebugPlugin debugPlugin;
        /**
         * Used only to read the current buffer time when a discard is logged.
         */
        private final PlayerController playerController;

        public DebugStreamingListener(DebugPlugin debugPlugin, PlayerController playerController) {
            this.debugPlugin = debugPlugin;
            this.playerController = playerController;
        }

        @Override
        public void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, int adaptiveSourceIndex, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, int attempt, int maxAttempts,
                Map<String, List<String>> responseHeaders) {

            if (!debugPlugin.getLogDownloadStarted()) {
                return;
            }

            // Only the request fields are logged here, since no size or timing exists yet.
            StringBuilder builder = new StringBuilder("Download started.");
            appendBasicRequestData(dataSpec, dataType, trackType, format, mediaStartTimeMs, mediaEndTimeMs, builder);

            Log.d("DebugPlugin", builder.toString());
        }

        @Override
        public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, int adaptiveSourceIndex, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded,
                long loadDurationMs, int attempt, int maxAttempts, Map<String, List<String>> responseHeaders) {

            if (!debugPlugin.getLogDownloadCompleted()) {
                return;
            }

            StringBuilder builder = new StringBuilder("Download completed.");
            appendBasicRequestData(dataSpec, dataType, trackType, format, mediaStartTimeMs, mediaEndTimeMs, builder);

            Utils.append("Loaded", StringUtils.stringForComputerSize(bytesLoaded), builder);
            Utils.append("Download-Time", Utils.millisecondTimeToString(loadDurationMs), builder);
            // Bits per second from bytes and milliseconds: 500,000 bytes in 2000 ms is 4,000,000
            // bits over 2.0 s, so 2,000,000 bps. Dividing by 1000d keeps fractions of a second, so
            // 250 ms counts as 0.25 s rather than 0.
            long bitrate = (long) (((8 * bytesLoaded) / (loadDurationMs / 1000d)));
            Utils.append("Speed", StringUtils.stringForBitrate(bitrate), builder);

            Log.d("DebugPlugin", builder.toString());
        }

        @Override
        public void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, int adaptiveSourceIndex, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded,
                long loadDurationMs, int attempt, int maxAttempts, Map<String, List<String>> responseHeaders) {

            if (!debugPlugin.getLogDownloadCanceled()) {
                return;
            }

            StringBuilder builder = new StringBuilder("Download canceled.");
            appendBasicRequestData(dataSpec, dataType, trackType, format, mediaStartTimeMs, mediaEndTimeMs, builder);

            // Same fields as a completed load, computed over the bytes received before
            // cancellation.
            Utils.append("Loaded", StringUtils.stringForComputerSize(bytesLoaded), builder);
            Utils.append("Download-Time", Utils.millisecondTimeToString(loadDurationMs), builder);
            long bitrate = (long) (((8 * bytesLoaded) / (loadDurationMs / 1000d)));
            Utils.append("Speed", StringUtils.stringForBitrate(bitrate), builder);

            Log.d("DebugPlugin", builder.toString());
        }

        @Override
        public void onLoadError(DataSpec dataSpec, int dataType, int trackType, int adaptiveSourceIndex, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded,
                long loadDurationMs, int attempt, int maxAttempts, Map<String, List<String>> responseHeaders,
                DownloadException exception) {

            if (!debugPlugin.getLogDownloadError()) {
                return;
            }

            StringBuilder builder = new StringBuilder("Download error.");
            appendBasicRequestData(dataSpec, dataType, trackType, format, mediaStartTimeMs, mediaEndTimeMs, builder);

            // Retries are the attempts after the first: attempt 2 with maxAttempts 3 prints 2 of 3
            // [Retries: 2].
            Utils.append("Attempt", attempt + " of " + maxAttempts + " [Retries: " + (maxAttempts - 1) + "]", builder);
            // Status code and message are added only when an exception object was passed.
            if (exception != null) {
                Utils.append("HTTP-Code", exception.getStatusCode(), builder);
                Utils.append("Error-Message", exception.getMessage(), builder);
            }

            Log.d("DebugPlugin", builder.toString());
        }

        @Override
        public void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs) {

            if (!debugPlugin.getLogDownloadUpstreamDiscarded()) {
                return;
            }

            StringBuilder builder = new StringBuilder("Buffer discarded.");
            builder.append(" Track:");
            builder.append(Utils.trackIdToString(trackType));
            Utils.append("Media-Time", Utils.mediaTimesToString(mediaStartTimeMs, mediaEndTimeMs), builder);

            // The buffer time is in microseconds. Converting it to milliseconds and subtracting
            // the discarded span estimates what remains: 12,000,000 us is 12,000 ms, and
            // discarding media from 4000 to 8000 ms leaves 8000 ms.
            long preBufferTimeUs = playerController.getPreBufferTime();
            Utils.append("Buffer-Now:", StringUtils.stringForTime(preBufferTimeUs, TimeUnit.MICROSECONDS), builder);
            preBufferTimeUs = (preBufferTimeUs / 1000) - (mediaEndTimeMs - mediaStartTimeMs);
            Utils.append("Buffer-After-Discard:", StringUtils.stringForTime(preBufferTimeUs, TimeUnit.MILLISECONDS), builder);

            Log.d("DebugPlugin", builder.toString());
        }

        /**
         * Builds the fields shared by every download log: track and data type, URI, byte range,
         * size, media time span and format. They are appended after the message already in the
         * builder.
         */
        private static void appendBasicRequestData(DataSpec dataSpec, int dataType, int trackType, Format format,
                long mediaStartTimeMs, long mediaEndTimeMs, StringBuilder builder) {
            builder.append(" Track:");
            builder.append(Utils.trackIdToString(trackType));
            builder.append("/");
            builder.append(Utils.dataTypeToString(dataType));
            Utils.append("URI", dataSpec.uri, builder);
            Utils.append("Range", Utils.rangeRequestToString(dataSpec), builder);
            // Size is omitted when the request length is not positive, which covers ExoPlayer's
            // unset length.
            if (dataSpec.length > 0) {
                Utils.append("Size", StringUtils.stringForComputerSize(dataSpec.length), builder);
            }
            Utils.append("Media-Time", Utils.mediaTimesToString(mediaStartTimeMs, mediaEndTimeMs), builder);
            Utils.append("Format", Utils.videoFormatToString(format), builder);
        }

    }

    /**
     * Registered as a video renderer listener to log decoder events, and as a player listener to
     * log counters on position updates. Counters appear only while both registrations are active,
     * since only onVideoEnabled sets them.
     */
    private static class DebugVideoRendererListener extends AbstractPlayerListener implements VideoRendererListener {

        private DecoderCounters counters;

        DebugVideoRendererListener() {
        }

        @Override
        public void onVideoEnabled(DecoderCounters counters) {
            Log.d("DebugPlugin", "Video Decoder Enabled: " + Utils.decoderCountersToString(counters));
            // The instance is kept so each later position update logs its values at that moment.
            this.counters = counters;
        }

        @Override
        public void onVideoDecoderInitialized(String name, long initializedTimestampMs,
                long initializationDurationMs) {
            Log.d("DebugPlugin", "Video Decoder Initialized in " + initializationDurationMs + "ms." + " Decoder: "
                + name);
        }

        @Override
        public void onVideoInputFormatChanged(Format newFormat) {
            Log.d("DebugPlugin", "Video Decoder Input Format Changed: " + Utils.videoFormatToString(newFormat));
        }

        @Override
        public void onDroppedFrames(int count, long elapsed) {
            Log.d("DebugPlugin", "Video Decoder Dropped Frames: " + count + " in " + elapsed + "ms");
        }

        @Override
        public void onRenderedFirstFrame(Surface surface) {
            Log.d("DebugPlugin", "Video Decoder Rendered First Frame");

        }

        @Override
        public void onVideoDisabled(DecoderCounters counters) {
            Log.d("DebugPlugin", "Video Decoder Disabled: " + Utils.decoderCountersToString(counters));
            // Clearing it stops counter logging until the decoder is enabled again.
            this.counters = null;
        }

        @Override
        public void onPlaybackPositionChanged(long positionUs) {
            logCounters();
        }

        /**
         * Does nothing while counters is null, that is, before a decoder is enabled or after it is
         * disabled.
         */
        void logCounters() {
            if (counters != null) {
                Log.d("DebugPlugin", "Video Decoder Counters: " + Utils.decoderCountersToString(counters));
            }
        }
    }

    /**
     * Unset audio or video buffer durations are printed as unknown.
     */
    private static final class DebugLoadControlListener implements LoadControlListener {
        @Override
        public void onLoadingChanged(boolean loading, long bufferedDurationUs, long audioBufferedDurationUs,
                long videoBufferedDurationUs, boolean reachedEnd, float loadingProgress) {
            Log.d("DebugPlugin", "Loading: " + loading + ", bufferedDurationUs = " + bufferedDurationUs
                + ", audioBufferedDurationUs = " + (audioBufferedDurationUs != C.TIME_UNSET ? audioBufferedDurationUs : "unknown")
                + ", videoBufferedDurationUs = " + (videoBufferedDurationUs != C.TIME_UNSET ? videoBufferedDurationUs : "unknown")
                + ", aboveTimeMarks = " + reachedEnd + ", bufferLoad = " + loadingProgress);
        }
    }

    private final PlayerController playerController;
    private final DebugStreamingListener streamingListener;
    private final DebugVideoRendererListener videoRendererListener;
    /**
     * One object is registered as both request and response modifier and is removed from both in
     * onDestroy.
     */
    private final DebugRequestResponseModifier requestResponseModifier;
    private final DebugTimelineListener timelineListener;
    private final DebugLoadControlListener loadControlListener;
    private final DebugPlugin debugPlugin;

    /**
     * The flags are read once here. Later flag changes alter these registrations only through the
     * matching enable or disable method.
     */
    DebugPlayerControllerComponent(PlayerController playerController, DebugPlugin debugPlugin) {
        this.playerController = playerController;
        this.debugPlugin = debugPlugin;

        streamingListener = new DebugStreamingListener(this.debugPlugin, this.playerController);
        videoRendererListener = new DebugVideoRendererListener();
        playerController.addStreamingEventListener(streamingListener);
        requestResponseModifier = new DebugRequestResponseModifier(this.debugPlugin);
        playerController.addRequestModifier(requestResponseModifier);
        playerController.addResponseModifier(requestResponseModifier);
        timelineListener = new DebugTimelineListener();
        loadControlListener = new DebugLoadControlListener();

        if (this.debugPlugin.getLogVideoRendererEvents())
            enableLogVideoRendererEvents();
        if (this.debugPlugin.getLogDecoderCounters())
            enableLogDecoderCounters();
        if (this.debugPlugin.getLogTransferInfo())
            enableLogTransferInfo();
        if (this.debugPlugin.getLogPeriodInfo())
            enableLogPeriodInfo();
        if (this.debugPlugin.getLogLoadControl())
            enableLogLoadControl();
    }

    /**
     * Renderer events and counter logging share videoRendererListener but use separate
     * registrations, so each can be switched alone.
     */
    public void enableLogVideoRendererEvents() {
        playerController.addVideoRendererListener(videoRendererListener);
    }

    public void disableLogVideoRendererEvents() {
        // Removes only the renderer registration; counter logging through the player listener is
        // unaffected.
        playerController.removeVideoRendererListener(videoRendererListener);
    }

    public void enableLogDecoderCounters() {
        playerController.addPlayerListener(videoRendererListener);
    }

    public void disableLogDecoderCounters() {
        playerController.removePlayerListener(videoRendererListener);
    }

    /**
     * Transfer logging is a switch on the bandwidth meter wrapper rather than a listener
     * registration.
     */
    public void enableLogTransferInfo() {
        playerController.getBandwidthMeterWrapper().logTransferInfo(true);
    }

    public void disableLogTransferInfo() {
        playerController.getBandwidthMeterWrapper().logTransferInfo(false);
    }

    public void enableLogLoadControl() {
        playerController.addLoadControlListener(loadControlListener);
    }


    public void disableLogLoadControl() {
        playerController.removeLoadControlListener(loadControlListener);
    }

    public void enableLogPeriodInfo() {
        playerController.addTimelineListener(timelineListener);
    }

    public void disableLogPeriodInfo() {
        playerController.removeTimelineListener(timelineListener);
    }

    @Override
    public void onDestroy(final PlayerController playerController) {
        playerController.getPlayerView();

        // The removals run in a task posted to this component's main handler instead of directly,
        // so they take place on that handler's thread after onDestroy returns. The task uses the
        // controller passed in.
        this.playerController.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                playerController.removeStreamingEventListener(streamingListener);
                playerController.removeVideoRendererListener(videoRendererListener);
                playerController.removePlayerListener(videoRendererListener);
                playerController.removeRequestModifier(requestResponseModifier);
                playerController.removeResponseModifier(requestResponseModifier);
                playerController.removeTimelineListener(timelineListener);

               Log.i("DebugPlugin", "Player controller destroyed [Main-Player]");
            }
        });
    }

    @Override
    public void onOpenBundle(PlayerController playerController, Bundle status) {
       // The info line is always written; the bundle's contents only when open-bundle logging is
       // enabled.
       Log.i("DebugPlugin", "Player controller open bundle");
        if (debugPlugin.getLogOpenBundle()) {
            DebugPlugin.logBundleData("Open Bundle", status);
        }
    }

    @Override
    public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {
        Log.i("DebugPlugin", "Player controller open playback state");
    }

    @Override
    public Class id() {
        return DebugPlayerControllerComponent.class;
    }
}
