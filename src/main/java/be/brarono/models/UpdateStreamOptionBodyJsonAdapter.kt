/*
 * Converts UpdateStreamOptionBody to and from JSON with Moshi while keeping the Kotlin default for
 * options. fromJson records in a bit mask whether options was read. If it was, the primary
 * constructor runs; otherwise a reflected constructor taking that mask fills in the default empty
 * list. The reflected constructor is looked up once and cached in a volatile field shared across
 * calls.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * // UpdateStreamOptionBody
 * {
 *     "options": [
 *         StreamOption
 *     ]
 * }
 * ```
 */
class UpdateStreamOptionBodyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<UpdateStreamOptionBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("options")

    private val listOfStreamOptionAdapter: JsonAdapter<List<StreamOption>> =
            moshi.adapter(
                    Types.newParameterizedType(List::class.java, StreamOption::class.java),
                    emptySet(),
                    "options"
            )

    @Volatile private var constructorRef: Constructor<UpdateStreamOptionBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UpdateStreamOptionBody)"

    override fun fromJson(reader: JsonReader): UpdateStreamOptionBody {
        reader.beginObject()
        var options: List<StreamOption>? = null
        // Every bit starts set; a set bit tells the default-argument constructor to use the
        // default for that parameter.
        var `mask0` = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    options = listOfStreamOptionAdapter.fromJson(reader)
                    if (options == null) {
                        throw Util.unexpectedNull("options_", "options", reader)
                    }
                    // Clearing bit 0 (-1 and -2 gives -2, which is 0xfffffffe) marks options as
                    // supplied.
                    `mask0` = `mask0` and -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask equal to 0xfffffffe means options came from JSON, so no default is needed and
        // reflection is skipped.
        return if (`mask0` == 0xfffffffe.toInt()) {
            // Non-default constructor! Use primary constructor.
            UpdateStreamOptionBody(
                options = options!!
            )
        } else {
            // Racing threads may each look the constructor up, but every lookup yields an
            // equivalent constructor, so the volatile cache needs no lock.
            val localConstructor: Constructor<UpdateStreamOptionBody>? = this.constructorRef
                    ?: UpdateStreamOptionBody::class.java.getDeclaredConstructor(List::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                        this.constructorRef = it
                    }
            // The arguments are options (still null on this path), the mask, and null for the
            // default-constructor marker parameter.
            localConstructor!!.newInstance(
                options,
                `mask0`,
                null
             )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateStreamOptionBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("options")
        listOfStreamOptionAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
