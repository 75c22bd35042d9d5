/*
 * Lists fifteen states, each written to JSON and returned by toString as a string identical to its
 * constant name. The companion converts between arbitrary objects and these constants. encode
 * accepts only an InfernoState, and decode accepts a constant or any object whose string form
 * matches a value ignoring case.
 */
package be.brarono.models

import com.squareup.moshi.Json

import java.util.Locale

enum class InfernoState(val value: String) {
    @Json(name = "UNRESOLVED") UNRESOLVED("UNRESOLVED"),
    @Json(name = "PENDING_NO_CONFLICT") PENDING_NO_CONFLICT("PENDING_NO_CONFLICT"),
    @Json(name = "PENDING_WITH_CONFLICT") PENDING_WITH_CONFLICT("PENDING_WITH_CONFLICT"),
    @Json(name = "IN_PROGRESS") IN_PROGRESS("IN_PROGRESS"),
    @Json(name = "IN_PROGRESS_INSUFFICIENT_SPACE") IN_PROGRESS_INSUFFICIENT_SPACE("IN_PROGRESS_INSUFFICIENT_SPACE"),
    @Json(name = "IN_PROGRESS_WITH_ERROR") IN_PROGRESS_WITH_ERROR("IN_PROGRESS_WITH_ERROR"),
    @Json(name = "IN_PROGRESS_WITH_ERROR_NO_SIGNAL") IN_PROGRESS_WITH_ERROR_NO_SIGNAL("IN_PROGRESS_WITH_ERROR_NO_SIGNAL"),
    @Json(name = "IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED") IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED("IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED"),
    @Json(name = "IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED_NO_SIGNAL") IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED_NO_SIGNAL("IN_PROGRESS_WITH_ERROR_WAS_BEING_RECORDED_NO_SIGNAL"),
    @Json(name = "IN_PROGRESS_INCOMPLETE") IN_PROGRESS_INCOMPLETE("IN_PROGRESS_INCOMPLETE"),
    @Json(name = "IN_PROGRESS_INCOMPLETE_INSUFFICIENT_SPACE") IN_PROGRESS_INCOMPLETE_INSUFFICIENT_SPACE("IN_PROGRESS_INCOMPLETE_INSUFFICIENT_SPACE"),
    @Json(name = "INCOMPLETE") INCOMPLETE("INCOMPLETE"),
    @Json(name = "COMPLETED") COMPLETED("COMPLETED"),
    @Json(name = "FAILED") FAILED("FAILED"),
    @Json(name = "CONTENT_DELETED") CONTENT_DELETED("CONTENT_DELETED");

    override fun toString(): String = value.toString()

    companion object {
        fun encode(data: Any?): String? {
            // A String such as COMPLETED is not an InfernoState, so encode("COMPLETED") returns
            // null; only encode(COMPLETED) returns the text.
            return if (data is InfernoState) {
                return data.toString()
            } else {
                null
            }
        }

        // Returns the first entry that is the given object or whose name matches it case-insensitively.
        fun decode(data: Any?): InfernoState? {
            if (data != null) {
                // Non-string input is matched through its toString, so decode(42) compares 42 and
                // returns null, while decode("in_progress_incomplete") returns
                // IN_PROGRESS_INCOMPLETE. The values differ even ignoring case, so at most one
                // constant can match, and a prefix such as IN_PROGRESS does not match the longer
                // values.
                val lowerData = data.toString().lowercase(Locale.ROOT)
                for (item in values()) {
                    if (data === item || lowerData == item.toString().lowercase(Locale.ROOT)) {
                        return item
                    }
                }
            }
            return null
        }
    }
}
