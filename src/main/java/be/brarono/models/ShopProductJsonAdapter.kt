/*
 * Converts ShopProduct to and from a JSON object through Moshi. The constructor asks the Moshi
 * instance for one delegate adapter per field type; fromJson matches each incoming name against
 * the options table by index, keeps each value in a local nullable variable, and builds the
 * ShopProduct only after the object is closed. toJson writes all eight names in a fixed order. The
 * fields id, name and status are required: an explicit JSON null for them throws while reading,
 * and an absent key throws once the object has been read.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShopProductJsonAdapter(moshi: Moshi) : JsonAdapter<ShopProduct>() {

    /**
     * The index of each name here must match the branch numbers in fromJson, for example "price"
     * is 4 and "selfSubscribe" is 7; any name not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "description",
        "image",
        "price",
        "priceDisplay",
        "status",
        "selfSubscribe"
    )

    /**
     * Shared by id and name; a JSON null read through it is caught by the elvis checks in
     * fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "description")

    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null can come back as null
     * instead of needing a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "price")

    private val shopProductStatusAdapter: JsonAdapter<ShopProductStatus> =
        moshi.adapter(ShopProductStatus::class.java, emptySet(), "status")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "selfSubscribe")

    /**
     * Capacity 33 is the exact length of "GeneratedJsonAdapter(ShopProduct)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ShopProduct").append(')')
    }

    override fun fromJson(reader: JsonReader): ShopProduct {
        // Each local stays null until its key is seen; a repeated key overwrites the earlier
        // value, so the last one wins.
        var id: String? = null
        var name: String? = null
        var description: String? = null
        var image: String? = null
        var price: Int? = null
        var priceDisplay: String? = null
        var status: ShopProductStatus? = null
        var selfSubscribe: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // On a match selectName consumes the name; on -1 the name is left unread, which is why
            // that branch calls skipName first.
            when (reader.selectName(options)) {
                // A present but null id fails here at the reader's current path, separately from
                // the missing-key check in the constructor call below.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id",
                    reader
                )
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "name",
                    reader
                )
                // Optional fields accept JSON null, and an absent key leaves them null as well.
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> image = nullableStringAdapter.fromJson(reader)
                4 -> price = nullableIntAdapter.fromJson(reader)
                5 -> priceDisplay = nullableStringAdapter.fromJson(reader)
                6 -> status = shopProductStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "status",
                    "status",
                    reader
                )
                7 -> selfSubscribe = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue skips the whole value, including any nested object or array, so
                    // unknown fields of any shape are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required-field checks run only after endObject, so a missing id, name or status is
        // reported after the whole object has been consumed.
        return ShopProduct(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            description = description,
            image = image,
            price = price,
            priceDisplay = priceDisplay,
            status = status ?: throw Util.missingProperty("status", "status", reader),
            selfSubscribe = selfSubscribe
        )
    }

    /**
     * Null is rejected here; nullable values must go through a nullSafe wrapper, as the message
     * states.
     */
    override fun toJson(writer: JsonWriter, value_: ShopProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null optional fields are passed to their nullable adapters; whether they appear in the
        // output as null depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("price")
        nullableIntAdapter.toJson(writer, value_.price)
        writer.name("priceDisplay")
        nullableStringAdapter.toJson(writer, value_.priceDisplay)
        writer.name("status")
        shopProductStatusAdapter.toJson(writer, value_.status)
        writer.name("selfSubscribe")
        nullableBooleanAdapter.toJson(writer, value_.selfSubscribe)
        writer.endObject()
    }
}
