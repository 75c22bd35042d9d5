/*
 * Maps OAuthTokenResponse to and from JSON. fromJson reads keys through options, sends the two
 * required strings through a non-null adapter and refresh_token through a nullable one, then
 * builds the response. toJson writes all three keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OAuthTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OAuthTokenResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token_type", "access_token",
      "refresh_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "tokenType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "refreshToken")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("OAuthTokenResponse").append(')') }

  override fun fromJson(reader: JsonReader): OAuthTokenResponse {
    // These locals are nullable even for the required fields, so that a key that never appears can
    // be detected after the loop.
    var tokenType: String? = null
    var accessToken: String? = null
    var refreshToken: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null on a required key fails at once with unexpectedNull, which names
        // both the property and its JSON key.
        0 -> tokenType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenType",
            "token_type", reader)
        1 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
            "access_token", reader)
        2 -> refreshToken = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared fails here with missingProperty, while a missing
    // refresh_token simply stays null.
    return OAuthTokenResponse(
        tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
        refreshToken = refreshToken
    )
  }

  override fun toJson(writer: JsonWriter, value_: OAuthTokenResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token_type")
    stringAdapter.toJson(writer, value_.tokenType)
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("refresh_token")
    nullableStringAdapter.toJson(writer, value_.refreshToken)
    writer.endObject()
  }
}
