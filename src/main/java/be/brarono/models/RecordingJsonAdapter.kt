/*
 * Converts Recording values to and from JSON objects through Moshi, with one delegate adapter per
 * value type fetched once from the supplied Moshi. Reading accepts the object's keys in any order,
 * matches them by index against a fixed name table, and collects each value in a local. If every
 * property that has a constructor default was supplied, fromJson calls the primary constructor
 * directly. Otherwise it calls Kotlin's synthetic defaults constructor by reflection, passing a
 * bit mask that says which parameters to default, and caches that constructor in a volatile field.
 * Writing emits every property under the same key names, in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.Instant
import java.lang.reflect.Constructor

/**
 * The Moshi passed in is used only while the fields below are initialised; it is not stored.
 */
class RecordingJsonAdapter(moshi: Moshi) : JsonAdapter<Recording>() {

    /**
     * The index of each name is what selectName returns, so the when branches in fromJson depend
     * on this order, and inserting or moving a name shifts every branch after it. The position
     * also matches the Recording constructor parameter and its mask bit: programOrdinal is index 5
     * and clears bit 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "identifier", "device", "version", "schedule", "program", "programOrdinal", "season",
        "seasonOrdinal", "series", "channel", "start", "end", "plannedStart", "plannedEnd",
        "effectiveStart", "effectiveEnd", "beginBuffer", "endBuffer", "deleteProtected", "infernoIdentifier",
        "infernoState", "infernoFailureReason", "infernoSize", "programSubscription", "seasonSubscription",
        "seriesSubscription", "conflicts", "adult", "expiration",
    )
    /**
     * Used for properties that may be neither null nor absent; the caller turns a JSON null read
     * through it into an unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "identifier")
    /**
     * The boxed Long type lets a JSON null come back as null; version and infernoSize both use
     * this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, emptySet(), "version")
    /**
     * The result is a boxed Int even though the class is primitive, so callers still guard against
     * null with the elvis throw.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "programOrdinal")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "season")
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "start")
    /**
     * Requests the same Instant type as instantAdapter; only the declared nullable type differs,
     * which lets effectiveStart, effectiveEnd and expiration hold null.
     */
    private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java, emptySet(), "effectiveStart")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "deleteProtected")
    private val nullableInfernoStateAdapter: JsonAdapter<InfernoState?> = moshi.adapter(InfernoState::class.java, emptySet(), "infernoState")
    /**
     * Built from a parameterized List<String> type, so Moshi supplies a collection adapter for
     * conflicts.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "conflicts")
    /**
     * Holds the synthetic defaults constructor once it has been looked up, so later reads reuse
     * it. Volatile makes the stored reference visible to other threads, though two threads may
     * each look it up before either stores it.
     */
    @Volatile
    private var constructorRef: Constructor<Recording>? = null

    /**
     * Throws a Moshi error when a non-null property holds JSON null, or when a property without a
     * default is absent. Unknown keys are skipped, and if a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): Recording {
        // Each bit that stays set marks a parameter whose default value the constructor should use
        var constructorMask = -1


        // If a local is still null after the loop, its key was absent; for required properties
        // that becomes a missingProperty error.
        var identifier: String? = null
        var device: String? = null
        var version: Long? = null
        var schedule: String? = null
        var program: String? = null
        // For mask-tracked parameters this placeholder reaches the reflective constructor only
        // with its bit set, so the declared default replaces it.
        var programOrdinal = 0
        var season: String? = null
        var seasonOrdinal = 0
        var series: String? = null
        var channel: String? = null
        var start: Instant? = null
        var end: Instant? = null
        var plannedStart: Instant? = null
        var plannedEnd: Instant? = null
        var effectiveStart: Instant? = null
        var effectiveEnd: Instant? = null
        var beginBuffer = 0
        var endBuffer = 0
        var deleteProtected = false
        var infernoIdentifier: String? = null
        var infernoState: InfernoState? = null
        var infernoFailureReason: String? = null
        var infernoSize: Long? = null
        var programSubscription: String? = null
        var seasonSubscription: String? = null
        var seriesSubscription: String? = null
        var conflicts: List<String>? = null
        var adult = false
        var expiration: Instant? = null
        // beginObject fails unless the next token opens an object, so a JSON null or array is
        // rejected here.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name when it matches an entry of options and returns that
            // entry's index; -1 means the key is unknown and has not been consumed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its whole value must be consumed, or the next
                    // selectName would land on the stale value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    identifier = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("identifier", "identifier", reader)
                }

                1 -> {
                    device = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device", "device", reader)
                }

                2 -> {
                    // version has no default, so an absent key and a JSON null both reach the
                    // constructor as null.
                    version = nullableLongAdapter.fromJson(reader)
                }

                3 -> {
                    schedule = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schedule", "schedule", reader)
                }

                4 -> {
                    program = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("program", "program", reader)
                }

                5 -> {
                    programOrdinal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programOrdinal", "programOrdinal", reader)
                    // Clears bit 5 (0x20, parameter index 5) so the constructor keeps the value
                    // read instead of its default. This runs only after a successful read, because
                    // the throw above leaves the mask untouched.
                    constructorMask = constructorMask and 0x00000020.inv()
                }

                6 -> {
                    season = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    seasonOrdinal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonOrdinal", "seasonOrdinal", reader)
                    constructorMask = constructorMask and 0x00000080.inv()
                }

                8 -> {
                    series = nullableStringAdapter.fromJson(reader)
                }

                9 -> {
                    channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel", "channel", reader)
                }

                10 -> {
                    start = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                }

                11 -> {
                    end = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
                }

                12 -> {
                    plannedStart = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plannedStart", "plannedStart", reader)
                }

                13 -> {
                    plannedEnd = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plannedEnd", "plannedEnd", reader)
                }

                14 -> {
                    effectiveStart = nullableInstantAdapter.fromJson(reader)
                }

                15 -> {
                    effectiveEnd = nullableInstantAdapter.fromJson(reader)
                }

                16 -> {
                    beginBuffer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginBuffer", "beginBuffer", reader)
                    constructorMask = constructorMask and 0x00010000.inv()
                }

                17 -> {
                    endBuffer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endBuffer", "endBuffer", reader)
                    constructorMask = constructorMask and 0x00020000.inv()
                }

                18 -> {
                    deleteProtected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteProtected", "deleteProtected", reader)
                    constructorMask = constructorMask and 0x00040000.inv()
                }

                19 -> {
                    infernoIdentifier = nullableStringAdapter.fromJson(reader)
                }

                20 -> {
                    infernoState = nullableInfernoStateAdapter.fromJson(reader)
                }

                21 -> {
                    infernoFailureReason = nullableStringAdapter.fromJson(reader)
                }

                22 -> {
                    infernoSize = nullableLongAdapter.fromJson(reader)
                }

                23 -> {
                    programSubscription = nullableStringAdapter.fromJson(reader)
                }

                24 -> {
                    seasonSubscription = nullableStringAdapter.fromJson(reader)
                }

                25 -> {
                    seriesSubscription = nullableStringAdapter.fromJson(reader)
                }

                26 -> {
                    conflicts = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conflicts", "conflicts", reader)
                    // 0xfbffffff is the inverse of 0x04000000, so this clears bit 26 to match
                    // parameter index 26. The literal is a Long in Kotlin, hence toInt().
                    constructorMask = constructorMask and 0xfbffffff.toInt()
                }

                27 -> {
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult", reader)
                    constructorMask = constructorMask and 0xf7ffffff.toInt()
                }

                28 -> {
                    expiration = nullableInstantAdapter.fromJson(reader)
                }
            }
        }
        // Required properties are checked only after the closing brace, once every key has been
        // seen.
        reader.endObject()
        // -201785505 is -1 with bits 5, 7, 16, 17, 18, 26 and 27 cleared; those bits sum to
        // 201785504. This branch therefore runs only when all seven defaulted properties appeared
        // in the JSON. In that case conflicts is non-null, because its bit is cleared only after a
        // non-null read.
        if (constructorMask == -201785505) {
            return Recording(
                identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
                device ?: throw Util.missingProperty("device", "device", reader),
                version,
                schedule ?: throw Util.missingProperty("schedule", "schedule", reader),
                program ?: throw Util.missingProperty("program", "program", reader),
                programOrdinal,
                season,
                seasonOrdinal,
                series,
                channel ?: throw Util.missingProperty("channel", "channel", reader),
                start ?: throw Util.missingProperty("start", "start", reader),
                end ?: throw Util.missingProperty("end", "end", reader),
                plannedStart ?: throw Util.missingProperty("plannedStart", "plannedStart", reader),
                plannedEnd ?: throw Util.missingProperty("plannedEnd", "plannedEnd", reader),
                effectiveStart,
                effectiveEnd,
                beginBuffer,
                endBuffer,
                deleteProtected,
                infernoIdentifier,
                infernoState,
                infernoFailureReason,
                infernoSize,
                programSubscription,
                seasonSubscription,
                seriesSubscription,
                conflicts as List<String>,
                adult,
                expiration
            )
        }
        // The parameter list mirrors the primary constructor's 29 types, followed by the int mask
        // and the DefaultConstructorMarker. conflicts is looked up as MutableList, whose Java
        // class is the same java.util.List that Kotlin's List compiles to.
        val localConstructorRef = this.constructorRef
            ?: Recording::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Instant::class.java,
                Instant::class.java,
                Instant::class.java,
                Instant::class.java,
                Instant::class.java,
                Instant::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                InfernoState::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                MutableList::class.java,
                Boolean::class.javaPrimitiveType,
                Instant::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Slots 0 to 28 hold the arguments in constructor order, so each slot index equals its
        // mask bit. A required value that is still missing throws here, before the reflective
        // call.
        val localInstance = arrayOfNulls<Any>(31)
        localInstance[0] = identifier ?: throw Util.missingProperty("identifier", "identifier", reader)
        localInstance[1] = device ?: throw Util.missingProperty("device", "device", reader)
        localInstance[2] = version
        localInstance[3] = schedule ?: throw Util.missingProperty("schedule", "schedule", reader)
        localInstance[4] = program ?: throw Util.missingProperty("program", "program", reader)
        localInstance[5] = programOrdinal
        localInstance[6] = season
        localInstance[7] = seasonOrdinal
        localInstance[8] = series
        localInstance[9] = channel ?: throw Util.missingProperty("channel", "channel", reader)
        localInstance[10] = start ?: throw Util.missingProperty("start", "start", reader)
        localInstance[11] = end ?: throw Util.missingProperty("end", "end", reader)
        localInstance[12] = plannedStart ?: throw Util.missingProperty("plannedStart", "plannedStart", reader)
        localInstance[13] = plannedEnd ?: throw Util.missingProperty("plannedEnd", "plannedEnd", reader)
        localInstance[14] = effectiveStart
        localInstance[15] = effectiveEnd
        localInstance[16] = beginBuffer
        localInstance[17] = endBuffer
        localInstance[18] = deleteProtected
        localInstance[19] = infernoIdentifier
        localInstance[20] = infernoState
        localInstance[21] = infernoFailureReason
        localInstance[22] = infernoSize
        localInstance[23] = programSubscription
        localInstance[24] = seasonSubscription
        localInstance[25] = seriesSubscription
        localInstance[26] = conflicts
        localInstance[27] = adult
        localInstance[28] = expiration
        // Any bit still set makes the constructor substitute the default. For example, JSON
        // without adult and conflicts leaves bits 26 and 27 set, and the placeholder values in
        // slots 26 and 27 are ignored.
        localInstance[29] = constructorMask
        // The marker parameter only distinguishes the synthetic signature, so null is passed for
        // it.
        localInstance[30] = null
        // The spread passes the array as the varargs arguments. An exception thrown inside the
        // constructor arrives wrapped in InvocationTargetException, as Constructor.newInstance
        // does.
        return localConstructorRef.newInstance(*localInstance)
    }

    /**
     * Writes properties in the same order as the options table. It refuses a null Recording;
     * callers who need one must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Recording?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key is named before its value. For nullable properties holding null, whether the
        // key appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("identifier")
        stringAdapter.toJson(writer, value_.identifier)
        writer.name("device")
        stringAdapter.toJson(writer, value_.device)
        writer.name("version")
        nullableLongAdapter.toJson(writer, value_.version)
        writer.name("schedule")
        stringAdapter.toJson(writer, value_.schedule)
        writer.name("program")
        stringAdapter.toJson(writer, value_.program)
        writer.name("programOrdinal")
        intAdapter.toJson(writer, value_.programOrdinal)
        writer.name("season")
        nullableStringAdapter.toJson(writer, value_.season)
        writer.name("seasonOrdinal")
        intAdapter.toJson(writer, value_.seasonOrdinal)
        writer.name("series")
        nullableStringAdapter.toJson(writer, value_.series)
        writer.name("channel")
        stringAdapter.toJson(writer, value_.channel)
        writer.name("start")
        instantAdapter.toJson(writer, value_.start)
        writer.name("end")
        instantAdapter.toJson(writer, value_.end)
        writer.name("plannedStart")
        instantAdapter.toJson(writer, value_.plannedStart)
        writer.name("plannedEnd")
        instantAdapter.toJson(writer, value_.plannedEnd)
        writer.name("effectiveStart")
        nullableInstantAdapter.toJson(writer, value_.effectiveStart)
        writer.name("effectiveEnd")
        nullableInstantAdapter.toJson(writer, value_.effectiveEnd)
        writer.name("beginBuffer")
        intAdapter.toJson(writer, value_.beginBuffer)
        writer.name("endBuffer")
        intAdapter.toJson(writer, value_.endBuffer)
        writer.name("deleteProtected")
        booleanAdapter.toJson(writer, value_.deleteProtected)
        writer.name("infernoIdentifier")
        nullableStringAdapter.toJson(writer, value_.infernoIdentifier)
        writer.name("infernoState")
        nullableInfernoStateAdapter.toJson(writer, value_.infernoState)
        writer.name("infernoFailureReason")
        nullableStringAdapter.toJson(writer, value_.infernoFailureReason)
        writer.name("infernoSize")
        nullableLongAdapter.toJson(writer, value_.infernoSize)
        writer.name("programSubscription")
        nullableStringAdapter.toJson(writer, value_.programSubscription)
        writer.name("seasonSubscription")
        nullableStringAdapter.toJson(writer, value_.seasonSubscription)
        writer.name("seriesSubscription")
        nullableStringAdapter.toJson(writer, value_.seriesSubscription)
        writer.name("conflicts")
        listOfStringAdapter.toJson(writer, value_.conflicts)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("expiration")
        nullableInstantAdapter.toJson(writer, value_.expiration)
        writer.endObject()
    }

    /**
     * The capacity 31 equals the length of the finished text, GeneratedJsonAdapter(Recording).
     */
    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("Recording")
            append(')')
        }
    }
}
