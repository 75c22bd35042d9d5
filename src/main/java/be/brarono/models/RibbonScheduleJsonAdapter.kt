/*
 * Converts RibbonSchedule objects to and from JSON objects with five named properties. Each
 * property value is handed to a Moshi adapter obtained once in the constructor. fromJson reads
 * names in any order and records in a bit mask which of the two list properties appeared. It then
 * calls either the primary constructor or a reflectively found constructor that takes that mask.
 * toJson writes all five properties in a fixed order, and the only mutable state is the cached
 * constructor reference.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RibbonScheduleJsonAdapter(moshi: Moshi) : JsonAdapter<RibbonSchedule>() {
    /**
     * The order of names here fixes the indices selectName returns, 0 for id through 4 for
     * accessibilityOptions, so the when branches in fromJson must follow it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "programId",
        "published",
        "blackouts",
        "accessibilityOptions",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    /**
     * This adapter reads the same String type as stringAdapter but is typed nullable, so an
     * explicit JSON null for programId is kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "programId",
    )

    private val scheduleTimeAdapter: JsonAdapter<ScheduleTime> = moshi.adapter(
        ScheduleTime::class.java,
        emptySet(),
        "published",
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "blackouts",
    )

    private val listOfAccessibilityOptionAdapter: JsonAdapter<List<AccessibilityOption>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            AccessibilityOption::class.java,
        ),
        emptySet(),
        "accessibilityOptions",
    )

    @Volatile private var constructorRef: Constructor<RibbonSchedule>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RibbonSchedule)"

    override fun fromJson(reader: JsonReader): RibbonSchedule {
        var id: String? = null
        // All bits start set; bit value 8 is cleared once blackouts is read and bit value 16 once
        // accessibilityOptions is read, so bits still set mark parameters left to their defaults.
        var mask0 = -1
        var programId: String? = null
        var published: ScheduleTime? = null
        var blackouts: List<String>? = null
        var accessibilityOptions: List<AccessibilityOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their whole value, so extra
                    // properties are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present but null id fails here; an absent id fails later with
                    // missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    programId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    published = scheduleTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("published", "published", reader)
                }
                3 -> {
                    blackouts = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("blackouts", "blackouts", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    accessibilityOptions = listOfAccessibilityOptionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accessibilityOptions", "accessibilityOptions", reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // Clearing 8 and 16 from -1 gives -25, meaning both lists were read, so the plain
        // constructor is used and the casts only drop nullability.
        return if (mask0 == -25) {
            RibbonSchedule(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                programId = programId,
                published = published ?: throw Util.missingProperty("published", "published", reader),
                blackouts = blackouts as List<String>,
                accessibilityOptions = accessibilityOptions as List<AccessibilityOption>,
            )
        } else {
            // Otherwise the Kotlin default-arguments constructor is used, and the mask tells it
            // which parameters to default; for example, -9 means blackouts was read but
            // accessibilityOptions was not. The trailing null fills the marker parameter.
            val localConstructor: Constructor<RibbonSchedule> = this.constructorRef ?: RibbonSchedule::class.java.getDeclaredConstructor(String::class.java, String::class.java, ScheduleTime::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                programId,
                published ?: throw Util.missingProperty("published", "published", reader),
                blackouts,
                accessibilityOptions,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RibbonSchedule?) {
        // Null input is rejected rather than written as JSON null; callers wanting null output
        // wrap the adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("programId")
        // A null programId is passed to the nullable adapter, and whether its name then appears
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.programId)
        writer.name("published")
        scheduleTimeAdapter.toJson(writer, value_.published)
        writer.name("blackouts")
        listOfStringAdapter.toJson(writer, value_.blackouts)
        writer.name("accessibilityOptions")
        listOfAccessibilityOptionAdapter.toJson(writer, value_.accessibilityOptions)
        writer.endObject()
    }
}
