/*
 * Supplies empty handlers for five streaming events: a load starting, completing, being canceled
 * or failing, plus upstream discards. A subclass overrides only the ones it needs. The three
 * load-ending callbacks share one argument layout, which lets a subclass route them through common
 * handling code.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Map;

/**
 * An abstract implementation of {@link StreamingEventListener}, override
 * the handlers you need.
 */
public abstract class AbstractStreamingEventListener implements StreamingEventListener {
    /**
     * Unlike the three ending callbacks, the start callback has no timing, duration, byte-count or
     * response-code arguments and takes type and locationHistorySize instead.
     */
    @Override
    public void onLoadStarted(DataSpec dataSpec,
                              int dataType,
                              int streamType,
                              int trackSelectionReason,
                              Format format,
                              long mediaStartTimeMs,
                              long mediaEndTimeMs,
                              int type,
                              int locationHistorySize,
                              Map<String, List<String>> requestHeaders) {

    }

    /**
     * Completed and canceled loads receive identical argument lists, so a subclass that treats
     * them alike can override both and delegate to one shared method.
     */
    @Override
    public void onLoadCompleted(DataSpec dataSpec,
                           int dataType,
                           int streamType,
                           int trackSelectionReason,
                           Format format,
                           long mediaStartTimeMs,
                           long mediaEndTimeMs,
                           long startTimeMs,
                           long endTimeMs,
                           long duration,
                           int bytesLoaded,
                           int responseCode,
                           Map<String, List<String>> requestHeaders) {

    }

    @Override
    public void onLoadCanceled(DataSpec dataSpec,
                                int dataType,
                                int streamType,
                                int trackSelectionReason,
                                Format format,
                                long mediaStartTimeMs,
                                long mediaEndTimeMs,
                                long startTimeMs,
                                long endTimeMs,
                                long duration,
                                int bytesLoaded,
                                int responseCode,
                                Map<String, List<String>> requestHeaders) {

    }

    /**
     * The only failure-specific argument is the trailing DownloadException; the other parameters
     * match the completed and canceled callbacks, so the code that reads them can be reused.
     */
    @Override
    public void onLoadError(DataSpec dataSpec,
                            int dataType,
                            int streamType,
                            int trackSelectionReason,
                            Format format,
                            long mediaStartTimeMs,
                            long mediaEndTimeMs,
                            long startTimeMs,
                            long endTimeMs,
                            long duration,
                            int bytesLoaded,
                            int responseCode,
                            Map<String, List<String>> requestHeaders,
                            DownloadException error) {

    }

    /**
     * Takes only the stream type and the discarded media start and end times, with no DataSpec,
     * Format or request headers.
     */
    @Override
    public void onUpstreamDiscarded(int streamType, long mediaStartTimeMs, long mediaEndTimeMs) {

    }
}
