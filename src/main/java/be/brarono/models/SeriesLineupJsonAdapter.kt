/*
 * Converts between JSON objects and `SeriesLineup`, reading and writing its three lists through
 * child adapters that the given `Moshi` supplies. `fromJson` records each key it reads by clearing
 * that key's bit in a mask. When all three keys are present, it calls the primary constructor.
 * When any key is missing, it falls back to the cached synthetic default-argument constructor,
 * which fills the missing lists with their defaults.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeriesLineupJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeriesLineup>() {
    /**
     * Index order here (0 `schedules`, 1 `programs`, 2 `seasons`) must match both the `when`
     * branches and the mask bits 0x1, 0x2 and 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "schedules",
        "programs",
        "seasons"
    )

    private val listOfScheduleAdapter: JsonAdapter<List<Schedule>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Schedule::class.java
            ), emptySet(), "schedules"
        )

    private val listOfProgramAdapter: JsonAdapter<List<Program>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Program::class.java
            ), emptySet(), "programs"
        )

    private val listOfSeasonAdapter: JsonAdapter<List<Season>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Season::class.java
            ), emptySet(), "seasons"
        )

    /**
     * Volatile so that a constructor looked up on one thread is reused by others; a race only
     * repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SeriesLineup>? = null

    /**
     * 34 is the exact length of "GeneratedJsonAdapter(SeriesLineup)".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("SeriesLineup").append(')')
    }

    override fun fromJson(reader: JsonReader): SeriesLineup {
        var schedules: List<Schedule>? = null
        var programs: List<Program>? = null
        var seasons: List<Season>? = null
        // All bits set means every parameter still needs its default; reading a key clears the bit
        // at that key's index.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null fails even though the field has a default, because only an
                    // absent key takes the default.
                    schedules = listOfScheduleAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("schedules", "schedules", reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    programs = listOfProgramAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("programs", "programs", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    seasons = listOfSeasonAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("seasons", "seasons", reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the three low bits cleared, so this is true only when every key
        // was read; the `!!` below cannot then fail.
        return if (mask == 0xfffffff8.toInt()) {
            SeriesLineup(
                schedules!!,
                programs!!,
                seasons!!,
            )
        } else {
            // The types are the three lists, then the `Int` mask and the marker type that select
            // Kotlin's synthetic default-argument constructor.
            val localConstructor: Constructor<SeriesLineup> =
                this.constructorRef ?: SeriesLineup::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // Example: with only `schedules` read, the mask is 0xfffffffe, so bits 1 and 2 are
            // still set and `programs` and `seasons` arrive as null and become empty lists.
            localConstructor.newInstance(
                schedules,
                programs,
                seasons,
                mask,
                null
            )
        }
    }

    /**
     * Rejects a null value instead of writing a JSON null; use `nullSafe()` for that.
     */
    override fun toJson(writer: JsonWriter, value_: SeriesLineup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("schedules")
        listOfScheduleAdapter.toJson(writer, value_.schedules)
        writer.name("programs")
        listOfProgramAdapter.toJson(writer, value_.programs)
        writer.name("seasons")
        listOfSeasonAdapter.toJson(writer, value_.seasons)
        writer.endObject()
    }
}
