/*
 * Converts StreamAssetResponse to and from JSON objects through Moshi, with each of the six
 * properties handled by a per-type adapter obtained once from the Moshi instance at construction.
 * Reading matches keys against a fixed option list, collects values into locals, then builds the
 * object. It uses the plain constructor when advertisements was read, and otherwise reflectively
 * calls the Kotlin defaults constructor, whose lookup is cached in constructorRef. Writing emits
 * all six names in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.Instant

class StreamAssetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StreamAssetResponse>() {
    /**
     * Key order here fixes the indices returned by selectName, from 'mid' at 0 to
     * 'sessionLifetime' at 5, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mid", "bookmarkOffset", "event", "advertisements",
        "streamEndTime", "sessionLifetime"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "mid"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "bookmarkOffset"
    )

    private val nullableScheduleTimeAdapter: JsonAdapter<ScheduleTime?> = moshi.adapter(
        ScheduleTime::class.java, emptySet(), "event"
    )

    private val listOfStreamAdvertisementAdapter: JsonAdapter<List<StreamAdvertisement>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StreamAdvertisement::class.java),
            emptySet(), "advertisements"
        )

    private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(
        Instant::class.java, emptySet(), "streamEndTime"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "sessionLifetime"
    )

    /**
     * Holds the defaults constructor after its first reflective lookup; volatile so a value stored
     * by one thread is seen by others, and a second concurrent lookup just stores an equal
     * constructor again.
     */
    @Volatile
    private var constructorRef: Constructor<StreamAssetResponse>? = null

    /**
     * The capacity 41 is the exact length of the result: 21 characters for the prefix, 19 for the
     * class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("StreamAssetResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): StreamAssetResponse {
        var mid: String? = null
        var bookmarkOffset: Long? = null
        var event: ScheduleTime? = null
        var advertisements: List<StreamAdvertisement>? = null
        var streamEndTime: Instant? = null
        var sessionLifetime: Int? = null
        // All bits start set; bit 3 (0x8) tracks the advertisements parameter, the fourth one, and
        // is the only bit changed below.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped; if a key repeats, the last value read wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for mid fails here, while a missing mid fails only after
                // the object is closed.
                0 -> mid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mid", "mid", reader
                )
                1 -> bookmarkOffset = nullableLongAdapter.fromJson(reader)
                2 -> event = nullableScheduleTimeAdapter.fromJson(reader)
                3 -> {
                    advertisements = listOfStreamAdvertisementAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "advertisements", "advertisements", reader
                    )
                    // A cleared bit marks a parameter that was read, so its default is not applied
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> streamEndTime = nullableInstantAdapter.fromJson(reader)
                5 -> sessionLifetime = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Equality holds only when advertisements was read, so the ordinary constructor runs
        // without reflection; the cast cannot fail because that branch stored a non-null list.
        if (mask0 == 0x00000008.inv()) {
            return StreamAssetResponse(
                mid = mid ?: throw Util.missingProperty("mid", "mid", reader),
                bookmarkOffset = bookmarkOffset,
                event = event,
                advertisements = (advertisements as List<StreamAdvertisement>),
                streamEndTime = streamEndTime,
                sessionLifetime = sessionLifetime
            )
        } else {
            // The defaults constructor takes the six properties, then the mask, then a marker
            // argument passed as null; bit 3 still set in the mask tells it to substitute the
            // declared default for advertisements.
            @Suppress("UNCHECKED_CAST") val localConstructor = this.constructorRef ?:
            StreamAssetResponse::class.java.getDeclaredConstructor(
                String::class.java, Long::class.javaObjectType, ScheduleTime::class.java,
                List::class.java, Instant::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                mid ?: throw Util.missingProperty("mid", "mid", reader),
                bookmarkOffset,
                event,
                advertisements,
                streamEndTime,
                sessionLifetime,
                mask0,
                null
            )
        }
    }

    /**
     * Each property is written under the same JSON name and in the same order as the read options.
     */
    override fun toJson(writer: JsonWriter, value_: StreamAssetResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("mid")
        stringAdapter.toJson(writer, value_.mid)
        writer.name("bookmarkOffset")
        nullableLongAdapter.toJson(writer, value_.bookmarkOffset)
        writer.name("event")
        nullableScheduleTimeAdapter.toJson(writer, value_.event)
        writer.name("advertisements")
        listOfStreamAdvertisementAdapter.toJson(writer, value_.advertisements)
        writer.name("streamEndTime")
        nullableInstantAdapter.toJson(writer, value_.streamEndTime)
        writer.name("sessionLifetime")
        nullableIntAdapter.toJson(writer, value_.sessionLifetime)
        writer.endObject()
    }
}
