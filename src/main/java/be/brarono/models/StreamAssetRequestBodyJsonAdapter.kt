/*
 * Reads and writes StreamAssetRequestBody as a JSON object with six keys. fromJson collects each
 * value into a local and rejects an explicit JSON null for any non-null property. It tracks in
 * mask0 which of the defaulted properties, reserve and options, actually appeared. When both
 * appeared it calls the constructor directly. Otherwise it reflectively calls a constructor that
 * takes a default mask, so missing keys get the data class defaults. The per-type delegate
 * adapters are built once from the supplied Moshi.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamAssetRequestBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamAssetRequestBody>() {
    @Volatile
    private var constructorRef:
            Constructor<StreamAssetRequestBody>? = null

    /**
     * The key order fixes the indices that selectName returns and that the when branches match on,
     * so reordering keys means renumbering branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "reserve", "resource",
        "quoteId", "maxResolution", "options")

    private val streamTypeAdapter: JsonAdapter<StreamType> = moshi.adapter(StreamType::class.java,
        emptySet(), "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "reserve")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "resource")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "quoteId")

    private val streamResolutionTypeAdapter: JsonAdapter<StreamResolutionType> =
        moshi.adapter(StreamResolutionType::class.java, emptySet(), "maxResolution")

    private val listOfStreamOptionAdapter: JsonAdapter<List<StreamOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, StreamOption::class.java),
            emptySet(), "options")

    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(")
            append("StreamAssetRequestBody")
            append(')')
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): StreamAssetRequestBody {
        var type: StreamType? = null
        var reserve: Boolean? = false
        var resource: String? = null
        var quoteId: String? = null
        var maxResolution: StreamResolutionType? = null
        var options: List<StreamOption>? = null
        // Bits cleared here mark defaulted parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    type = streamTypeAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    reserve = booleanAdapter.fromJson(reader)
                    if (reserve == null) {
                        throw Util.unexpectedNull("reserve", "reserve", reader)
                    }
                    // Clears bit 1, matching reserve's position as the second constructor
                    // parameter, to record that the key was present.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    resource = stringAdapter.fromJson(reader)
                    if (resource == null) {
                        throw Util.unexpectedNull("resource", "resource", reader)
                    }
                }
                // quoteId has no default and accepts JSON null, so an absent key and an explicit
                // null both leave it null.
                3 -> quoteId = nullableStringAdapter.fromJson(reader)
                4 -> {
                    maxResolution = streamResolutionTypeAdapter.fromJson(reader)
                    if (maxResolution == null) {
                        throw Util.unexpectedNull("maxResolution", "maxResolution",
                            reader)
                    }
                }
                5 -> {
                    options = listOfStreamOptionAdapter.fromJson(reader)
                    if (options == null) {
                        throw Util.unexpectedNull("options_", "options",
                            reader)
                    }
                    // Clears bit 5, matching options as the sixth parameter.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffdd is -1 with bits 1 and 5 cleared, reached only when both reserve and options
        // were read and null-checked above. That is what makes the !! below hold.
        return if (mask0 == 0xffffffdd.toInt()) {
            StreamAssetRequestBody(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                reserve = reserve!!,
                resource = resource ?: throw Util.missingProperty("resource", "resource", reader),
                quoteId = quoteId,
                maxResolution = maxResolution ?: throw Util.missingProperty("maxResolution",
                    "maxResolution", reader),
                options = options!!
            )
        } else {
            val localConstructorRef = constructorRef
            // This constructor takes the six property types plus an Int mask and a marker
            // parameter. reserve must use the primitive boolean type to match.
            val constructorRef = localConstructorRef ?: StreamAssetRequestBody::class.java
                .getDeclaredConstructor(StreamType::class.java, Boolean::class.javaPrimitiveType,
                    String::class.java, String::class.java, StreamResolutionType::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .apply { this@StreamAssetRequestBodyJsonAdapter.constructorRef = this }
            // Set bits in mask0 make the constructor ignore the passed value and use the default.
            // For example, JSON with only type, resource and maxResolution leaves mask0 at -1, so
            // reserve becomes false and options an empty list even though null is passed for
            // options.
            constructorRef.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                reserve,
                resource ?: throw Util.missingProperty("resource", "resource", reader),
                quoteId,
                maxResolution ?: throw Util.missingProperty("maxResolution", "maxResolution",
                    reader),
                options,
                mask0,
                null
            )
        }
    }

    /**
     * Properties are written in constructor order. For a null quoteId, the writer's serializeNulls
     * setting decides whether the key appears at all.
     */
    override fun toJson(writer: JsonWriter, value_: StreamAssetRequestBody?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("type")
        streamTypeAdapter.toJson(writer, value_.type)
        writer.name("reserve")
        booleanAdapter.toJson(writer, value_.reserve)
        writer.name("resource")
        stringAdapter.toJson(writer, value_.resource)
        writer.name("quoteId")
        nullableStringAdapter.toJson(writer, value_.quoteId)
        writer.name("maxResolution")
        streamResolutionTypeAdapter.toJson(writer, value_.maxResolution)
        writer.name("options")
        listOfStreamOptionAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
