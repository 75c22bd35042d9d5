/*
 * No-op base for AudioRendererListener: every audio callback, from decoder setup and format
 * changes to sink underruns and timestamp mismatches, has an empty body, so a subclass overrides
 * only the events it handles.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Being abstract, it cannot be instantiated directly, so a subclass, named or anonymous, is needed
 * even when it overrides nothing.
 */
public abstract class AbstractAudioRendererListener implements AudioRendererListener{
    @Override
    public void onAudioEnabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioSessionId(int audioSessionId) {

    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    @Override
    public void onSystemTimeUsMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long playbackPositionFrames, long playbackPositionUs) {

    }

    @Override
    public void onPositionFramesMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long playbackPositionFrames, long playbackPositionUs) {

    }
}
