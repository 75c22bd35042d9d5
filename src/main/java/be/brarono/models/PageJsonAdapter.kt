/*
 * Converts between JSON objects and Page values with Moshi's streaming API. fromJson reads five
 * known keys into locals, skips unknown keys, and requires only type. The nested CmsPage and
 * SearchPage values, and the PageType enum, are delegated to adapters that Moshi resolves. toJson
 * writes all five keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/** [JsonAdapter] for [Page]. */
class PageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Page>() {

    /**
     * The positions here are the indices used in fromJson's when branches, from 0 for type up to 4
     * for searchPage.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "title", "backgroundImage", "cmsPage", "searchPage"
    )

    private val pageTypeAdapter: JsonAdapter<PageType> =
        moshi.adapter(PageType::class.java, emptySet(), "type")

    /**
     * This adapter serves both title and backgroundImage.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableCmsPageAdapter: JsonAdapter<CmsPage?> =
        moshi.adapter(CmsPage::class.java, emptySet(), "cmsPage")

    private val nullableSearchPageAdapter: JsonAdapter<SearchPage?> =
        moshi.adapter(SearchPage::class.java, emptySet(), "searchPage")

    override fun toString(): String = "GeneratedJsonAdapter(Page)"

    override fun fromJson(reader: JsonReader): Page {
        reader.beginObject()
        var type: PageType? = null
        var title: String? = null
        var backgroundImage: String? = null
        var cmsPage: CmsPage? = null
        var searchPage: SearchPage? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null type throws at once; the nested page objects may be null.
                0 -> type = pageTypeAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "type", "type", reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> backgroundImage = nullableStringAdapter.fromJson(reader)
                3 -> cmsPage = nullableCmsPageAdapter.fromJson(reader)
                4 -> searchPage = nullableSearchPageAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only type is checked here, so {"type":"CMS_PAGE"} yields a Page whose other four fields
        // are null, while {} throws missingProperty.
        return Page(
            type = type ?: throw missingProperty("type", "type", reader),
            title = title,
            backgroundImage = backgroundImage,
            cmsPage = cmsPage,
            searchPage = searchPage
        )
    }

    override fun toJson(writer: JsonWriter, value_: Page?) {
        if (value_ == null) {
            // Writing a null Page directly is rejected; nullSafe() wraps the adapter to write a
            // JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        pageTypeAdapter.toJson(writer, value_.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("backgroundImage")
        nullableStringAdapter.toJson(writer, value_.backgroundImage)
        writer.name("cmsPage")
        nullableCmsPageAdapter.toJson(writer, value_.cmsPage)
        writer.name("searchPage")
        nullableSearchPageAdapter.toJson(writer, value_.searchPage)
        writer.endObject()
    }

}
