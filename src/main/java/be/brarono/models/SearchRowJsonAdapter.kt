/*
 * Converts SearchRow objects to and from JSON objects with the keys type, title and properties,
 * using a Moshi adapter for each value that is obtained once per adapter instance. fromJson reads
 * keys in any order into locals, and a repeated key overwrites the earlier value. It throws at
 * once on an explicit null, and after the object closes it throws if type or title is absent. It
 * then picks a constructor depending on whether properties appeared. toJson always writes all
 * three keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchRowJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchRow>() {
  /**
   * The order of these keys fixes the indices that selectName returns and that fromJson branches
   * on: 0 is type, 1 is title, 2 is properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "properties")

  private val searchTypeAdapter: JsonAdapter<SearchType> = moshi.adapter(
    SearchType::class.java,
    emptySet(), "type"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "title"
  )

  private val listOfRowPropertyAdapter: JsonAdapter<List<RowProperty>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RowProperty::class.java), emptySet(), "properties")

  /**
   * Caches the reflective constructor lookup. Volatile lets threads that share this adapter see a
   * stored constructor, and a race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SearchRow>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SearchRow)"

  @Suppress("unchecked_cast", "UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): SearchRow? {
    var localType: SearchType? = null
    var localTitle: String? = null
    var localProperties: List<RowProperty>? = null
    // Each set bit marks a constructor parameter that should take its default. The mask starts at
    // -1, with all bits set.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          localType = searchTypeAdapter.fromJson(reader)
          if (localType == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
        }

        1 -> {
          localTitle = stringAdapter.fromJson(reader)
          if (localTitle == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }

        2 -> {
          localProperties = listOfRowPropertyAdapter.fromJson(reader)
          if (localProperties == null) {
            throw Util.unexpectedNull("properties", "properties", reader)
          }
          // Clearing bit 2 records that properties was supplied: -1 and ~4 gives 0xFFFFFFFB, which
          // equals the value tested after the loop.
          mask0 = mask0 and 0x00000004.inv()
        }

        -1 -> {
          // Keys outside options are dropped together with their values, so unknown fields never
          // fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When "properties" was read, the primary constructor can be used; otherwise its default applies
    if (mask0 == 0x00000004.inv()) {
      return SearchRow(
        type = localType ?: throw Util.missingProperty("type", "type", reader),
        title = localTitle ?: throw Util.missingProperty("title", "title", reader),
        properties = localProperties!!
      )
    } else {
      // Kotlin generates this constructor for default arguments; it takes the mask and a marker.
      // With bit 2 still set, it substitutes its default for the null properties passed below.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<SearchRow> = this.constructorRef ?: SearchRow::class.java.
          getDeclaredConstructor(SearchType::class.java, String::class.java,
          List::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER).
          also { this.constructorRef = it }
      return localConstructor.newInstance(
        localType ?: throw Util.missingProperty("type", "type", reader),
        localTitle ?: throw Util.missingProperty("title", "title", reader),
        localProperties, mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SearchRow?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    searchTypeAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("properties")
    listOfRowPropertyAdapter.toJson(writer, value_.properties)
    writer.endObject()
  }
}
