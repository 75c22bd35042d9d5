/*
 * Callbacks for audio renderer events: enable and disable with decoder counters, session id, input
 * format, sink underruns, decoder initialization timing, and two timestamp mismatch reports that
 * carry the same four values.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface AudioRendererListener {
    void onAudioEnabled(DecoderCounters counters);
    void onAudioSessionId(int audioSessionId);
    void onAudioInputFormatChanged(Format format);
    void onAudioDisabled(DecoderCounters counters);
    void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
    void onPositionFramesMismatch(long audioTimestampPosition, long audioTimestampNanoTime, long systemTimeUs, long playbackPositionUs);
    void onSystemTimeUsMismatch(long audioTimestampPosition, long audioTimestampNanoTime, long systemTimeUs, long playbackPositionUs);
}
