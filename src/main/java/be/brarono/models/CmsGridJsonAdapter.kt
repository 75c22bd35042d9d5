/*
 * Turns JSON objects into CmsGrid values and back with Moshi, handing each field to a child
 * adapter fetched once from the Moshi instance. fromJson keeps every value it finds in a local
 * variable and uses a bit mask to note whether "properties" appeared. If it did, the public
 * constructor builds the object directly. If not, a cached reflective constructor receives the
 * mask so the empty-list default applies. toJson writes all four fields back in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CmsGridJsonAdapter(moshi: Moshi) : JsonAdapter<CmsGrid>() {
    /**
     * selectName returns the index of the matched name in this list, so the order here must match
     * the when branches in fromJson; it returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "title",
            "properties",
            "url",
            "message"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "title"
    )
    private val listOfRowPropertyAdapter: JsonAdapter<List<RowProperty>> = moshi.adapter(
            Types.newParameterizedType(
                    List::class.java,
                    RowProperty::class.java
            ),
            emptySet(),
            "properties"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(),
            "url"
    )

    /**
     * Looked up on the first fromJson that lacks "properties". Concurrent first calls may each
     * look it up and store it, but each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CmsGrid>? = null

    /**
     * 29 is the exact length of "GeneratedJsonAdapter(CmsGrid)".
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("CmsGrid").append(')')
    }

    override fun fromJson(reader: JsonReader): CmsGrid? = reader.run {
        var title: String? = null
        var properties: List<RowProperty>? = null
        var url: String? = null
        var message: String? = null
        // Bit 1 stands for properties, the only parameter with a default; all bits start set,
        // meaning "use the default".
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(this)
                1 -> {
                    properties = listOfRowPropertyAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                            "properties",
                            "properties",
                            this
                    )
                    // Cleared only after a non-null list is stored, which is why properties!!
                    // further down cannot fail. If a key appears twice, the later value wins.
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // An explicit JSON null for url is rejected here as unexpectedNull; a url that
                    // is absent is only caught after the loop, as missingProperty.
                    url = stringAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                            "url",
                            "url",
                            this
                    )
                }
                3 -> message = nullableStringAdapter.fromJson(this)
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // 0xFFFFFFFD is -1 with bit 1 cleared, so this branch runs only when "properties" was
        // present.
        if (mask0 == 0xFFFFFFFD.toInt()) {
            return CmsGrid(
                    title = title,
                    properties = properties!!,
                    url = url ?: throw Util.missingProperty("url", "url", this),
                    message = message
            )
        }
        // For example, {"url":"x"} leaves mask0 at -1. Bit 1 is still set, so Kotlin's
        // default-arguments constructor fills properties with listOf(), and the trailing null
        // fills the marker parameter.
        var localConstructorRef = constructorRef
        if (localConstructorRef == null) {
            localConstructorRef = CmsGrid::class.java.getDeclaredConstructor(
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructorRef
        }
        return localConstructorRef.newInstance(
                title,
                properties,
                url ?: throw Util.missingProperty("url", "url", this),
                message,
                mask0,
                null
        )
    }

    /**
     * A null title or message passes through the nullable adapter as a JSON null; whether that
     * name/value pair is kept depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CmsGrid?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in " +
                        ".nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(
                writer,
                value_.title
        )
        writer.name("properties")
        listOfRowPropertyAdapter.toJson(
                writer,
                value_.properties
        )
        writer.name("url")
        stringAdapter.toJson(
                writer,
                value_.url
        )
        writer.name("message")
        nullableStringAdapter.toJson(
                writer,
                value_.message
        )
        writer.endObject()
    }
}
