/*
 * Immutable record of one event in a DASH EventStream, filled through its nested builder. Fields
 * left unset on the builder come out as null or 0.
 */
package com.branovex.android.player.models;

/**
 * One event of a DASH EventStream.
 */
public final class EventMessage {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    /**
     * The builder's array reference is assigned here without a copy, so changing that array after
     * get() also changes what this event shows.
     */
    public final byte[] messageData;

    private EventMessage(Builder b) {
        schemeIdUri = b.schemeIdUri;
        value = b.value;
        durationMs = b.durationMs;
        id = b.id;
        messageData = b.messageData;
    }

    public static final class Builder {
        private String schemeIdUri;
        private String value;
        private long durationMs;
        private long id;
        private byte[] messageData;

        public Builder schemeIdUri(String schemeIdUri) { this.schemeIdUri = schemeIdUri; return this; }
        public Builder value(String value) { this.value = value; return this; }
        /**
         * Left unset, the duration stays 0.
         */
        public Builder durationMs(long durationMs) { this.durationMs = durationMs; return this; }
        public Builder id(long id) { this.id = id; return this; }
        public Builder messageData(byte[] messageData) { this.messageData = messageData; return this; }

        /**
         * Each call builds a new event from the builder's current values, so one builder can
         * produce several events.
         */
        public EventMessage get() {
            return new EventMessage(this);
        }
    }
}
