/*
 * Lists the card size options from SMALL to EXTRA_LARGE, each serialized under its own name.
 */
package be.brarono.models

import com.squareup.moshi.Json

@Suppress("EnumEntryName", "SpellCheckingInspection")
enum class CmsCardSize(val value: kotlin.String) {

    @Json(name = "SMALL") `SMALL`("SMALL"),

    @Json(name = "MEDIUM") `MEDIUM`("MEDIUM"),

    @Json(name = "NORMAL") `NORMAL`("NORMAL"),

    @Json(name = "LARGE") `LARGE`("LARGE"),

    @Json(name = "EXTRA_LARGE") `EXTRA_LARGE`("EXTRA_LARGE");

    override fun toString(): kotlin.String = value

    companion object {
        /**
         * encode returns the name only for CmsCardSize values, and null for anything else,
         * including null.
         */
        fun encode(value: kotlin.Any?): kotlin.String? = if (value is CmsCardSize) "$value" else null

        /**
         * decode compares names ignoring case, so "extra_large" gives EXTRA_LARGE; a null input is
         * compared as the string "null" and gives null.
         */
        fun decode(value: kotlin.Any?): CmsCardSize? = values().firstOrNull { value == it || value.toString().lowercase() == "$it".lowercase() }
    }
}
