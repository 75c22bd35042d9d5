/*
 * Delivers application-defined DASH events to a listener as immutable CustomEvent values that
 * carry the scheme, value, timing and payload.
 */
package com.branovex.android.player;

/**
 * Custom (application defined) DASH events.
 */
public interface CustomDashEventListener {
    void onCustomDashEvent(CustomEvent event);

    class CustomEvent {
        public final String schemeIdUri;
        public final String value;
        /**
         * The presentation time is in microseconds, while the duration is in milliseconds.
         */
        public final long presentationTimeUs;
        public final long durationMs;
        public final byte[] data;

        public CustomEvent(String schemeIdUri, String value, long presentationTimeUs, long durationMs, byte[] data) {
            this.schemeIdUri = schemeIdUri;
            this.value = value;
            this.presentationTimeUs = presentationTimeUs;
            this.durationMs = durationMs;
            this.data = data;
        }
    }
}
