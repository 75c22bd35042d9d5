/*
 * Moshi adapter for DeviceCommandActionDebugLogging using the JSON keys "level" and "seconds". The
 * nested adapters for ClientDebugLevel and nullable Int come from the Moshi instance once, at
 * construction, and both directions reuse them. fromJson fills local variables while scanning the
 * object and builds the result only afterwards. toJson writes level before seconds.
 */
package com.brarono.tv.androidlib.data.stun

import be.brarono.models.ClientDebugLevel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeviceCommandActionDebugLoggingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceCommandActionDebugLogging>() {
    private val options: JsonReader.Options = JsonReader.Options.of("level", "seconds")

    private val nullableClientDebugLevelAdapter: JsonAdapter<ClientDebugLevel?> =
        moshi.adapter(ClientDebugLevel::class.java, emptySet(), "level")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "seconds")

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("DeviceCommandActionDebugLogging").append(')') }

    override fun fromJson(reader: JsonReader): DeviceCommandActionDebugLogging {
        var level: ClientDebugLevel? = null
        var seconds: Int? = null
        var level_set = false
        var seconds_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "level", 1 for "seconds" and -1 otherwise; for
            // {"seconds":30,"foo":true} the result has seconds 30, level left null and "foo"
            // skipped.
            when (reader.selectName(options)) {
                0 -> {
                    level = nullableClientDebugLevelAdapter.fromJson(reader)
                    level_set = true
                }
                1 -> {
                    seconds = nullableIntAdapter.fromJson(reader)
                    seconds_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop to consume the closing brace; returning without it would
        // leave the reader still inside this object.
        reader.endObject()
        return DeviceCommandActionDebugLogging().apply {
            if (level_set) {
                this.level = level
            }
            if (seconds_set) {
                this.seconds = seconds
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeviceCommandActionDebugLogging?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        nullableClientDebugLevelAdapter.toJson(writer, value_.level)
        writer.name("seconds")
        nullableIntAdapter.toJson(writer, value_.seconds)
        writer.endObject()
    }
}
