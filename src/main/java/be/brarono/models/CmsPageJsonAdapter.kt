/*
 * Converts between JSON and CmsPage with Moshi, using one list adapter per field. fromJson clears
 * one mask bit for each list it reads. When all three lists arrive it calls the constructor
 * directly. Otherwise it passes the mask to a cached default-arguments constructor, so any missing
 * lists become empty. toJson always writes all three lists.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CmsPageJsonAdapter(moshi: Moshi) : JsonAdapter<CmsPage>() {
    /**
     * The index order here (0 properties, 1 categoryTags, 2 rows) is the order the when branches
     * and mask bits follow.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("properties", "categoryTags", "rows")
    private val listOfCmsPagePropertyAdapter: JsonAdapter<List<CmsPageProperty>> = moshi.adapter(Types.newParameterizedType(List::class.java, CmsPageProperty::class.java), emptySet(), "properties")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "categoryTags")
    private val listOfCmsRowAdapter: JsonAdapter<List<CmsRow>> = moshi.adapter(Types.newParameterizedType(List::class.java, CmsRow::class.java), emptySet(), "rows")

    @Volatile
    private var constructorRef: Constructor<CmsPage>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("CmsPage").append(')')
    }

    override fun fromJson(reader: JsonReader): CmsPage? = reader.run {
        var properties: List<CmsPageProperty>? = null
        var categoryTags: List<String>? = null
        var rows: List<CmsRow>? = null
        // Bits 0, 1 and 2 map to properties, categoryTags and rows, the three parameters that have
        // defaults.
        var mask0 = -1
        beginObject()
        while (hasNext()) {
            when (selectName(options)) {
                0 -> {
                    // An explicit null list throws instead of falling back to the default; only a
                    // missing key gets the empty list.
                    properties = listOfCmsPagePropertyAdapter.fromJson(this) ?: throw Util.unexpectedNull("properties", "properties", this)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    categoryTags = listOfStringAdapter.fromJson(this) ?: throw Util.unexpectedNull("categoryTags", "categoryTags", this)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    rows = listOfCmsRowAdapter.fromJson(this) ?: throw Util.unexpectedNull("rows", "rows", this)
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Names not in options are skipped together with their values, so extra server
                    // fields do not fail the parse.
                    skipName()
                    skipValue()
                }
            }
        }
        endObject()
        // 0xFFFFFFF8 means bits 0 to 2 are all cleared, so the !! below cannot fail. For example,
        // {"rows":[]} leaves mask0 at 0xFFFFFFFB, which fails this test. Bits 0 and 1 stay set, so
        // properties and categoryTags default to empty.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            return CmsPage(
                    properties = properties!!,
                    categoryTags = categoryTags!!,
                    rows = rows!!
            )
        }
        // Resolved once and reused; the parameter list is the three lists, the mask and the
        // marker, which receives null.
        var localConstructorRef = constructorRef
        if (localConstructorRef == null) {
            localConstructorRef = CmsPage::class.java.getDeclaredConstructor(List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructorRef
        }
        return localConstructorRef.newInstance(
                properties,
                categoryTags,
                rows,
                mask0,
                null
        )
    }

    /**
     * Moshi calls nullSafe() adapters before reaching here, so a direct null is treated as misuse.
     */
    override fun toJson(writer: JsonWriter, value_: CmsPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("properties")
        listOfCmsPagePropertyAdapter.toJson(writer, value_.properties)
        writer.name("categoryTags")
        listOfStringAdapter.toJson(writer, value_.categoryTags)
        writer.name("rows")
        listOfCmsRowAdapter.toJson(writer, value_.rows)
        writer.endObject()
    }
}
