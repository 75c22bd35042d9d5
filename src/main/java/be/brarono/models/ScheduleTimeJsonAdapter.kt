/*
 * Converts ScheduleTime values to and from a JSON object with two required Instant values, start
 * and end. One Instant adapter handles both keys. fromJson accepts the keys in any order and skips
 * unknown ones. toJson writes start and then end.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.Instant
import java.io.IOException

class ScheduleTimeJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleTime>() {
    /**
     * selectName returns 0 for start, 1 for end and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")

    /**
     * How an Instant is encoded in JSON depends on the adapter registered with this Moshi instance
     * for Instant.
     */
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(),
            "start")

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleTime)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ScheduleTime {
        var start: Instant? = null
        var end: Instant? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under start or end throws straight away. A repeated key overwrites
                // the earlier Instant.
                0 -> start = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
                        reader)

                1 -> end = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end",
                        reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both keys must be present, or missingProperty throws. No check is made that start comes
        // before end.
        return ScheduleTime(
                start = start ?: throw Util.missingProperty("start", "start", reader),
                end = end ?: throw Util.missingProperty("end", "end", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, `value_`: ScheduleTime?) {
        // Null is refused here, so a nullable ScheduleTime needs a nullSafe adapter.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start")
        instantAdapter.toJson(writer, `value_`.start)
        writer.name("end")
        instantAdapter.toJson(writer, `value_`.end)
        writer.endObject()
    }
}
