/*
 * A single constant whose JSON name and toString are both "WIDEVINE".
 */
package be.brarono.models

import com.squareup.moshi.Json

public enum class StreamDrmType(public val value: String) {
    @Json(name = "WIDEVINE") WIDEVINE("WIDEVINE");

    override public fun toString(): String = value
}
