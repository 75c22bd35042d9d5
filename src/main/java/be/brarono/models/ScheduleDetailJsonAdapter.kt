/*
 * Converts ScheduleDetail values to and from a JSON object with the keys schedule, program, season
 * and series, and passes each value to a Moshi adapter for its type. fromJson reads keys in any
 * order into local variables and builds the object only after the JSON object is closed. toJson
 * always writes all four keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class ScheduleDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleDetail>() {
    /**
     * Each key's position in this list is the number selectName returns in fromJson, so reordering
     * it means reordering the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("schedule", "program",
            "season", "series")

    private val scheduleAdapter: JsonAdapter<Schedule> = moshi.adapter(Schedule::class.java,
            emptySet(), "schedule")

    private val programAdapter: JsonAdapter<Program> = moshi.adapter(Program::class.java,
            emptySet(), "program")

    /**
     * These adapters are typed nullable, so a JSON null under season or series gives a null field
     * rather than an error.
     */
    private val nullableSeasonAdapter: JsonAdapter<Season?> = moshi.adapter(Season::class.java,
            emptySet(), "season")

    private val nullableSeriesAdapter: JsonAdapter<Series?> = moshi.adapter(Series::class.java,
            emptySet(), "series")

    override fun toString(): String = "GeneratedJsonAdapter(ScheduleDetail)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ScheduleDetail {
        var schedule: Schedule? = null
        var program: Program? = null
        var season: Season? = null
        var series: Series? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under a required key fails here, naming the key. A key that never
                // appears fails only after the whole object has been read.
                0 -> schedule = scheduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schedule",
                        "schedule", reader)

                1 -> program = programAdapter.fromJson(reader) ?: throw Util.unexpectedNull("program",
                        "program", reader)

                2 -> season = nullableSeasonAdapter.fromJson(reader)
                3 -> series = nullableSeriesAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader on the next key. A
                    // known key that is repeated simply overwrites its earlier value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing schedule or program throws missingProperty. An absent season or series stays
        // null.
        return ScheduleDetail(
                schedule = schedule ?: throw Util.missingProperty("schedule", "schedule", reader),
                program = program ?: throw Util.missingProperty("program", "program", reader),
                season = season,
                series = series
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, `value_`: ScheduleDetail?) {
        // Null is rejected instead of being written as JSON null. Callers that must write null
        // wrap the adapter with nullSafe.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("schedule")
        scheduleAdapter.toJson(writer, `value_`.schedule)
        writer.name("program")
        programAdapter.toJson(writer, `value_`.program)
        // season and series are written even when they are null. Whether the name and the null
        // appear depends on the writer's serializeNulls setting.
        writer.name("season")
        nullableSeasonAdapter.toJson(writer, `value_`.season)
        writer.name("series")
        nullableSeriesAdapter.toJson(writer, `value_`.series)
        writer.endObject()
    }
}
