/*
 * Converts CmsRibbon to and from JSON with Moshi, delegating each field to a per-type adapter
 * fetched once at construction. fromJson fills local variables from matching keys and tracks in a
 * bitmask whether the defaulted properties field was supplied. It then picks either the plain
 * constructor or a cached reflective defaults constructor. toJson writes all five keys in
 * declaration order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CmsRibbonJsonAdapter(
    moshi: Moshi
): JsonAdapter<CmsRibbon>() {

    /**
     * selectName returns indexes in this order, which the when branches in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "properties", "url",
        "message", "cardSize")

    /**
     * Shared by both title and message; the "title" name only labels the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val listOfRowPropertyAdapter: JsonAdapter<List<RowProperty>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RowProperty::class.java),
        emptySet(), "properties")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "url")

    private val nullableCmsCardSizeAdapter: JsonAdapter<CmsCardSize?> =
        moshi.adapter(CmsCardSize::class.java, emptySet(), "cardSize")

    @Volatile
    private var constructorRef: Constructor<CmsRibbon>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("CmsRibbon").append(')')
    }

    override fun fromJson(reader: JsonReader): CmsRibbon? {
        var title: String? = null
        var properties: List<RowProperty>? = null
        var url: String? = null
        var message: String? = null
        var cardSize: CmsCardSize? = null
        // Set bits mark constructor parameters that should take their default; -1 sets all bits,
        // and only bit 1 (properties) is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // A JSON null here fails instead of falling back to the empty default;
                    // clearing bit 1 turns -1 into -3.
                    properties = listOfRowPropertyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties", "properties", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // url is non-nullable, so an explicit null is rejected here, while an absent
                    // key is caught only after the loop.
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "url", reader)
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    cardSize = nullableCmsCardSizeAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are skipped together with their values; a repeated known key
                    // simply overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of -3 means properties was read, so the plain constructor runs and properties!!
        // cannot fail.
        if (mask0 == 0xfffffffd.toInt()) {
            return CmsRibbon(
                title = title,
                properties = properties!!,
                url = url ?: throw Util.missingProperty("url", "url", reader),
                message = message,
                cardSize = cardSize
            )
        }
        // Otherwise this constructor, looked up once and then reused, takes the mask and a marker
        // argument so Kotlin fills properties with its emptyList default.
        val localConstructor: Constructor<CmsRibbon> = this.constructorRef ?: CmsRibbon::class.java.getDeclaredConstructor(String::class.java, List::class.java, String::class.java, String::class.java, CmsCardSize::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
        title,
        properties,
            url ?: throw Util.missingProperty("url", "url", reader),
        message,
        cardSize,
        mask0,
         null
        )
    }

    /**
     * Throws on a null value rather than writing JSON null; callers that want null output must
     * wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CmsRibbon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("properties")
        listOfRowPropertyAdapter.toJson(writer, value_.properties)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("cardSize")
        nullableCmsCardSizeAdapter.toJson(writer, value_.cardSize)
        writer.endObject()
    }
}
