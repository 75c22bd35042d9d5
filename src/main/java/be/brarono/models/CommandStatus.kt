/*
 * Holds the three command states with their wire strings. encode turns a CommandStatus into its
 * value and returns null for anything else, while decode does the reverse.
 */
package be.brarono.models

import com.squareup.moshi.Json
import java.util.Locale

/**
 * The status of a command.
 */
enum class CommandStatus(val value: String) {
    @Json(name = "PENDING")
    PENDING("PENDING"),

    @Json(name = "SUCCESS")
    SUCCESS("SUCCESS"),

    @Json(name = "FAILED")
    FAILED("FAILED"),

    ;

    override fun toString() = value

    companion object {
        fun encode(data: Any?): String? = (data as? CommandStatus)?.toString()

        /**
         * Compares lowercased strings, so "success" gives SUCCESS and unknown text gives null.
         */
        fun decode(data: Any?): CommandStatus? {
            if (data == null) return null
            val name = data.toString().toLowerCase(Locale.ROOT)
            return values().find { data === it || name == it.toString().toLowerCase(Locale.ROOT) }
        }
    }
}
