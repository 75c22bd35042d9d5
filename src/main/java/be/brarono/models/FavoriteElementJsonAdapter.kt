/*
 * Converts FavoriteElement to and from a JSON object with the keys assetType, assetId and
 * updatedAt. Each value is handled by an adapter that Moshi supplies for its type. Reading accepts
 * the keys in any order and skips unknown keys, but it rejects null values and missing keys.
 * Writing always emits the three keys in that fixed order. The adapter holds no state between
 * calls beyond these cached delegates.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.time.Instant

import java.io.IOException

class FavoriteElementJsonAdapter(moshi: Moshi) : JsonAdapter<FavoriteElement>() {
    /**
     * selectName below returns 0, 1 or 2 for these names in this order, so adding or reordering a
     * name means updating the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetType", "assetId", "updatedAt")

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter<AssetType>(AssetType::class.java, emptySet(), "assetType")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "assetId")
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter<Instant>(Instant::class.java, emptySet(), "updatedAt")

    override fun toString(): String {
        // The capacity 37 is the exact length of GeneratedJsonAdapter(FavoriteElement): 21 + 15 +
        // 1 characters.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("FavoriteElement").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): FavoriteElement {
        var assetType: AssetType? = null
        var assetId: String? = null
        var updatedAt: Instant? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins. An
            // explicit JSON null throws at once rather than waiting for the missing-property check
            // after endObject.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    assetType = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetType", "assetType", reader)
                    continue
                }
                1 -> {
                    assetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetId", "assetId", reader)
                    continue
                }
                2 -> {
                    updatedAt = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
                    continue
                }
            }
        }
        reader.endObject()
        return FavoriteElement(
            assetType = assetType ?: throw Util.missingProperty("assetType", "assetType", reader),
            assetId = assetId ?: throw Util.missingProperty("assetId", "assetId", reader),
            updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: FavoriteElement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetType")
        assetTypeAdapter.toJson(writer, value_.assetType)
        writer.name("assetId")
        stringAdapter.toJson(writer, value_.assetId)
        writer.name("updatedAt")
        instantAdapter.toJson(writer, value_.updatedAt)
        writer.endObject()
    }
}
