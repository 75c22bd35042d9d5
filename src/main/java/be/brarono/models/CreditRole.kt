/*
 * Lists the thirteen roles a person can hold in an asset. Each is tied to an identical wire
 * string, used by Moshi through @Json and by the companion's encode and decode helpers.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

/**
 * The role that the person has in this asset.
 */
enum class CreditRole(val value: String) {
    @Json(name = "ACTOR")
    ACTOR("ACTOR"),

    @Json(name = "DIRECTOR")
    DIRECTOR("DIRECTOR"),

    @Json(name = "ANCHOR")
    ANCHOR("ANCHOR"),

    @Json(name = "ART_DIRECTOR")
    ART_DIRECTOR("ART_DIRECTOR"),

    @Json(name = "PERFORMER")
    PERFORMER("PERFORMER"),

    @Json(name = "REPORTER")
    REPORTER("REPORTER"),

    @Json(name = "PRODUCER")
    PRODUCER("PRODUCER"),

    @Json(name = "SCENARIST")
    SCENARIST("SCENARIST"),

    @Json(name = "VOICE_OVER_ARTIST")
    VOICE_OVER_ARTIST("VOICE_OVER_ARTIST"),

    @Json(name = "COMMENTATOR")
    COMMENTATOR("COMMENTATOR"),

    @Json(name = "CO_COMMENTATOR")
    CO_COMMENTATOR("CO_COMMENTATOR"),

    @Json(name = "LINE_REPORTERS")
    LINE_REPORTERS("LINE_REPORTERS"),

    @Json(name = "WRITER")
    WRITER("WRITER"),

    ;

    override fun toString() = value

    companion object {
        /**
         * Returns null for any input that is not a CreditRole, including the plain string "ACTOR".
         */
        fun encode(data: Any?): String? = (data as? CreditRole)?.toString()

        /**
         * Scans the constants in declaration order. Underscores are kept, so "voice_over_artist"
         * matches but "voice over artist" gives null.
         */
        fun decode(data: Any?): CreditRole? {
            if (data == null) return null
            val name = data.toString().toLowerCase(Locale.ROOT)
            return values().find { data === it || name == it.toString().toLowerCase(Locale.ROOT) }
        }
    }
}
