/*
 * Reads and writes AssetAction with Moshi's streaming JsonReader and JsonWriter, handing each
 * field to a sub-adapter fetched from the Moshi instance at construction. fromJson matches keys by
 * index against options and collects the values in locals. It then builds the object either
 * directly, or through a cached reflective constructor when extra was absent, so the data class
 * default applies.
 */
package com.brarono.tv.androidlib.data.asset

import be.brarono.models.AssetType
import com.brarono.tv.androidlib.data.asset.extra.ActionExtra
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AssetActionJsonAdapter(moshi: Moshi) : JsonAdapter<AssetAction>() {
    /**
     * selectName returns indices in this order: 0 type, 1 id, 2 method, 3 extra. Reordering it
     * breaks the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "method", "extra")

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter<AssetType>(
        AssetType::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "id")

    private val actionMethodAdapter: JsonAdapter<ActionMethod> = moshi.adapter<ActionMethod>(
        ActionMethod::class.java, emptySet(), "method")

    private val nullableActionExtraAdapter: JsonAdapter<ActionExtra?> =
        moshi.adapter<ActionExtra?>(ActionExtra::class.java, emptySet(), "extra")

    override fun fromJson(reader: JsonReader): AssetAction? {
        var type: AssetType? = null
        var id: String? = null
        var method: ActionMethod? = null
        var extra: ActionExtra? = null
        // With all bits set, every defaultable parameter uses its default. Only bit 3 (value 8),
        // which stands for extra, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // type, id and method are required. An explicit JSON null throws here, while a
                    // missing key throws missingProperty after the loop.
                    type = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader)
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader)
                }
                2 -> {
                    method = actionMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "method", "method", reader)
                }
                3 -> {
                    extra = nullableActionExtraAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Keys not in options are consumed together with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 3 cleared is -9. That means extra appeared in the JSON, even as null, so the
        // primary constructor takes it as read.
        if (mask0 == -9) {
            return AssetAction(type ?: throw Util.missingProperty(
                "type", "type", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                method ?: throw Util.missingProperty("method", "method", reader),
                extra)
        } else {
            // Kotlin's default-argument constructor takes the four values plus the Int mask and a
            // marker. It is looked up on first need and stored in constructorRef, which is
            // volatile so other threads see the cached value.
            val localConstructor = this.constructorRef ?: AssetAction::class.java.getDeclaredConstructor(
                    AssetType::class.java,
                    String::class.java,
                    ActionMethod::class.java,
                    ActionExtra::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // On this path extra was never assigned, and because the mask keeps bit 3 set, the
            // declared default is used in its place.
            return localConstructor.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                id ?: throw Util.missingProperty("id", "id", reader),
                method ?: throw Util.missingProperty("method", "method", reader),
                extra,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AssetAction?) {
        // Null values are rejected here. Callers that need null support wrap this adapter with
        // nullSafe().
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("type")
        assetTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("method")
        actionMethodAdapter.toJson(writer, value_.method)
        writer.name("extra")
        nullableActionExtraAdapter.toJson(writer, value_.extra)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AssetAction)"
    }

    @Volatile
    private var constructorRef: Constructor<AssetAction>? = null
}
