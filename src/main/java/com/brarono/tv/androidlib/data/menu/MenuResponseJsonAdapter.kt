/*
 * Reads and writes MenuResponse as JSON through Moshi, using per-type adapters obtained once from
 * the Moshi instance. fromJson accepts the known names in any order, skips unknown ones and
 * requires id and items. It picks a constructor by whether eTag appeared, and sets menuUpdated
 * afterwards. toJson writes all four fields in a fixed order.
 */
package com.brarono.tv.androidlib.data.menu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MenuResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuResponse>() {
    /**
     * selectName returns the index of the matched name in this list, so this order fixes the
     * branch numbers in fromJson; a name that does not match gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "items", "eTag",
            "menuUpdated")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val listOfMenuItemAdapter: JsonAdapter<List<MenuItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MenuItem::class.java),
            emptySet(), "items")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "eTag")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "menuUpdated")

    @Volatile
    private var constructorRef: Constructor<MenuResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MenuResponse)"

    override fun fromJson(reader: JsonReader): MenuResponse {
        var id: String? = null
        var items: List<MenuItem>? = null
        var eTag: String? = null
        var menuUpdated: Boolean? = null
        // Bit 2 (value 4) stands for eTag, the only defaulted parameter, and a set bit means the
        // default is used; starting at -1 sets every bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                  reader)
                }
                1 -> {
                    items = listOfMenuItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                }
                2 -> {
                    eTag = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 turns -1 into -5, which marks eTag as supplied even when its
                    // JSON value is null.
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    menuUpdated = booleanAdapter.fromJson(reader) ?: throw
                  Util.unexpectedNull("menuUpdated", "menuUpdated", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -5 means eTag was read, so no default is needed and the plain three-argument constructor
        // is enough; a missing id or items throws here.
        if (mask0 == -5) {
            // All defaulted parameters were present, use the primary constructor directly.
            val result = MenuResponse(
            id ?: throw Util.missingProperty("id", "id", reader),
            items ?: throw Util.missingProperty("items", "items", reader),
            eTag)
            return result.apply {
                // menuUpdated is not a constructor parameter, so it is set after construction; if
                // the JSON lacked it, the field keeps its initial false.
                this.menuUpdated = menuUpdated ?: this.menuUpdated
            }
        }
        val localConstructor: Constructor<MenuResponse>? = constructorRef
        return if (localConstructor == null) {
            // Looks up the constructor taking the three values plus an Int mask and a marker;
            // because bit 2 is still set, it fills eTag with its default of null.
            val constructor = MenuResponse::class.java.getDeclaredConstructor(String::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
            val result = constructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            items ?: throw Util.missingProperty("items", "items", reader),
            eTag,
            mask0,
            null)
            result.apply {
                this.menuUpdated = menuUpdated ?: this.menuUpdated
            }
        } else {
            val result = localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            items ?: throw Util.missingProperty("items", "items", reader),
            eTag,
            mask0,
            null)
            result.apply {
                this.menuUpdated = menuUpdated ?: this.menuUpdated
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MenuResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("items")
        listOfMenuItemAdapter.toJson(writer, value.items)
        writer.name("eTag")
        nullableStringAdapter.toJson(writer, value.eTag)
        writer.name("menuUpdated")
        booleanAdapter.toJson(writer, value.menuUpdated)
        writer.endObject()
    }
}
