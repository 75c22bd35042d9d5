/*
 * Converts Program objects to and from JSON objects with Moshi, handing each property's value to a
 * child adapter taken from the Moshi instance at construction. Reading collects each known key
 * into a local, skips unknown keys, and tracks in mask0 which of five optional properties were
 * seen. When all five appear, Program is built directly. Otherwise a constructor looked up by
 * reflection receives the mask, so properties that never appeared get the constructor's defaults.
 * Writing emits all twelve keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProgramJsonAdapter(moshi: Moshi) : JsonAdapter<Program>() {

    @Volatile private var constructorRef: Constructor<Program>? = null

    /**
     * The position of each name is what selectName returns, so this order must match the branch
     * numbers in fromJson's when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "programId", "seasonId", "episodeNumber", "text", "image", "credits",
        "minimumAge", "adult", "parentalRatings", "productionYear", "genres",
        "categoryTags"
    )

    /**
     * The property name passed last is used by Moshi in error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "programId"
    )
    /**
     * Same String type as stringAdapter but typed nullable, so seasonId can accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "seasonId"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "episodeNumber"
    )
    private val programTextsAdapter: JsonAdapter<ProgramTexts> = moshi.adapter(
        ProgramTexts::class.java, emptySet(), "text"
    )
    private val programImagesAdapter: JsonAdapter<ProgramImages> = moshi.adapter(
        ProgramImages::class.java, emptySet(), "image"
    )
    private val listOfCreditAdapter: JsonAdapter<List<Credit>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Credit::class.java),
        emptySet(), "credits"
    )
    /**
     * Uses the boxed Integer type so null can be read and written; minimumAge and productionYear
     * share it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "minimumAge"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "adult"
    )
    private val listOfParentalRatingAdapter: JsonAdapter<List<ParentalRating>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ParentalRating::class.java),
        emptySet(), "parentalRatings"
    )
    /**
     * Shared by genres and categoryTags.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "genres"
    )

    /**
     * The capacity of 29 equals the length of the fixed label.
     */
    override fun toString(): String = buildString(29) { append("GeneratedJsonAdapter(Program)") }

    /**
     * Non-nullable properties throw on an explicit JSON null as soon as it is read, but a missing
     * required key throws only after the whole object has been consumed. A key given twice keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): Program {
        var programId: String? = null
        var seasonId: String? = null
        var episodeNumber: Int? = 0
        var text: ProgramTexts? = null
        var image: ProgramImages? = null
        var credits: List<Credit>? = null
        var minimumAge: Int? = null
        var adult: Boolean? = null
        var parentalRatings: List<ParentalRating>? = null
        var productionYear: Int? = null
        var genres: List<String>? = null
        var categoryTags: List<String>? = null
        // All bits start set, and a bit is cleared when its property is read. Each bit index
        // equals that property's constructor parameter position: episodeNumber 2, credits 5,
        // parentalRatings 8, genres 10, categoryTags 11.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> programId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("programId", "programId", reader)
                1 -> seasonId = nullableStringAdapter.fromJson(reader)
                2 -> {
                    episodeNumber = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("episodeNumber", "episodeNumber", reader)
                    // 0xfffffffb clears bit 2.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> text = programTextsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("text", "text", reader)
                4 -> image = programImagesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("image", "image", reader)
                5 -> {
                    credits = listOfCreditAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("credits", "credits", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                // An explicit null and a missing key both leave minimumAge null.
                6 -> minimumAge = nullableIntAdapter.fromJson(reader)
                7 -> adult = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("adult", "adult", reader)
                8 -> {
                    parentalRatings = listOfParentalRatingAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("parentalRatings", "parentalRatings", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> productionYear = nullableIntAdapter.fromJson(reader)
                10 -> {
                    genres = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("genres", "genres", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    categoryTags = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("categoryTags", "categoryTags", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // selectName returns -1 for names not in options. The name and its whole
                    // value, nested or not, are skipped so the next pass starts at a name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff2db is -1 with bits 2, 5, 8, 10 and 11 cleared, meaning all five optional keys
        // were present. The plain constructor then suffices, and the !! cannot fail because each
        // of those branches throws rather than storing null.
        if (mask0 == 0xfffff2db.toInt()) {
            return Program(
                programId = programId ?: throw Util.missingProperty(
                    "programId", "programId", reader
                ),
                seasonId = seasonId,
                episodeNumber = episodeNumber!!,
                text = text ?: throw Util.missingProperty("text", "text", reader),
                image = image ?: throw Util.missingProperty("image", "image", reader),
                credits = credits!!,
                minimumAge = minimumAge,
                adult = adult ?: throw Util.missingProperty("adult", "adult", reader),
                parentalRatings = parentalRatings!!,
                productionYear = productionYear,
                genres = genres!!,
                categoryTags = categoryTags!!
            )
        }
        // For example, an object without "genres" leaves bit 10 set, giving mask0 0xfffff6db, so
        // control reaches here and the constructor supplies genres itself. The parameter types
        // must list Program's properties in order, followed by the int mask and the marker.
        val constructorRef = constructorRef
            ?: Program::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                ProgramTexts::class.java, ProgramImages::class.java,
                List::class.java, Int::class.javaObjectType, Boolean::class.javaPrimitiveType,
                List::class.java, Int::class.javaObjectType, List::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter. mask0 tells the constructor which
        // arguments to replace with defaults, so values passed for absent optional properties are
        // not used. Required properties still throw missingProperty here.
        return constructorRef.newInstance(
            programId ?: throw Util.missingProperty("programId", "programId", reader),
            seasonId, episodeNumber,
            text ?: throw Util.missingProperty("text", "text", reader),
            image ?: throw Util.missingProperty("image", "image", reader),
            credits, minimumAge,
            adult ?: throw Util.missingProperty("adult", "adult", reader),
            parentalRatings, productionYear, genres,
            categoryTags, mask0, null
        )
    }

    /**
     * Every property is written, including nulls; whether the key of a null value appears depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Program?) {
        // Nullable input must go through nullSafe(), which deals with null before this method is
        // called.
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("programId")
        stringAdapter.toJson(writer, value_.programId)
        writer.name("seasonId")
        nullableStringAdapter.toJson(writer, value_.seasonId)
        writer.name("episodeNumber")
        intAdapter.toJson(writer, value_.episodeNumber)
        writer.name("text")
        programTextsAdapter.toJson(writer, value_.text)
        writer.name("image")
        programImagesAdapter.toJson(writer, value_.image)
        writer.name("credits")
        listOfCreditAdapter.toJson(writer, value_.credits)
        writer.name("minimumAge")
        nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("parentalRatings")
        listOfParentalRatingAdapter.toJson(writer, value_.parentalRatings)
        writer.name("productionYear")
        nullableIntAdapter.toJson(writer, value_.productionYear)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value_.genres)
        writer.name("categoryTags")
        listOfStringAdapter.toJson(writer, value_.categoryTags)
        writer.endObject()
    }
}
