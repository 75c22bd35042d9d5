/*
 * Converts Catalog to and from a JSON object for Moshi. fromJson reads keys in any order,
 * dispatches each through a name table to an adapter obtained from Moshi at construction, and
 * checks afterwards that every required key was seen. toJson always emits id, name, age and
 * languages in that order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CatalogJsonAdapter(moshi: Moshi) : JsonAdapter<Catalog>() {
    /**
     * Entry positions match the when branch numbers in fromJson, so the two must change together.
     */
    private val options: JsonReader.Options =
    JsonReader.Options.of("id",
                          "name",
                          "age",
                          "languages")

    private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * The boxed Integer type lets this adapter return null for a JSON null age instead of failing
     * as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "age")

    /**
     * Building the parameterized List<String> type makes Moshi supply a collection adapter that
     * reads every element as a String.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
    moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
                                emptySet(),
                                "languages")

    override fun toString(): kotlin.String =
    buildString(29) {
      append("GeneratedJsonAdapter(").append("Catalog").append(')')
    }

    override fun fromJson(reader: JsonReader): Catalog {
      reader.beginObject() 

      var id: String? = null
      var name: String? = null
      var age: Int? = null
      var languages: List<String>? = null

      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            id = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("id", "id", reader)
          }
          1 -> {
            name = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("name", "name", reader)
          }
          // age stays null whether its key is missing or explicitly null, and no missingProperty
          // check follows for it.
          2 -> age = nullableIntAdapter.fromJson(reader)
          3 -> {
            languages = listOfStringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("languages", "languages", reader)
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Example: an object with id and name but no languages key throws missingProperty for
      // languages; an empty array instead yields an empty list.
      return Catalog(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          age = age,
          languages = languages ?: throw Util.missingProperty("languages", "languages", reader)
      )
    }

    override fun toJson(writer: JsonWriter, value_: Catalog?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject() 
      writer.name("id")
      stringAdapter.toJson(writer, value_.id)

      writer.name("name")
      stringAdapter.toJson(writer, value_.name)

      writer.name("age")
      // A null age is passed on as JSON null, and the writer's serializeNulls setting decides
      // whether the key is kept.
      nullableIntAdapter.toJson(writer, value_.age)

      writer.name("languages")
      listOfStringAdapter.toJson(writer, value_.languages)

      writer.endObject()
    }
  }
