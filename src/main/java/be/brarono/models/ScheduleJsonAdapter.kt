/*
 * Converts Schedule values to and from JSON objects. The four keys scheduleId, channelId,
 * programId and published are required, and the two lists blackouts and accessibilityOptions may
 * be left out. fromJson records which lists were present in a bit mask. When both lists were read,
 * it calls the normal constructor. Otherwise it calls Kotlin's default-arguments constructor
 * through reflection, and the mask tells that constructor which parameters take their declared
 * defaults. toJson writes all six keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ScheduleJsonAdapter(moshi: Moshi) : JsonAdapter<Schedule>() {
    /**
     * Index order matters: 4 and 5 are the list keys whose branches clear mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("scheduleId", "channelId",
            "programId", "published", "blackouts", "accessibilityOptions")

    /**
     * A single String adapter serves scheduleId, channelId and programId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "scheduleId")

    private val scheduleTimeAdapter: JsonAdapter<ScheduleTime> = moshi.adapter(ScheduleTime::class.java,
            emptySet(), "published")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "blackouts")

    private val listOfAccessibilityOptionAdapter: JsonAdapter<List<AccessibilityOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            AccessibilityOption::class.java), emptySet(), "accessibilityOptions")

    /**
     * Holds the reflected default-arguments constructor once it has been looked up. If two threads
     * race, each finds an equivalent constructor, so the second write changes nothing.
     */
    @Volatile
    private var constructorRef: Constructor<Schedule>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Schedule)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Schedule {
        // All bits start set, meaning "use the default". Reading blackouts clears bit 0x10 and
        // reading accessibilityOptions clears bit 0x20.
        var mask0 = -1
        var scheduleId: String? = null
        var channelId: String? = null
        var programId: String? = null
        var published: ScheduleTime? = null
        var blackouts: List<String>? = null
        var accessibilityOptions: List<AccessibilityOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> scheduleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleId",
                        "scheduleId", reader)

                1 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
                        "channelId", reader)

                2 -> programId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programId",
                        "programId", reader)

                3 -> published = scheduleTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("published",
                        "published", reader)

                4 -> {
                    blackouts = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blackouts",
                            "blackouts", reader)
                    // Cleared only after a non-null list has been read. An explicit JSON null
                    // throws before this line, so a null list never clears its bit.
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    accessibilityOptions = listOfAccessibilityOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessibilityOptions",
                            "accessibilityOptions", reader)
                    // Example: if only accessibilityOptions arrives, mask0 becomes -1 and ~0x20 =
                    // -33, so bit 0x10 stays set and blackouts takes its default.
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -49 equals ~0x30, meaning both list bits were cleared, so both lists hold values and the
        // plain constructor can be used.
        if (mask0 == -49) {
            return Schedule(
                    scheduleId = scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId",
                            reader),
                    channelId = channelId ?: throw Util.missingProperty("channelId", "channelId",
                            reader),
                    programId = programId ?: throw Util.missingProperty("programId", "programId",
                            reader),
                    published = published ?: throw Util.missingProperty("published", "published", reader),
                    blackouts = blackouts as List<String>,
                    accessibilityOptions = accessibilityOptions as List<AccessibilityOption>
            )
        } else {
            // The constructor's parameters are the six fields followed by the int mask and a
            // marker type. If this class has no such constructor, getDeclaredConstructor throws
            // instead of returning.
            val localConstructor: Constructor<Schedule> = this.constructorRef ?: Schedule::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, ScheduleTime::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required keys are still checked first, so a missing one throws missingProperty on
            // this path as well.
            return localConstructor.newInstance(
                    scheduleId ?: throw Util.missingProperty("scheduleId", "scheduleId", reader),
                    channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                    programId ?: throw Util.missingProperty("programId", "programId", reader),
                    published ?: throw Util.missingProperty("published", "published", reader),
                    blackouts,
                    accessibilityOptions,
                    mask0,
                    null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, `value_`: Schedule?) {
        // A null Schedule is rejected instead of being written as JSON null. The message points to
        // nullSafe for that case.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("scheduleId")
        stringAdapter.toJson(writer, `value_`.scheduleId)
        writer.name("channelId")
        stringAdapter.toJson(writer, `value_`.channelId)
        writer.name("programId")
        stringAdapter.toJson(writer, `value_`.programId)
        writer.name("published")
        scheduleTimeAdapter.toJson(writer, `value_`.published)
        // Lists are always written, even when they hold default values, so a value read without
        // these keys comes back out with them.
        writer.name("blackouts")
        listOfStringAdapter.toJson(writer, `value_`.blackouts)
        writer.name("accessibilityOptions")
        listOfAccessibilityOptionAdapter.toJson(writer, `value_`.accessibilityOptions)
        writer.endObject()
    }
}
