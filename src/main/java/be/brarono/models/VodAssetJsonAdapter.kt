/*
 * Reads and writes VodAsset as a JSON object of 21 named properties, passing each value to an
 * adapter obtained from the Moshi instance at construction. fromJson collects values into local
 * nullables in one pass, rejects an explicit JSON null for non-nullable properties and skips
 * unknown keys. Once the object closes, it checks the required values and uses a bitmask to tell
 * whether parentalRatings and credits were supplied. If both were, it calls the primary
 * constructor; otherwise it calls the default-arguments constructor, found by reflection and
 * cached. toJson writes every property in a fixed order.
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

class VodAssetJsonAdapter(moshi: Moshi) : JsonAdapter<VodAsset>() {

    /**
     * selectName returns the position in this list, and the when branches in fromJson are keyed by
     * it. parentalRatings is 6 and credits is 12, the same numbers as the bits cleared for them in
     * mask0 and their parameter positions in the VodAsset constructor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "assetId",
        "assetType",
        "text",
        "image",
        "adult",
        "minimumAge",
        "parentalRatings",
        "duration",
        "episodeNumber",
        "seasonNumber",
        "seasonId",
        "seriesId",
        "credits",
        "productionYear",
        "categoryTags",
        "genres",
        "streams",
        "validFrom",
        "validUntil",
        "score",
        "operatorScore",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "assetId")

    private val assetSubTypeAdapter: JsonAdapter<AssetSubType> =
        moshi.adapter(AssetSubType::class.java, emptySet(), "assetType")

    private val vodAssetTextsAdapter: JsonAdapter<VodAssetTexts> =
        moshi.adapter(VodAssetTexts::class.java, emptySet(), "text")

    private val vodAssetImagesAdapter: JsonAdapter<VodAssetImages> =
        moshi.adapter(VodAssetImages::class.java, emptySet(), "image")

    /**
     * This adapter and intAdapter read primitive values for the required adult, score and
     * operatorScore fields; fromJson still null-checks their results before use.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "adult")

    /**
     * One adapter serves minimumAge, duration, episodeNumber, seasonNumber and productionYear.
     * Requesting the boxed Integer type means a JSON null comes back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "minimumAge")

    private val listOfParentalRatingAdapter: JsonAdapter<List<ParentalRating>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ParentalRating::class.java
        ),
        emptySet(),
        "parentalRatings"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "seasonId")

    private val listOfCreditAdapter: JsonAdapter<List<Credit>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Credit::class.java), emptySet(), "credits")

    /**
     * Shared by categoryTags and genres; a JSON null gives a null list rather than an error.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "categoryTags"
    )

    private val nullableListOfVodAssetStreamAdapter: JsonAdapter<List<VodAssetStream>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            VodAssetStream::class.java
        ), emptySet(), "streams"
    )

    /**
     * Used for both validFrom and validUntil. Moshi's standard adapters do not cover
     * java.time.Instant, so the Moshi instance passed in must be able to supply one, or building
     * this adapter fails.
     */
    private val nullableInstantAdapter: JsonAdapter<Instant?> =
        moshi.adapter(Instant::class.java, emptySet(), "validFrom")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "score")

    override fun toString(): String = "GeneratedJsonAdapter(VodAsset)"

    @Volatile
    private var constructorRef: Constructor<VodAsset>? = null

    override fun fromJson(reader: JsonReader): VodAsset {
        // Every local starts as null so the code after the loop can tell which keys were seen.
        // Nullable properties that never appear are passed on as null.
        var assetId: String? = null
        var assetType: AssetSubType? = null
        var text: VodAssetTexts? = null
        var image: VodAssetImages? = null
        var adult: Boolean? = null
        var minimumAge: Int? = null
        var parentalRatings: List<ParentalRating>? = null
        var duration: Int? = null
        var episodeNumber: Int? = null
        var seasonNumber: Int? = null
        var seasonId: String? = null
        var seriesId: String? = null
        var credits: List<Credit>? = null
        var productionYear: Int? = null
        var categoryTags: List<String>? = null
        var genres: List<String>? = null
        var streams: List<VodAssetStream>? = null
        var validFrom: Instant? = null
        var validUntil: Instant? = null
        var score: Int? = null
        var operatorScore: Int? = null
        // Starts with all 32 bits set, and a set bit tells the default-arguments constructor to
        // use that parameter's default. Clearing bit 6 or bit 12 marks parentalRatings or credits
        // as supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key repeated in the JSON is read again, and its later value replaces the earlier
            // one.
            when (reader.selectName(this.options)) {
                0 -> {
                    assetId = this.stringAdapter.fromJson(reader)
                    // A key that is present with an explicit JSON null fails here, with the
                    // reader's path in the error. An absent key is reported later by
                    // missingProperty instead.
                    if (assetId == null) {
                        throw Util.unexpectedNull("assetId", "assetId", reader)
                    }
                }

                1 -> {
                    assetType = this.assetSubTypeAdapter.fromJson(reader)
                    if (assetType == null) {
                        throw Util.unexpectedNull("assetType", "assetType", reader)
                    }
                }

                2 -> {
                    text = this.vodAssetTextsAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }

                3 -> {
                    image = this.vodAssetImagesAdapter.fromJson(reader)
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }

                4 -> {
                    adult = this.booleanAdapter.fromJson(reader)
                    if (adult == null) {
                        throw Util.unexpectedNull("adult", "adult", reader)
                    }
                }

                // Nullable properties need no check and leave mask0 alone, so a JSON null and an
                // absent key both leave them null.
                5 -> minimumAge = this.nullableIntAdapter.fromJson(reader)
                6 -> {
                    parentalRatings = this.listOfParentalRatingAdapter.fromJson(reader)
                    if (parentalRatings == null) {
                        throw Util.unexpectedNull("parentalRatings", "parentalRatings", reader)
                    }
                    // The bit is cleared only after the null check passes, so a rejected value
                    // never marks the property as supplied.
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> duration = this.nullableIntAdapter.fromJson(reader)
                8 -> episodeNumber = this.nullableIntAdapter.fromJson(reader)
                9 -> seasonNumber = this.nullableIntAdapter.fromJson(reader)
                10 -> seasonId = this.nullableStringAdapter.fromJson(reader)
                11 -> seriesId = this.nullableStringAdapter.fromJson(reader)
                12 -> {
                    credits = this.listOfCreditAdapter.fromJson(reader)
                    if (credits == null) {
                        throw Util.unexpectedNull("credits", "credits", reader)
                    }
                    // 0x1000 is bit 12. With parentalRatings also seen, mask0 becomes the inverse
                    // of 0x1040, which is the value tested after the loop.
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> productionYear = this.nullableIntAdapter.fromJson(reader)
                14 -> categoryTags = this.nullableListOfStringAdapter.fromJson(reader)
                15 -> genres = this.nullableListOfStringAdapter.fromJson(reader)
                16 -> streams = this.nullableListOfVodAssetStreamAdapter.fromJson(reader)
                17 -> validFrom = this.nullableInstantAdapter.fromJson(reader)
                18 -> validUntil = this.nullableInstantAdapter.fromJson(reader)
                19 -> {
                    score = this.intAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull("score", "score", reader)
                    }
                }

                20 -> {
                    operatorScore = this.intAdapter.fromJson(reader)
                    if (operatorScore == null) {
                        throw Util.unexpectedNull("operatorScore", "operatorScore", reader)
                    }
                }

                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present: call the primary constructor directly
        if (mask0 == 0xffffefbf.toInt()) {
            return VodAsset(
                assetId = assetId
                    ?: throw Util.missingProperty("assetId", "assetId", reader),
                assetType = assetType
                    ?: throw Util.missingProperty("assetType", "assetType", reader),
                text = text
                    ?: throw Util.missingProperty("text", "text", reader),
                image = image
                    ?: throw Util.missingProperty("image", "image", reader),
                adult = adult
                    ?: throw Util.missingProperty("adult", "adult", reader),
                minimumAge = minimumAge,
                parentalRatings = parentalRatings as List<ParentalRating>,
                duration = duration,
                episodeNumber = episodeNumber,
                seasonNumber = seasonNumber,
                seasonId = seasonId,
                seriesId = seriesId,
                credits = credits as List<Credit>,
                productionYear = productionYear,
                categoryTags = categoryTags,
                genres = genres,
                streams = streams,
                validFrom = validFrom,
                validUntil = validUntil,
                score = score
                    ?: throw Util.missingProperty("score", "score", reader),
                operatorScore = operatorScore
                    ?: throw Util.missingProperty("operatorScore", "operatorScore", reader),
            )
        }
        // Otherwise use the synthetic defaults constructor, passing the mask of missing properties
        var constructorRef = this.constructorRef
        // The lookup happens once per adapter instance. The parameter types are the 21 property
        // types, then an int for the mask, then Moshi's marker class. Non-null Int parameters use
        // the primitive type and nullable ones the boxed type. Any mismatch with VodAsset's
        // declared constructor makes getDeclaredConstructor throw on the first call.
        if (constructorRef == null) {
            constructorRef = VodAsset::class.java.getDeclaredConstructor(
                String::class.java,
                AssetSubType::class.java,
                VodAssetTexts::class.java,
                VodAssetImages::class.java,
                Boolean::class.java,
                Int::class.javaObjectType,
                List::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaObjectType,
                List::class.java,
                List::class.java,
                List::class.java,
                Instant::class.java,
                Instant::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            )
            // The reference is stored only after a successful lookup, so a failed lookup is tried
            // again on the next call.
            this.constructorRef = constructorRef
        }
        // Required values are checked as the arguments are evaluated, so a missing assetId or
        // score fails with missingProperty before the constructor is invoked. parentalRatings and
        // credits may be null here; their set mask bits make the constructor substitute the
        // defaults. The final null fills the marker parameter.
        return constructorRef.newInstance(
            assetId ?: throw Util.missingProperty("assetId", "assetId", reader),
            assetType ?: throw Util.missingProperty("assetType", "assetType", reader),
            text ?: throw Util.missingProperty("text", "text", reader),
            image ?: throw Util.missingProperty("image", "image", reader),
            adult ?: throw Util.missingProperty("adult", "adult", reader),
            minimumAge,
            parentalRatings,
            duration,
            episodeNumber,
            seasonNumber,
            seasonId,
            seriesId,
            credits,
            productionYear,
            categoryTags,
            genres,
            streams,
            validFrom,
            validUntil,
            score ?: throw Util.missingProperty("score", "score", reader),
            operatorScore ?: throw Util.missingProperty("operatorScore", "operatorScore", reader),
            mask0,
            null,
        )
    }

    /**
     * Writes all 21 names in the same order as options, each through the adapter used to read it,
     * so fromJson can read the output back. Null values reach the writer as JSON null; whether the
     * name is kept then depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: VodAsset?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetId")
        this.stringAdapter.toJson(writer, value_.assetId)
        writer.name("assetType")
        this.assetSubTypeAdapter.toJson(writer, value_.assetType)
        writer.name("text")
        this.vodAssetTextsAdapter.toJson(writer, value_.text)
        writer.name("image")
        this.vodAssetImagesAdapter.toJson(writer, value_.image)
        writer.name("adult")
        this.booleanAdapter.toJson(writer, value_.adult)
        writer.name("minimumAge")
        this.nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("parentalRatings")
        this.listOfParentalRatingAdapter.toJson(writer, value_.parentalRatings)
        writer.name("duration")
        this.nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("episodeNumber")
        this.nullableIntAdapter.toJson(writer, value_.episodeNumber)
        writer.name("seasonNumber")
        this.nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("seasonId")
        this.nullableStringAdapter.toJson(writer, value_.seasonId)
        writer.name("seriesId")
        this.nullableStringAdapter.toJson(writer, value_.seriesId)
        writer.name("credits")
        this.listOfCreditAdapter.toJson(writer, value_.credits)
        writer.name("productionYear")
        this.nullableIntAdapter.toJson(writer, value_.productionYear)
        writer.name("categoryTags")
        this.nullableListOfStringAdapter.toJson(writer, value_.categoryTags)
        writer.name("genres")
        this.nullableListOfStringAdapter.toJson(writer, value_.genres)
        writer.name("streams")
        this.nullableListOfVodAssetStreamAdapter.toJson(writer, value_.streams)
        writer.name("validFrom")
        this.nullableInstantAdapter.toJson(writer, value_.validFrom)
        writer.name("validUntil")
        this.nullableInstantAdapter.toJson(writer, value_.validUntil)
        writer.name("score")
        this.intAdapter.toJson(writer, value_.score)
        writer.name("operatorScore")
        this.intAdapter.toJson(writer, value_.operatorScore)
        writer.endObject()
    }
}
