/*
 * Converts BookmarkElement to and from a JSON object with six keys. The adapters for each value
 * type are looked up once, when this adapter is built, so a type the given Moshi instance cannot
 * handle fails at construction rather than during parsing. fromJson collects values into nullable
 * locals and checks the required ones after endObject. toJson writes all six keys in the same
 * order as the options list.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant

class BookmarkElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookmarkElement>() {
    /**
     * Index order here drives the when in fromJson: assetType is 0 and updatedAt is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "assetType", "assetId", "seriesId", "position", "size", "updatedAt")

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter<AssetType>(
        AssetType::class.java, emptySet(), "assetType"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "assetId"
    )
    /**
     * Used for seriesId, the only field allowed to be JSON null or absent. Either case leaves it
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "seriesId"
    )

    /**
     * Backs both position and size, which share the primitive long type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!, emptySet(), "position"
    )

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter<Instant>(
        Instant::class.java, emptySet(), "updatedAt"
    )

    /**
     * 37 = 21 + 15 + 1 characters, the exact length of the string built here.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BookmarkElement").append(')')
    }

    override fun fromJson(reader: JsonReader): BookmarkElement {
        var assetType: AssetType? = null
        var assetId: String? = null
        var seriesId: String? = null
        var position: Long? = null
        var size: Long? = null
        var updatedAt: Instant? = null
        reader.beginObject()
        // A key that appears twice keeps its last value, because each branch simply reassigns the
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assetType = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetType", "assetType", reader)
                }
                1 -> {
                    assetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetId", "assetId", reader)
                }
                2 -> {
                    seriesId = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    position = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
                }
                4 -> {
                    size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                }
                5 -> {
                    updatedAt = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
                }
                -1 -> {
                    // Unknown keys are consumed name first and then value, so {"note":{"a":1}} is
                    // skipped whole and reading resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Missing required keys are reported only after the whole object is read. An explicit null
        // for one of them fails earlier, inside the loop.
        reader.endObject()
        return BookmarkElement(
            assetType = assetType ?: throw Util.missingProperty("assetType", "assetType", reader),
            assetId = assetId ?: throw Util.missingProperty("assetId", "assetId", reader),
            seriesId = seriesId,
            position = position ?: throw Util.missingProperty("position", "position", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader),
            updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BookmarkElement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetType")
        assetTypeAdapter.toJson(writer, value.assetType)
        writer.name("assetId")
        stringAdapter.toJson(writer, value.assetId)
        writer.name("seriesId")
        // seriesId is written even when it is null. Whether that null reaches the output depends
        // on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.seriesId)
        writer.name("position")
        longAdapter.toJson(writer, value.position)
        writer.name("size")
        longAdapter.toJson(writer, value.size)
        writer.name("updatedAt")
        instantAdapter.toJson(writer, value.updatedAt)
        writer.endObject()
    }
}
