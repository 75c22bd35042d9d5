/*
 * A single constant whose JSON name and toString are both "MAIN".
 */
package be.brarono.models

import com.squareup.moshi.Json

public enum class StreamGroupType(public val value: String) {
    @Json(name = "MAIN") MAIN("MAIN");

    override public fun toString(): String = value
}
