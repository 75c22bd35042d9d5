package be.brarono.models

import com.squareup.moshi.Json

enum class RibbonExtraDataType (val value : String) {
    @Json(name = "NONE") NONE("NONE"),
    @Json(name = "MINI") MINI("MINI");

    override fun toString(): String {
        return value
    }

    companion object {
        // Encodes the enum as its String value

        fun encode(data: Any?): String? {
            // Any other input, including a plain String, gives null.
            return if (data is RibbonExtraDataType) data.toString() else null
        }

        // Decodes a value back into the enum, ignoring case.

        fun decode(data: Any?): RibbonExtraDataType? {
            if (data != null) {

                // Matching ignores case, so "mini" and "MINI" both give MINI.
                val lowerCase = data.toString().lowercase()

                // Iterate over all enum values.

                for (value in values()) {
                    // Check by reference and by matching lowercase.

                    if (data === value || lowerCase == value.toString().lowercase())
                        return value
                }
            }
            // Null input and unmatched text both give null rather than throwing.
            return null
        }
    }
}
