/*
 * Converts TokenBody to and from a JSON object using Moshi's streaming reader and writer. fromJson
 * walks the object's keys, matching each against the options list by index, and collects the
 * values in locals. It builds the data class once the object closes, failing if grant_type is
 * absent or null. toJson writes all five keys in a fixed order, sending the optional strings
 * through the nullable adapter.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * // TokenBody
 * {
 *     "grant_type": EnumGrantType,
 *     "code": "String",
 *     "refresh_token": "String",
 *     "username": "String",
 *     "password": "String"
 * }
 * ```
 */
class TokenBodyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<TokenBody>() {
    /**
     * Key order here fixes the indices selectName returns in fromJson: grant_type is 0 and
     * password is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("grant_type",
            "code",
            "refresh_token",
            "username",
            "password")

    private val grantTypeAdapter: JsonAdapter<GrantType> =
            moshi.adapter(GrantType::class.java, emptySet(), "grantType")

    /**
     * One shared adapter serves all four optional string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(TokenBody)"

    override fun fromJson(reader: JsonReader): TokenBody {
        reader.beginObject()
        var grantType: GrantType? = null
        var code: String? = null
        var refreshToken: String? = null
        var username: String? = null
        var password: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    grantType = grantTypeAdapter.fromJson(reader)
                    // An explicit JSON null for grant_type is rejected here, while a null for any
                    // of the four string keys is kept as null.
                    if (grantType == null) {
                        throw Util.unexpectedNull("grantType", "grant_type", reader)
                    }
                }
                1 -> code = nullableStringAdapter.fromJson(reader)
                2 -> refreshToken = nullableStringAdapter.fromJson(reader)
                3 -> username = nullableStringAdapter.fromJson(reader)
                4 -> password = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing grant_type key fails only after the whole object has been read; missing string
        // keys simply stay null.
        return TokenBody(
            grantType = grantType ?: throw Util.missingProperty("grantType", "grant_type", reader),
            code = code,
            refreshToken = refreshToken,
            username = username,
            password = password
        )
    }

    override fun toJson(writer: JsonWriter, value_: TokenBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("grant_type")
        grantTypeAdapter.toJson(writer, value_.grantType)
        writer.name("code")
        // A null optional field reaches the writer as a null value instead of failing; whether its
        // key then appears depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("refresh_token")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }
}
