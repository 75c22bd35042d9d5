/*
 * Reads and writes a Reminder as a JSON object with the keys type, id, minutes, content and time,
 * using one Moshi sub-adapter per property. fromJson collects each known key into a local and
 * skips unknown keys. After the object closes, it builds the Reminder directly, or through the
 * Kotlin default-argument constructor when minutes was absent, so that minutes gets its declared
 * default. content and time are body properties, so they are assigned on the built object
 * afterwards. toJson writes all five keys in a fixed order.
 */
package com.brarono.tv.androidlib.data.history

import be.brarono.models.AssetType

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

import java.lang.reflect.Constructor

class ReminderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Reminder>() {

    /**
     * selectName returns the index in this list, so the when branches 0 to 4 must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id", "minutes", "content", "time")
    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "minutes")
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

    /**
     * Cached reflective constructor, marked volatile so other threads see it once set; if two
     * threads race, both look it up and assign the same value.
     */
    @Volatile
    private var constructorRef: Constructor<Reminder>? = null
    override fun toString(): String = "GeneratedJsonAdapter(Reminder)"

    override fun fromJson(reader: JsonReader): Reminder {
        var type: AssetType? = null
        var id: String? = null
        var minutes = 0
        var content: String? = null
        // Tells an explicit JSON null for content apart from a missing key, so only a present key
        // overwrites the property.
        var contentSet = false
        var time: Long? = null
        // Cleared bit 2 means "minutes" was read; set bits select constructor defaults.
        var maskResult = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = assetTypeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                1 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                2 -> {
                    val result = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "minutes",
                        "minutes",
                        reader
                    )
                    minutes = result
                    maskResult = maskResult and 0xfffffffb.toInt()
                }
                3 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentSet = true
                }
                // A JSON null for time is rejected, while a missing key leaves time at the
                // object's default.
                4 -> time = longAdapter.fromJson(reader) ?: throw unexpectedNull("time", "time", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: Reminder
        // The mask equals this value only when minutes was read, as in an object with type, id and
        // minutes 5; then every constructor value is known and the plain constructor is called.
        if (maskResult == 0xfffffffb.toInt()) {
            result = Reminder(
                type = type ?: throw missingProperty("type", "type", reader),
                id = id ?: throw missingProperty("id", "id", reader),
                minutes = minutes
            )
        } else {
            // Without minutes, the synthetic constructor taking type, id, minutes, mask and marker
            // uses the declared default for each parameter whose mask bit is set, so the minutes
            // passed here is ignored.
            val constructor = constructorRef ?: Reminder::class.java.getDeclaredConstructor(
                AssetType::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            result = constructor.newInstance(
                type ?: throw missingProperty("type", "type", reader),
                id ?: throw missingProperty("id", "id", reader),
                minutes,
                maskResult,
                null
            )
        }
        if (contentSet) {
            result.content = content
        }
        // Keeps the constructed object's time of 0 when the key was missing.
        result.time = time ?: result.time
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Reminder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        assetTypeAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("minutes")
        intAdapter.toJson(writer, value_.minutes)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("time")
        longAdapter.toJson(writer, value_.time)
        writer.endObject()
    }
}
