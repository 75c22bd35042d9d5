/*
 * Turns each MediaSourceEventListener callback into one matching fire call on the controller's
 * player listeners. Each call passes the load's data spec, track and data types, format and media
 * time range, and where the event has them, the bytes loaded, timing and response headers. Errors
 * are first converted to the SDK's download exception for the track type. The retry limit is read
 * from the controller's network configuration at every event, so a changed configuration takes
 * effect on the next load.
 */
package com.branovex.android.player;

import androidx.annotation.Nullable;

import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

/**
 * Reports the loads (manifests, chunks, samples) of a media source to the controller's
 * {@link StreamingEventListener}s.
 */
public class ChunkSampleSourceListener implements MediaSourceEventListener {
    private final PlayerController controller;

    public ChunkSampleSourceListener(PlayerController controller) {
        this.controller = controller;
    }

    private int maxRetryCount() {
        // Reads the configuration on each call; a null segment retry configuration yields a limit
        // of 0.
        return controller.getNetworkConfiguration().segmentsRetryConfiguration != null
                ? controller.getNetworkConfiguration().segmentsRetryConfiguration.maxAttempts : 0;
    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo info, MediaLoadData data) {
        // Start events carry no byte count or timing. The 0 before the retry limit is passed the
        // same way in every event.
        controller.getPlayerListeners().fireDownloadStarted(info.dataSpec, data.trackType, data.dataType, data.trackSelectionReason,
                data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs, 0, maxRetryCount(), info.responseHeaders);
    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo info, MediaLoadData data) {
        // Completed and canceled events pass identical fields, so listeners tell them apart only
        // by which method is called.
        controller.getPlayerListeners().fireDownloadCompleted(info.dataSpec, data.trackType, data.dataType, info.bytesLoaded,
                data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs, info.elapsedRealtimeMs,
                info.loadDurationMs, 0, maxRetryCount(), info.responseHeaders);
    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo info, MediaLoadData data) {
        controller.getPlayerListeners().fireDownloadCanceled(info.dataSpec, data.trackType, data.dataType, info.bytesLoaded,
                data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs, info.elapsedRealtimeMs,
                info.loadDurationMs, 0, maxRetryCount(), info.responseHeaders);
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo info, MediaLoadData data,
                            IOException error, boolean wasCanceled) {
        // The IOException is wrapped together with the track type, so listeners receive a
        // DownloadException rather than the raw I/O error.
        controller.getPlayerListeners().fireDownloadError(info.dataSpec, data.trackType, data.dataType, info.bytesLoaded,
                data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs, info.elapsedRealtimeMs,
                info.loadDurationMs, 0, maxRetryCount(), info.responseHeaders, DownloadException.create(data.trackType, error));
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData data) {
        // Discards report only the track type and the discarded media time range.
        controller.getPlayerListeners().fireUpstreamDiscarded(data.trackType, data.mediaStartTimeMs, data.mediaEndTimeMs);
    }
}
