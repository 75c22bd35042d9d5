/*
 * Plots how long each completed segment load took, in seconds, for either video or audio tracks as
 * chosen by mode. A streaming listener added in register filters each load by the track's sample
 * MIME type, and unregister removes it. Unlike the polled metrics, it asks the plotter to redraw
 * after every point.
 */
package com.branovex.sdk.debug.metric;

import com.branovex.android.player.AbstractStreamingEventListener;
import com.branovex.android.player.PlayerController;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.Map;

public class ChunkDownloadTimeMetric extends Metric {
    private StreamingEventListener streamingEventListener;
    /**
     * Mode values for the constructor; any other value matches no load, so nothing is plotted.
     */
    public static final int MODE_VIDEO = 1;
    public static final int MODE_AUDIO = 2;

    private final int mode;

    public ChunkDownloadTimeMetric(int color, YAxis.AxisDependency axisDependency, int mode) {
        super(color, axisDependency);
        this.mode = mode;
    }

    private class StreamingEventListener extends AbstractStreamingEventListener {
        @Override
        public void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType,
                                    int trackSelectionReason, Format trackFormat,
                                    long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs,
                                    long loadDurationMs, long bytesLoaded,
                                    int representationCount, int representationIndex,
                                    Map<String, List<String>> responseHeaders) {
            // Loads with no format or MIME type cannot be assigned to a track kind and are
            // skipped.
            if (trackFormat != null && trackFormat.sampleMimeType != null) {
                boolean match = mode == MODE_VIDEO && trackFormat.sampleMimeType.contains("video") ||
                        mode == MODE_AUDIO && trackFormat.sampleMimeType.contains("audio");

                if (match) {
                    // Converts milliseconds to seconds: a 1500 ms load plots as 1.5.
                    addTimedDataPoint(loadDurationMs / 1000f);
                    invalidate();
                }
            }

        }
    }

    @Override
    protected void register(PlayerController controller) {
        controller.addStreamingEventListener(streamingEventListener = new StreamingEventListener());
    }

    @Override
    protected void unregister(PlayerController controller) {
        controller.removeStreamingEventListener(streamingEventListener);
        streamingEventListener = null;
    }


    @Override
    protected String getLabel() {
        // Any mode other than MODE_VIDEO is labeled as audio.
        return "Chunk dl. time " + (mode == MODE_VIDEO ? "(V)" : "(A)");
    }
}
