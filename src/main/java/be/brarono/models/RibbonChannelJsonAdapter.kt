/*
 * Converts RibbonChannel to and from JSON through Moshi. fromJson matches names against options,
 * hands values to the String and list adapters, and records in a bit mask which defaulted
 * parameters appeared. The mask then selects either the plain constructor or a reflective
 * default-argument constructor cached in constructorRef.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RibbonChannelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RibbonChannel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "schedules")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val listOfRibbonScheduleAdapter: JsonAdapter<List<RibbonSchedule>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RibbonSchedule::class.java),
        emptySet(),
        "schedules"
    )

    @Volatile
    private var constructorRef: Constructor<RibbonChannel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RibbonChannel)"

    override fun fromJson(reader: JsonReader): RibbonChannel {
        reader.beginObject()
        var id: String? = null
        var schedules: List<RibbonSchedule>? = null
        // A cleared bit marks a parameter with a default value that was present in the JSON
        var intMask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are skipped together with their value, so unknown
                    // fields never stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null id fails here; an absent id fails only after the loop, when the
                // constructor argument is built.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    schedules = listOfRibbonScheduleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("schedules", "schedules", reader)
                    // Clears bit 1, the position of schedules among the constructor parameters; id
                    // has no default, so its bit is never cleared.
                    intMask = intMask and (0xfffffffd).toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when schedules was read, so no default is needed, the plain constructor
        // suffices and schedules is non-null.
        if (intMask == 0xfffffffd.toInt()) {
            return RibbonChannel(
                id ?: throw Util.missingProperty("id", "id", reader),
                schedules!!
            )
        }
        // Example: {"id":"a"} leaves the mask at -1, so bit 1 stays set and the synthetic
        // constructor replaces the null schedules with the empty-list default.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The lookup runs once per adapter; the volatile field publishes it to other threads,
            // and a concurrent first call only repeats the lookup.
            localConstructor = RibbonChannel::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            schedules,
            intMask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: RibbonChannel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("schedules")
        listOfRibbonScheduleAdapter.toJson(writer, value_.schedules)
        writer.endObject()
    }
}
