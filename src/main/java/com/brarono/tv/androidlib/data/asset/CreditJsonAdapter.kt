/*
 * Reads and writes Credit through Moshi, using one nullable String adapter for both character and
 * name and a nullable adapter for role. fromJson records which keys appeared, creates an empty
 * Credit and assigns only those keys. Absent keys therefore keep the class defaults.
 */
package com.brarono.tv.androidlib.data.asset

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CreditJsonAdapter(moshi: Moshi) : JsonAdapter<Credit>() {
  /**
   * selectName indices are 0 character, 1 name, 2 role. The when branches below depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("character", "name", "role")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
      String::class.java, emptySet(), "character")

  private val nullableCreditTypeAdapter: JsonAdapter<CreditType?> = moshi.adapter<CreditType?>(
      CreditType::class.java, emptySet(), "role")

  override fun fromJson(reader: JsonReader): Credit? {
    var character: String? = null
    var character_set: Boolean = false
    var name: String? = null
    var name_set: Boolean = false
    var role: CreditType? = null
    var role_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is accepted and still marks the key as set, so it overwrites the
          // default with null.
          character = nullableStringAdapter.fromJson(reader)
          character_set = true
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          name_set = true
        }
        2 -> {
          role = nullableCreditTypeAdapter.fromJson(reader)
          role_set = true
        }
        -1 -> {
          // Keys outside options are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Assignment waits until the whole object is read, so a duplicate key keeps only its last
    // value.
    val result = Credit()
    if (character_set) {
      result.character = character
    }
    if (name_set) {
      result.name = name
    }
    if (role_set) {
      result.role = role
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: Credit?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("character")
    nullableStringAdapter.toJson(writer, value_.character)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("role")
    nullableCreditTypeAdapter.toJson(writer, value_.role)
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(Credit)"
  }
}
