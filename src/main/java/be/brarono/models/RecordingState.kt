/*
 * Recording lifecycle states, named for Moshi, plus helpers converting untyped values to and from
 * them.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

enum class RecordingState(val value: String) {
    @Json(name = "SCHEDULED")
    SCHEDULED("SCHEDULED"),

    @Json(name = "RECORDING")
    RECORDING("RECORDING"),

    @Json(name = "RECORDED")
    RECORDED("RECORDED");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        fun encode(data: Any?): String? = (data as? RecordingState)?.toString()
        fun decode(data: Any?): RecordingState? {
            return data?.let {
                val source = it.toString().lowercase(Locale.ROOT)
                // Matches the enum itself or text equal to a name ignoring case, so "recorded"
                // gives RECORDED; null or no match gives null.
                values().firstOrNull { type ->
                    it == type
                            || source == type.toString().lowercase(Locale.ROOT)
                }
            }
        }
    }
}
