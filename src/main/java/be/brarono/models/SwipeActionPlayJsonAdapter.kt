/*
 * Converts SwipeActionPlay to and from a JSON object with the keys type, id, bookmark, catalogId
 * and profileId. fromJson reads the keys in any order into locals, skips unknown names, and then
 * calls the constructor directly; no field has a default, so there is no reflective path. type and
 * id are required: a JSON null for either fails while reading, and a missing one fails after the
 * object closes. toJson writes all five keys in a fixed order and hands the type field to whatever
 * adapter Moshi supplies for AssetType.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SwipeActionPlayJsonAdapter(moshi: Moshi) : JsonAdapter<SwipeActionPlay>() {

    /**
     * 37 is the exact length of "GeneratedJsonAdapter(SwipeActionPlay)": 21 + 15 + 1.
     */
    public override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SwipeActionPlay").append(')')
    }

    public override fun fromJson(reader: JsonReader): SwipeActionPlay {
        var type: AssetType? = null
        var id: String? = null
        var bookmark: Long? = null
        var catalogId: String? = null
        var profileId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers are indices into options, which is declared at the end of the class.
            when (reader.selectName(options)) {
                0 -> {
                    // type
                    type = assetTypeAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("type", "type", reader)
                }
                1 -> {
                    //id
                    id = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "id", reader)
                }
                2 -> {
                    //bookmark
                    bookmark = nullableLongAdapter.fromJson(reader)
                }
                3 -> {
                    //catalogId
                    catalogId = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    //profileId
                    profileId = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Calling skipName alone would leave the value unread and misalign the next
                    // selectName.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a"} yields null bookmark, catalogId and profileId, but throws
        // missingProperty here because type never arrived.
        return SwipeActionPlay(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            bookmark = bookmark,
            catalogId = catalogId,
            profileId = profileId
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SwipeActionPlay?) {
        // Null is rejected rather than written; callers needing null output wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        assetTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("bookmark")
        nullableLongAdapter.toJson(writer, value_.bookmark)
        writer.name("catalogId")
        nullableStringAdapter.toJson(writer, value_.catalogId)
        writer.name("profileId")
        nullableStringAdapter.toJson(writer, value_.profileId)
        writer.endObject()
    }

    /**
     * Although written after the methods, these properties are initialized during construction,
     * before any fromJson or toJson call can use them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "id", "bookmark", "catalogId", "profileId")

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "bookmark")

    /**
     * Shared by catalogId and profileId, both of which accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "catalogId")
}
