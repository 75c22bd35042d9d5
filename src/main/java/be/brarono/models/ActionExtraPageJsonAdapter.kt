/*
 * Converts ActionExtraPage to and from a JSON object with pageType and properties fields,
 * delegating each field to a Moshi adapter. fromJson records in a bit mask whether properties was
 * supplied, then calls either the primary constructor or a reflectively found defaults constructor
 * cached across calls. A missing pageType always throws.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActionExtraPageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActionExtraPage>() {
  /**
   * selectName returns each name's index here, 0 for pageType and 1 for properties, or -1 for any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pageType", "properties")

  private val pageTypeAdapter: JsonAdapter<PageType> =
    moshi.adapter(PageType::class.java, emptySet(), "pageType")

  private val listOfCmsPagePropertyAdapter: JsonAdapter<List<CmsPageProperty>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, CmsPageProperty::class.java), emptySet(),
      "properties")

  @Volatile
  private var constructorRef: Constructor<ActionExtraPage>? = null

  override fun toString(): String {
    return buildString(37) {
      append("GeneratedJsonAdapter(").append("ActionExtraPage").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): ActionExtraPage {
    var pageType: PageType? = null
    var properties: List<CmsPageProperty>? = null
    // Set bits mark defaulted parameters; bit 1 is properties, the second constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          pageType = pageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageType",
              "pageType", reader)
        }
        // An explicit JSON null throws instead of falling back to the empty-list default.
        1 -> {
          properties = listOfCmsPagePropertyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties",
              "properties", reader)
          // Clear the default-value bit for "properties"
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -3, meaning properties was read; input without properties leaves -1 and takes
    // the reflective path.
    if (mask0 == 0xfffffffd.toInt()) {
      return ActionExtraPage(
        pageType = pageType ?: throw Util.missingProperty("pageType", "pageType", reader),
        properties = properties as List<CmsPageProperty>
      )
    } else {
      // Looks up the Kotlin defaults constructor taking both fields, the mask and a marker; the
      // volatile cache makes a racing duplicate lookup harmless.
      val localConstructor: Constructor<ActionExtraPage> = this.constructorRef ?:
          ActionExtraPage::class.java.getDeclaredConstructor(PageType::class.java, List::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A null properties with its mask bit still set is replaced by emptyList().
      return localConstructor.newInstance(
        pageType ?: throw Util.missingProperty("pageType", "pageType", reader),
        properties,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ActionExtraPage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageType")
    pageTypeAdapter.toJson(writer, value_.pageType)
    writer.name("properties")
    listOfCmsPagePropertyAdapter.toJson(writer, value_.properties)
    writer.endObject()
  }
}
