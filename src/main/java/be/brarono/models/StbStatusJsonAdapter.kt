/*
 * Converts StbStatus to and from a JSON object. Reading walks the object key by key and hands each
 * known value to a boxed Long or Double adapter. Those adapters are fetched once from the Moshi
 * instance at construction. Writing always emits both keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StbStatusJsonAdapter(moshi: Moshi) : JsonAdapter<StbStatus>() {
  /**
   * The index order must match the when branches in fromJson: 0 is maximumSize and 1 is usedSize.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("maximumSize", "usedSize")
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "maximumSize")
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
      "usedSize")

  /**
   * The capacity of 31 is the exact length of GeneratedJsonAdapter(StbStatus): 21 + 9 + 1
   * characters.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("StbStatus").append(')') }

  override fun fromJson(reader: JsonReader): StbStatus {
    var maximumSize: Long? = null
    var usedSize: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> maximumSize = nullableLongAdapter.fromJson(reader)
        1 -> usedSize = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed as well as the name, or the next hasNext/selectName would
          // land on the orphaned value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Neither field is required. An empty {} gives StbStatus(null, null), and a repeated key keeps
    // its last value because each branch simply reassigns.
    return StbStatus(
        maximumSize = maximumSize,
        usedSize = usedSize
    )
  }

  override fun toJson(writer: JsonWriter, value_: StbStatus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("maximumSize")
    nullableLongAdapter.toJson(writer, value_.maximumSize)
    writer.name("usedSize")
    nullableDoubleAdapter.toJson(writer, value_.usedSize)
    writer.endObject()
  }
}
