/*
 * Converts between JSON objects and `Series` values, handing each field to a child adapter that
 * the given `Moshi` supplies once at construction. `fromJson` matches each key to its index in
 * `options`, keeps the values in nullable locals, and skips unknown keys. It then builds a
 * `Series` directly when `parentalRatings` was read. Otherwise it calls Kotlin's synthetic
 * default-argument constructor, found by reflection and cached in a volatile field shared by all
 * calls. `toJson` writes the six fields in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeriesJsonAdapter(moshi: Moshi) : JsonAdapter<Series>() {

    /**
     * `selectName` returns the position of the key in this list, so the order here must match the
     * indices handled in `fromJson`: 0 is `seriesId` and 5 is `parentalRatings`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "seriesId",
        "text",
        "image",
        "minimumAge",
        "adult",
        "parentalRatings"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "seriesId")

    private val seriesTextsAdapter: JsonAdapter<SeriesTexts> =
        moshi.adapter(SeriesTexts::class.java, emptySet(), "text")

    private val seriesImagesAdapter: JsonAdapter<SeriesImages> =
        moshi.adapter(SeriesImages::class.java, emptySet(), "image")

    /**
     * The boxed `Integer` type lets a JSON null come back as null; `minimumAge` is the only field
     * read without a null check.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "minimumAge")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "adult")

    private val listOfParentalRatingAdapter: JsonAdapter<List<ParentalRating>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ParentalRating::class.java
            ), emptySet(), "parentalRatings"
        )

    /**
     * Volatile so that a constructor cached on one thread is seen by others; if two threads race,
     * both look up the same constructor and one store wins.
     */
    @Volatile
    private var constructorRef: Constructor<Series>? = null

    /**
     * 28 is the exact length of "GeneratedJsonAdapter(Series)".
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Series").append(')')
    }

    override fun fromJson(reader: JsonReader): Series {
        var seriesId: String? = null
        var text: SeriesTexts? = null
        var image: SeriesImages? = null
        var minimumAge: Int? = null
        var adult: Boolean? = null
        var parentalRatings: List<ParentalRating>? = null
        // Every bit starts set, meaning "use the default"; only bit 5, for the sixth parameter
        // `parentalRatings`, is ever cleared.
        var mask = -1
        reader.beginObject()
        // A key that appears twice is read twice, and the later value replaces the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a required field fails here with `unexpectedNull`,
                    // while a key that never appears fails later with `missingProperty`.
                    seriesId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "seriesId",
                        "seriesId",
                        reader
                    )
                }

                1 -> {
                    text = seriesTextsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("text", "text", reader)
                }

                2 -> {
                    image = seriesImagesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("image", "image", reader)
                }

                3 -> {
                    minimumAge = nullableIntAdapter.fromJson(reader)
                }

                4 -> {
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "adult",
                        "adult",
                        reader
                    )
                }

                5 -> {
                    parentalRatings = listOfParentalRatingAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("parentalRatings", "parentalRatings", reader)
                    // Clears bit 5 (0x20) to record that `parentalRatings` was supplied and needs
                    // no default.
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffdf is -1 with bit 5 cleared, so this is true only when `parentalRatings` was
        // read: -1 and ~0x20 gives 0xffffffdf.
        return if (mask == 0xffffffdf.toInt()) {
            Series(
                seriesId ?: throw Util.missingProperty("seriesId", "seriesId", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                image ?: throw Util.missingProperty("image", "image", reader),
                minimumAge,
                adult ?: throw Util.missingProperty("adult", "adult", reader),
                parentalRatings!!
            )
        } else {
            // The parameter types mirror the constructor fields, followed by the `Int` mask and
            // the marker type that identify the synthetic default-argument constructor.
            val localConstructor: Constructor<Series> =
                this.constructorRef ?: Series::class.java.getDeclaredConstructor(
                    String::class.java,
                    SeriesTexts::class.java,
                    SeriesImages::class.java,
                    Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // Here `parentalRatings` is null and the mask still has bit 5 set, so the constructor
            // uses its default for it; the trailing null fills the marker slot.
            localConstructor.newInstance(
                seriesId ?: throw Util.missingProperty("seriesId", "seriesId", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                image ?: throw Util.missingProperty("image", "image", reader),
                minimumAge,
                adult ?: throw Util.missingProperty("adult", "adult", reader),
                parentalRatings,
                mask,
                null
            )
        }
    }

    /**
     * Rejects a null `Series` instead of writing a JSON null; callers wanting that must wrap the
     * adapter with `nullSafe()`.
     */
    override fun toJson(writer: JsonWriter, value_: Series?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("seriesId")
        stringAdapter.toJson(writer, value_.seriesId)
        writer.name("text")
        seriesTextsAdapter.toJson(writer, value_.text)
        writer.name("image")
        seriesImagesAdapter.toJson(writer, value_.image)
        writer.name("minimumAge")
        // A null `minimumAge` is written as JSON null, or dropped along with its name when the
        // writer does not serialize nulls.
        nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("parentalRatings")
        listOfParentalRatingAdapter.toJson(writer, value_.parentalRatings)
        writer.endObject()
    }
}
