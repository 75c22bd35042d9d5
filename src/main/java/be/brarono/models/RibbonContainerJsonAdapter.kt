/*
 * Converts RibbonContainer to and from JSON through Moshi. fromJson reads each known key with its
 * own delegate adapter and clears one mask bit per defaulted parameter it finds. When both
 * defaulted fields are present it calls the plain constructor; otherwise a reflective
 * default-argument constructor, cached in constructorRef, fills the missing values. toJson always
 * writes all three fields in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RibbonContainerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RibbonContainer>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "nextPage", "items")
    private val ribbonContainerTypeAdapter: JsonAdapter<RibbonContainerType> =
            moshi.adapter(RibbonContainerType::class.java, emptySet(), "type")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "nextPage")
    private val listOfRibbonAssetAdapter: JsonAdapter<List<RibbonAsset>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RibbonAsset::class.java),
        emptySet(),
        "items"
    )

    @Volatile
    private var constructorRef: Constructor<RibbonContainer>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RibbonContainer)"

    override fun fromJson(reader: JsonReader): RibbonContainer {
        reader.beginObject()
        var type: RibbonContainerType? = null
        // The initial false is only a placeholder: when nextPage is absent, its mask bit stays set
        // and the constructor applies its own default instead.
        var nextPage: Boolean? = false
        var items: List<RibbonAsset>? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var intMask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // type has no default, so a JSON null throws here, while a missing key throws
                // missingProperty once the object is closed.
                0 -> type = ribbonContainerTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                1 -> {
                    nextPage = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("nextPage", "nextPage", reader)
                    // Bit 1 matches nextPage, parameter 1; bit 2 below matches items, parameter 2.
                    intMask = intMask and (0xfffffffd).toInt()
                }
                2 -> {
                    items = listOfRibbonAssetAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("items", "items", reader)
                    intMask = intMask and (0xfffffffb).toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 means bits 1 and 2 are both cleared. Example: {"type":"PORTRAIT","items":[]}
        // gives 0xfffffffb, which does not match, so the synthetic constructor is used and
        // nextPage falls back to false.
        if (intMask == 0xfffffff9.toInt()) {
            return RibbonContainer(
                type ?: throw Util.missingProperty("type", "type", reader),
                nextPage!!,
                items!!
            )
        }
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter types must match the synthetic constructor exactly: the three
            // properties in declaration order, then the int mask, then the marker type.
            localConstructor = RibbonContainer::class.java.getDeclaredConstructor(RibbonContainerType::class.java,
                Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter; the values passed for set mask bits are
        // ignored.
        return localConstructor.newInstance(
            type ?: throw Util.missingProperty("type", "type", reader),
            nextPage,
            items,
            intMask,
            null
        )
    }

    /**
     * A null value is rejected instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RibbonContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        ribbonContainerTypeAdapter.toJson(writer, value_.type)
        writer.name("nextPage")
        booleanAdapter.toJson(writer, value_.nextPage)
        writer.name("items")
        listOfRibbonAssetAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
