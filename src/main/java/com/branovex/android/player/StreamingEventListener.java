/*
 * Callbacks for the loading of streamed media data. Every load callback identifies the request by
 * its DataSpec, data type, track type, selection reason and format, and carries the media time
 * range, the retry count and the response headers. The error, completion and cancel callbacks add
 * timing, byte counts and the HTTP status, and onLoadError also carries the DownloadException.
 * onUpstreamDiscarded carries only a track type and a media time range.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Map;

public interface StreamingEventListener {

    void onLoadStarted(DataSpec dataSpec, int dataType,
                       int trackType, int trackSelectionReason, Format trackFormat,
                       long mediaStartTime, long mediaEndTime, int priority, int retryCount, Map<String, List<String>> responseHeaders);

    void onLoadError(DataSpec dataSpec, int dataType,
                     int trackType, int trackSelectionReason, Format trackFormat,
                     long mediaStartTime, long mediaEndTime, long chunkSentTime,
                     long elapsedRealtime, long bytesLoaded, int httpStatusCode, int retryCount, Map<String, List<String>> responseHeaders, DownloadException error);

    void onLoadCompleted(DataSpec dataSpec, int dataType,
                         int trackType, int trackSelectionReason, Format trackFormat,
                         long mediaStartTime, long mediaEndTime,
                         long elapsedRealtime, long loadDurationMs, long chunkSizeBytes, int httpStatusCode, int retryCount, Map<String, List<String>> responseHeaders);

    void onLoadCanceled(DataSpec dataSpec, int dataType,
                        int trackType, int trackSelectionReason, Format trackFormat,
                        long mediaStartTime, long mediaEndTime,
                        long elapsedRealtime, long loadDurationMs, long alreadyReadBytes, int httpStatusCode, int retryCount, Map<String, List<String>> responseHeaders);

    void onUpstreamDiscarded(int trackType, long mediaStartTime, long mediaEndTime);
}
