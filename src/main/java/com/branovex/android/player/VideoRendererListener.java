/*
 * Lists video renderer events, each with an empty default body, so an implementer overrides only
 * the events it needs and ignores the rest.
 */
package com.branovex.android.player;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Events of the video renderer.
 */
public interface VideoRendererListener {
    default void onVideoEnabled(DecoderCounters counters) {
    }

    default void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    /**
     * Gives only the new format, with no decoder reuse details.
     */
    default void onVideoInputFormatChanged(Format format) {
    }

    default void onDroppedFrames(int count, long elapsedMs) {
    }

    default void onRenderedFirstFrame(Surface surface) {
    }

    default void onVideoDisabled(DecoderCounters counters) {
    }
}
