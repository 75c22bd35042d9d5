/*
 * Converts JSON objects to LoginSessionAnalytics and back, using string and string-list adapters
 * fetched from the given Moshi at construction. While reading, fromJson notes in a bitmask whether
 * subcategories appeared. That mask decides between calling the primary constructor and a
 * reflective constructor that applies the declared default.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginSessionAnalyticsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginSessionAnalytics>() {
  /**
   * Name order fixes the indices that selectName returns: 0 for category, 1 for subcategories.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "subcategories")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "category")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "subcategories")

  @Volatile
  private var constructorRef: Constructor<LoginSessionAnalytics>? = null

  /**
   * Capacity 43 is the exact length of "GeneratedJsonAdapter(LoginSessionAnalytics)": 21 + 21 + 1.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("LoginSessionAnalytics").append(')')
    }

  override fun fromJson(reader: JsonReader): LoginSessionAnalytics {
    var category: String? = null
    var subcategories: List<String>? = null
    // All bits start set, marking every parameter as absent; bit 1 stands for subcategories, the
    // only defaulted parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for either key throws, and a repeated key keeps the last value.
      when (reader.selectName(options)) {
        0 -> category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
            "category", reader)
        1 -> {
          subcategories = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subcategories",
              "subcategories", reader)
          // $mask = $mask and (1 shl 1).inv()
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
    // Only 0xfffffffd (-2 as Int) means subcategories was read, so both values are known and the
    // primary constructor can be used.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return LoginSessionAnalytics(category ?: throw Util.missingProperty("category", "category",
          reader), subcategories as List<String>)
    } else {
      // The defaults constructor takes the values, the mask and a marker; a set bit 1 makes it use
      // emptyList() in place of the null passed.
      @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
          LoginSessionAnalytics::class.java.getDeclaredConstructor(String::class.java,
          MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Cached so later parses skip the reflective lookup.
        this.constructorRef = it
      }
      // A missing category throws here in either branch, since it has no default.
      return localConstructor.newInstance(category ?: throw Util.missingProperty("category",
          "category", reader), subcategories, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: LoginSessionAnalytics?) {
    // Null input is rejected instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both keys are always written, so an empty subcategories list is written as [] rather than
    // left out.
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("subcategories")
    listOfStringAdapter.toJson(writer, value_.subcategories)
    writer.endObject()
  }
}
