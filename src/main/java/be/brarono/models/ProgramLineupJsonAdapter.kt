/*
 * Reads and writes ProgramLineup as a JSON object with one "schedules" array, each element handled
 * by Moshi's adapter for Schedule. When the key is missing, bit 0 of mask0 stays set. That routes
 * construction through a cached reflective constructor, which applies the default list. A JSON
 * null for the key throws instead.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProgramLineupJsonAdapter(moshi: Moshi) : JsonAdapter<ProgramLineup>() {

    @Volatile private var constructorRef: Constructor<ProgramLineup>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("schedules")

    private val listOfScheduleAdapter: JsonAdapter<List<Schedule>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Schedule::class.java),
        emptySet(), "schedules"
    )

    /**
     * The capacity of 35 matches the label length.
     */
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(ProgramLineup)") }

    override fun fromJson(reader: JsonReader): ProgramLineup {
        var schedules: List<Schedule>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    schedules = listOfScheduleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("schedules", "schedules", reader)
                    // Clears bit 0, the position of schedules in the constructor.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"schedules":[]} gives mask0 0xfffffffe and takes the direct constructor,
        // while {} leaves -1 and falls through to the reflective path.
        if (mask0 == 0xfffffffe.toInt()) {
            return ProgramLineup(
                schedules = schedules!!
            )
        }
        val constructorRef = constructorRef
            ?: ProgramLineup::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The null fills the marker parameter. Bit 0 being set makes the constructor ignore the
        // null schedules and use its default.
        return constructorRef.newInstance(schedules, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ProgramLineup?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("schedules")
        listOfScheduleAdapter.toJson(writer, value_.schedules)
        writer.endObject()
    }
}
