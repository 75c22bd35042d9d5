/*
 * Converts between JSON objects with keys id and items and Menu instances. id is required. A
 * missing items key makes fromJson build the Menu through a reflective constructor that takes a
 * mask, so Menu supplies its own default for items. toJson writes both keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MenuJsonAdapter(moshi: Moshi) : JsonAdapter<Menu>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "items")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfMenuItemAdapter: JsonAdapter<List<MenuItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuItem::class.java), emptySet(),
          "items")

  @Volatile
  private var constructorRef: Constructor<Menu>? = null

  override fun toString(): String {
    return buildString(capacity = 26) {
      append("GeneratedJsonAdapter(").append("Menu").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): Menu? {
    var id: String? = null
    var items: List<MenuItem>? = null
    // Only bit 0x02 is tracked, and it is cleared when items is read. id has no bit because a
    // missing id throws instead of being defaulted.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          items = listOfMenuItemAdapter.fromJson(reader)
          if (items == null) {
            throw Util.unexpectedNull("items", "items", reader)
          }
          mask = mask and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only after items was read, and then the primary constructor is called directly. An
    // object without items leaves mask at -1.
    return if (mask == 0x00000002.inv()) {
      Menu(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          items = items!!
      )
    } else {
      // The lookup runs only on the first object that lacks items, and the cached constructor is
      // reused after that.
      val localConstructor: Constructor<Menu> = constructorRef ?:
          Menu::class.java.getDeclaredConstructor(String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
          }
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          items,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Menu?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("items")
    listOfMenuItemAdapter.toJson(writer, value.items)
    writer.endObject()
  }
}
