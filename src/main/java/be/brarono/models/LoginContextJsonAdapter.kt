/*
 * Converts LoginContext to and from a JSON object with seven string keys, using two Moshi-provided
 * String adapters. Reading accepts the keys in any order and skips unknown ones. userId,
 * customerId, profileId, catalogId and entitlementId may be null or absent, while deviceId and
 * countryCode must be present and non-null. Writing emits all seven keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.IOException

class LoginContextJsonAdapter(moshi: Moshi) : JsonAdapter<LoginContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "customerId",
            "profileId", "catalogId", "deviceId", "entitlementId", "countryCode")

    /**
     * Typed as nullable so that a JSON null for the five optional keys is stored as null instead
     * of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "userId")

    /**
     * Used for deviceId and countryCode; a null result from it is turned into an error at the call
     * site below.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "deviceId")

    override fun toString(): String {
        // 34 is the exact length of GeneratedJsonAdapter(LoginContext): 21 + 12 + 1 characters.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("LoginContext").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LoginContext {
        var userId: String? = null
        var customerId: String? = null
        var profileId: String? = null
        var catalogId: String? = null
        var deviceId: String? = null
        var entitlementId: String? = null
        var countryCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the order of names in options, from 0 for userId to 6 for
            // countryCode. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> userId = nullableStringAdapter.fromJson(reader)
                1 -> customerId = nullableStringAdapter.fromJson(reader)
                2 -> profileId = nullableStringAdapter.fromJson(reader)
                3 -> catalogId = nullableStringAdapter.fromJson(reader)
                // An explicit null here fails at once with unexpectedNull, while an absent key is
                // only detected after endObject by missingProperty.
                4 -> deviceId = (stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceId", "deviceId", reader))
                5 -> entitlementId = nullableStringAdapter.fromJson(reader)
                6 -> countryCode = (stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("countryCode", "countryCode", reader))
                else -> {
                }
            }
        }
        reader.endObject()
        // For example, {"deviceId":"d","countryCode":"BE"} yields a LoginContext whose five
        // optional fields are null.
        return LoginContext(
            userId = userId,
            customerId = customerId,
            profileId = profileId,
            catalogId = catalogId,
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            entitlementId = entitlementId,
            countryCode = countryCode ?: throw Util.missingProperty("countryCode", "countryCode", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: LoginContext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        // Null optional fields are passed to the writer as null, so whether their keys appear in
        // the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("customerId")
        nullableStringAdapter.toJson(writer, value_.customerId)
        writer.name("profileId")
        nullableStringAdapter.toJson(writer, value_.profileId)
        writer.name("catalogId")
        nullableStringAdapter.toJson(writer, value_.catalogId)
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("entitlementId")
        nullableStringAdapter.toJson(writer, value_.entitlementId)
        writer.name("countryCode")
        stringAdapter.toJson(writer, value_.countryCode)
        writer.endObject()
    }
}
