/*
 * Lists three grant types whose JSON form and toString are the lower-case value rather than the
 * constant name.
 */
package be.brarono.models

import com.squareup.moshi.Json

import java.util.Locale

enum class GrantType(val value: String) {
    @Json(name = "authorization_code") AUTHORIZATION_CODE("authorization_code"),
    @Json(name = "refresh_token") REFRESH_TOKEN("refresh_token"),
    @Json(name = "password") PASSWORD("password");

    override fun toString(): String = value.toString()

    companion object {
        fun encode(data: Any?): String? {
            // encode(REFRESH_TOKEN) gives refresh_token, and any input that is not a GrantType
            // gives null.
            return if (data is GrantType) {
                return data.toString()
            } else {
                null
            }
        }

        // Returns the first entry that is the given object or whose name matches it case-insensitively.
        fun decode(data: Any?): GrantType? {
            if (data != null) {
                // The comparison is against the lower-cased value, which here equals the
                // lower-cased constant name. So both AUTHORIZATION_CODE and authorization_code
                // decode to AUTHORIZATION_CODE, while authorization-code returns null.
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
