/*
 * Lists manifest formats, each with a preference value.
 */
package com.brarono.tv.androidlib.data.custompage.cms

/**
 * The type of [CmsBannerVideoManifest]s
 */
enum class CmsBannerVideoManifestType(val preference: Int) {
    DASH(2),
    HLS(-1);

    override fun toString() = name

    companion object {
        /**
         * Matches the exact constant name, case-sensitively, and returns null for any other
         * string.
         */
        fun fromString(string: String) = CmsBannerVideoManifestType.values().find { it.toString() == string }
    }
}
