/*
 * Enumerates parental rating categories, each with a JSON name and value equal to its constant
 * name. encode turns a constant into its value and gives null for anything else. decode maps text
 * back to a constant.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class ParentalRating(val value: String) {

    @Json(name = "VIOLENCE")
    VIOLENCE("VIOLENCE"),

    @Json(name = "SEX")
    SEX("SEX"),

    @Json(name = "FEAR")
    FEAR("FEAR"),

    @Json(name = "DRUGS")
    DRUGS("DRUGS"),

    @Json(name = "DISCRIMINATION")
    DISCRIMINATION("DISCRIMINATION"),

    @Json(name = "COARSELANGUAGE")
    COARSELANGUAGE("COARSELANGUAGE");

    override fun toString(): String = value.toString()

    companion object {
        fun encode(data: Any?): String? {
            return if (data is ParentalRating) data.toString() else null
        }

        fun decode(data: Any?): ParentalRating? {
            return if (data == null) {
                null
            } else {
                // "Fear" decodes to FEAR because both sides are lowercased; unmatched text gives
                // null.
                val dataValue = data.toString().lowercase()
                ParentalRating.values()
                    .firstOrNull {
                        data == it || dataValue == it.toString().lowercase()
                    }
            }
        }
    }

}
