/*
 * Describes one DASH EventStream: its scheme and value, a timescale, a list of presentation times
 * and a list of EventMessage objects. The fixed scheme and value go into the builder's
 * constructor, and the two lists are filled by appending before get() is called.
 */
package com.branovex.android.player.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A DASH EventStream of a period.
 */
public final class EventStream {
    public final String schemeIdUri;
    public final String value;
    /**
     * Stays 0 when the builder's timescale() is never called.
     */
    public final long timescale;
    public final List<Long> presentationTimesUs;
    public final List<EventMessage> events;

    private EventStream(Builder b) {
        schemeIdUri = b.schemeIdUri;
        value = b.value;
        timescale = b.timescale;
        // unmodifiableList wraps the builder's own list rather than copying it, so anything
        // appended to the builder after get() also shows up in streams it already built.
        presentationTimesUs = Collections.unmodifiableList(b.presentationTimesUs);
        events = Collections.unmodifiableList(b.events);
    }

    public static final class Builder {
        private final String schemeIdUri;
        private final String value;
        private long timescale;
        private final List<Long> presentationTimesUs = new ArrayList<>();
        private final List<EventMessage> events = new ArrayList<>();

        public Builder(String schemeIdUri, String value) {
            this.schemeIdUri = schemeIdUri;
            this.value = value;
        }

        public Builder timescale(long timescale) { this.timescale = timescale; return this; }
        /**
         * Appends to what was added before; ArrayList.addAll throws NullPointerException when the
         * list is null.
         */
        public Builder addPresentationTimesUs(List<Long> times) { presentationTimesUs.addAll(times); return this; }
        public Builder addEvents(List<EventMessage> list) { events.addAll(list); return this; }

        public EventStream get() {
            return new EventStream(this);
        }
    }
}
