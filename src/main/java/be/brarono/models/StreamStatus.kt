/*
 * Enumerates playback states whose JSON names and toString output both equal their value strings.
 */
package be.brarono.models

import com.squareup.moshi.Json

public enum class StreamStatus(public val value: String) {
    @Json(name = "IDLE") IDLE("IDLE"),
    @Json(name = "PLAYING") PLAYING("PLAYING"),
    @Json(name = "PAUSED") PAUSED("PAUSED");

    override public fun toString(): String = value

    public companion object {
        /**
         * Matches case-insensitively, so "paused" or a PAUSED instance both yield PAUSED; null or
         * unknown input yields null.
         */
        public fun decode(data: Any?): StreamStatus? = data?.toString()?.lowercase()
            ?.let { statusName -> values().firstOrNull { it == data || it.value.lowercase() == statusName } }

        public fun encode(data: Any?): String? {
            return (data as? StreamStatus)?.toString()
        }
    }
}
