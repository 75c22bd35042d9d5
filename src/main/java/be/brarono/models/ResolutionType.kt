/*
 * Lists three resolutions whose JSON names and string values equal their constant names, with
 * helpers that turn a constant into its string and match any value back to a constant, ignoring
 * case.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class ResolutionType(val value: String): Comparable<ResolutionType> {
    @Json(name = "SD")
    SD("SD"),
    @Json(name = "HD")
    HD("HD"),
    @Json(name = "UHD_4K")
    UHD_4K("UHD_4K");

    override fun toString(): String = value

    companion object {
        fun encode(data: Any?): String? {
            return if (data is ResolutionType)
                data.toString()
            else
                null
        }

        fun decode(data: Any?): ResolutionType? {
            // Each constant is first compared by equality and then by lowercased text, so "hd" or
            // "Hd" yields HD, while null or unmatched input returns null.
            val lowered = data?.toString()?.lowercase()
            for (i in values()) {
                if (data == i)
                    return i
                val loweredItem = i.toString().lowercase()
                if (lowered == loweredItem)
                    return i
            }
            return null
        }
    }
}
