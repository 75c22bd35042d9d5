/*
 * Names the two PIN kinds, VOD and ADULT. encode and decode convert them to and from their value
 * strings, as the other enums here do.
 */
package be.brarono.models

import com.squareup.moshi.Json

enum class PinType(val value: String) {

    @Json(name = "VOD")
    VOD("VOD"),

    @Json(name = "ADULT")
    ADULT("ADULT");

    override fun toString(): String = value.toString()

    companion object {
        fun encode(data: Any?): String? {
            return if (data is PinType) data.toString() else null
        }

        fun decode(data: Any?): PinType? {
            return if (data == null) {
                null
            } else {
                // decode("adult") returns ADULT; any other text returns null.
                val dataValue = data.toString().lowercase()
                PinType.values()
                    .firstOrNull {
                        data == it || dataValue == it.toString().lowercase()
                    }
            }
        }
    }

}
