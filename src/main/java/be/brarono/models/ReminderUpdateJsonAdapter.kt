/*
 * Reads and writes ReminderUpdate as a JSON object whose only recognised key is "minutes", passing
 * the value through Moshi's nullable Int adapter; other keys are skipped.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ReminderUpdateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReminderUpdate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("minutes")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "minutes")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ReminderUpdate)"
    }

    override fun fromJson(reader: JsonReader): ReminderUpdate {
        reader.beginObject()
        var minutes: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and a missing key both produce null minutes, and a later duplicate
                // key replaces the earlier value.
                0 -> minutes = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ReminderUpdate(minutes)
    }

    override fun toJson(writer: JsonWriter, value_: ReminderUpdate?) {
        // Only a non-null update can be written, but its null minutes is passed on, so whether the
        // key is written depends on the writer's serializeNulls setting.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("minutes")
        nullableIntAdapter.toJson(writer, value_.minutes)
        writer.endObject()
    }
}
