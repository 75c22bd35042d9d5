/*
 * Lists seven stream kinds, each written to JSON and by toString as its value string; decode and
 * encode convert untyped data to and from these constants.
 */
package be.brarono.models

import com.squareup.moshi.Json

public enum class StreamType(public val value: String) {
    @Json(name = "LINEAR") LINEAR("LINEAR"),
    @Json(name = "REPLAY") REPLAY("REPLAY"),
    @Json(name = "SVOD") SVOD("SVOD"),
    @Json(name = "TVOD") TVOD("TVOD"),
    @Json(name = "FVOD") FVOD("FVOD"),
    @Json(name = "NPVR") NPVR("NPVR"),
    @Json(name = "DVBC") DVBC("DVBC");

    override public fun toString(): String = value

    public companion object {
        /**
         * Compares lowercased text, so "Replay" decodes to REPLAY; anything unmatched gives null.
         */
        public fun decode(data: Any?): StreamType? = data?.toString()?.lowercase()
            ?.let { typeName -> values().firstOrNull { it == data || it.value.lowercase() == typeName } }

        public fun encode(data: Any?): String? {
            return (data as? StreamType)?.toString()
        }
    }
}
