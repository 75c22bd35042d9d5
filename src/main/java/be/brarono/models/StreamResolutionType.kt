/*
 * Names the stream resolutions SD, HD and 4K; the last constant is FOUR_K, but its JSON name and
 * value are "4K", and the helpers convert by that value.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class StreamResolutionType(val value: String) {
    @Json(name = "SD")
    SD("SD"),

    @Json(name = "HD")
    HD("HD"),

    @Json(name = "4K")
    FOUR_K("4K");

    override fun toString(): String {
        return value.toString()
    }

    companion object {
        fun encode(`data`: Any?): String? {
            return if (data is StreamResolutionType) {
                data.toString()
            } else {
                null
            }
        }

        fun decode(`data`: Any?): StreamResolutionType? {
            if (data != null) {
                // Comparison uses value, not the constant name: "4k" or "4K" decodes to FOUR_K,
                // while "FOUR_K" returns null.
                val input = data.toString().lowercase()
                for (v in StreamResolutionType.values()) {
                    if (data === v) {
                        return v
                    }
                    val value = v.toString().lowercase()
                    if (input == value) {
                        return v
                    }
                }
            }
            return null
        }
    }
}
