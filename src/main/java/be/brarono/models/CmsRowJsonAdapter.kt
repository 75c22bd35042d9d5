/*
 * Reads and writes CmsRow as a JSON object through Moshi, reusing sub-adapters for the row type,
 * the banner list, CmsRibbon and CmsGrid. Parsing loops over the object's keys and rejects
 * explicit nulls for type and banners. It builds the row directly when banners was present, or
 * through a cached defaults constructor when it was not. Serialization always emits type, banners,
 * ribbon and grid.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CmsRowJsonAdapter(
    moshi: Moshi
): JsonAdapter<CmsRow>() {

    /**
     * Positions 0 to 3 here are the values matched in the when inside fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "banners", "ribbon",
        "grid")

    private val cmsRowTypeAdapter: JsonAdapter<CmsRowType> = moshi.adapter(CmsRowType::class.java,
        emptySet(), "type")

    private val listOfCmsBannerAdapter: JsonAdapter<List<CmsBanner>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CmsBanner::class.java),
        emptySet(), "banners")

    private val nullableCmsRibbonAdapter: JsonAdapter<CmsRibbon?> =
        moshi.adapter(CmsRibbon::class.java, emptySet(), "ribbon")

    private val nullableCmsGridAdapter: JsonAdapter<CmsGrid?> = moshi.adapter(CmsGrid::class.java,
        emptySet(), "grid")

    @Volatile
    private var constructorRef: Constructor<CmsRow>? = null

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("CmsRow").append(')')
    }

    override fun fromJson(reader: JsonReader): CmsRow? {
        var type: CmsRowType? = null
        var banners: List<CmsBanner>? = null
        var ribbon: CmsRibbon? = null
        var grid: CmsGrid? = null
        // Bit 1 stands for banners; it stays set, telling the constructor to use emptyList, unless
        // that key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null type fails right here, while a missing type is detected after the
                    // loop; either way parsing fails.
                    type = cmsRowTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                }
                1 -> {
                    banners = listOfCmsBannerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("banners", "banners", reader)
                    // Clearing bit 1 turns -1 into -3.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    ribbon = nullableCmsRibbonAdapter.fromJson(reader)
                }
                3 -> {
                    grid = nullableCmsGridAdapter.fromJson(reader)
                }
                -1 -> {
                    // Keys not in options are dropped along with their whole value, including
                    // nested objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 only occurs when banners was read, so the defaults path is unnecessary.
        if (mask0 == 0xfffffffd.toInt()) {
            return CmsRow(
                type = type ?: throw Util.missingProperty("type", "type", reader),
                banners = banners!!,
                ribbon = ribbon,
                grid = grid
            )
        }
        // Example: JSON with only type and ribbon leaves the mask at -1, so this path runs and
        // banners arrives as null for Kotlin to replace with the default.
        val localConstructor: Constructor<CmsRow> = this.constructorRef ?: CmsRow::class.java.getDeclaredConstructor(CmsRowType::class.java, List::class.java, CmsRibbon::class.java, CmsGrid::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        banners,
        ribbon,
        grid,
        mask0,
         null
        )
    }

    /**
     * A null row throws rather than emitting JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CmsRow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        cmsRowTypeAdapter.toJson(writer, value_.type)
        writer.name("banners")
        listOfCmsBannerAdapter.toJson(writer, value_.banners)
        writer.name("ribbon")
        nullableCmsRibbonAdapter.toJson(writer, value_.ribbon)
        writer.name("grid")
        nullableCmsGridAdapter.toJson(writer, value_.grid)
        writer.endObject()
    }
}
