/*
 * Converts TimeResponse to and from a JSON object with the single required key time. The Instant
 * adapter is resolved from the Moshi instance at construction, so how a timestamp is encoded is
 * decided entirely by that adapter. Unknown keys are skipped, and a null or missing time throws.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant

class TimeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TimeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("time")

  /**
   * Moshi has no built-in Instant adapter, so the supplied instance must have one registered, or
   * this lookup fails when the adapter is constructed.
   */
  private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
      "time")

  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("TimeResponse").append(')') }

  override fun fromJson(reader: JsonReader): TimeResponse {
    reader.beginObject()
    var time: Instant? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> time = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TimeResponse(
        time = time ?: throw Util.missingProperty("time", "time", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TimeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    instantAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
