/*
 * Reads and writes RibbonDetail as a JSON object with Moshi, handing each property to a
 * type-specific adapter built once in the constructor. fromJson matches keys against a fixed name
 * table, keeps each value in a local and clears bits in an int mask when the defaulted properties
 * "adult" and "genres" are read. When both were read it calls the primary constructor directly.
 * Otherwise it calls, by reflection, the constructor that takes the mask plus a marker so Kotlin
 * fills in the defaults. toJson writes every property back under the same names.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is only used here to look up the delegate adapters and is not kept.
 */
class RibbonDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RibbonDetail>() {
    /**
     * The position of each name here is the number that selectName returns, so the branches in
     * fromJson must follow this exact order, e.g. "adult" is 7 and "genres" is 18.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
        "subType", "id", "season", "episode", "image", "title", "adult", "seriesId",
        "episodeTitle", "synopsis", "productionYear", "minimumAge", "score", "operatorScore",
        "resolution", "duration", "detailImage", "genres", "actionExtra")

    /**
     * The third argument is the property name that Moshi can report when this adapter fails.
     */
    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java,
        emptySet(), "type")

    private val nullableAssetSubTypeAdapter: JsonAdapter<AssetSubType?> =
        moshi.adapter(AssetSubType::class.java, emptySet(), "subType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * Uses the boxed Integer type so that JSON null can be read as a Kotlin null; every optional
     * Int property shares this one adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "season")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "image")

    /**
     * Uses the primitive boolean type because "adult" is non-null in the model; a null result is
     * rejected in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "adult")

    private val nullableStreamResolutionTypeAdapter: JsonAdapter<StreamResolutionType?> =
        moshi.adapter(StreamResolutionType::class.java, emptySet(), "resolution")

    /**
     * Built from a parameterized List<String> type so that element types are kept.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "genres")

    private val nullableActionExtraPageAdapter: JsonAdapter<ActionExtraPage?> =
        moshi.adapter(ActionExtraPage::class.java, emptySet(), "actionExtra")

    @Volatile
    private var constructorRef: Constructor<RibbonDetail>? = null

    override fun toString(): String {
        // The capacity 34 is the length of "GeneratedJsonAdapter(RibbonDetail)": 21 + 12 + 1
        // characters.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("RibbonDetail").append(')')
        }
    }

    /**
     * Throws on JSON null for type, id, adult or genres, and on a missing type or id; unknown keys
     * are skipped, and with a repeated key the last value wins.
     */
    override fun fromJson(reader: JsonReader): RibbonDetail {
        // Starts with all 32 bits set; a set bit at a property's parameter position tells the
        // defaults constructor to use that property's default.
        var mask0: Int = -1
        var type: AssetType? = null
        var subType: AssetSubType? = null
        var id: String? = null
        var season: Int? = null
        var episode: Int? = null
        var image: String? = null
        var title: String? = null
        // Starts as false only to give the slot a value; when the key is missing, the defaults
        // constructor replaces it because bit 7 stays set.
        var adult: Boolean? = false
        var seriesId: String? = null
        var episodeTitle: String? = null
        var synopsis: String? = null
        var productionYear: Int? = null
        var minimumAge: Int? = null
        var score: Int? = null
        var operatorScore: Int? = null
        var resolution: StreamResolutionType? = null
        var duration: Int? = null
        var detailImage: String? = null
        var genres: List<String>? = null
        var actionExtra: ActionExtraPage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown name has to be skipped together with its value so the reader
                    // stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // type and id have no default, so a JSON null fails at once with the JSON path
                // instead of reaching the constructor.
                0 -> type = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                    "type", reader)
                1 -> subType = nullableAssetSubTypeAdapter.fromJson(reader)
                2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                3 -> season = nullableIntAdapter.fromJson(reader)
                4 -> episode = nullableIntAdapter.fromJson(reader)
                5 -> image = nullableStringAdapter.fromJson(reader)
                6 -> title = nullableStringAdapter.fromJson(reader)
                7 -> {
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult",
                        "adult", reader)
                    // Clearing the bit marks "adult" as present, so its default is not applied
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> seriesId = nullableStringAdapter.fromJson(reader)
                9 -> episodeTitle = nullableStringAdapter.fromJson(reader)
                10 -> synopsis = nullableStringAdapter.fromJson(reader)
                11 -> productionYear = nullableIntAdapter.fromJson(reader)
                12 -> minimumAge = nullableIntAdapter.fromJson(reader)
                13 -> score = nullableIntAdapter.fromJson(reader)
                14 -> operatorScore = nullableIntAdapter.fromJson(reader)
                15 -> resolution = nullableStreamResolutionTypeAdapter.fromJson(reader)
                16 -> duration = nullableIntAdapter.fromJson(reader)
                17 -> detailImage = nullableStringAdapter.fromJson(reader)
                18 -> {
                    genres = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "genres", "genres", reader)
                    // Clears bit 18 (0x40000), the parameter position of genres, so its default is
                    // not applied.
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> actionExtra = nullableActionExtraPageAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace so the reader is left after this object for the caller.
        reader.endObject()
        // 0xfffbff7f is -1 with only bits 7 and 18 cleared, so this holds only when both adult and
        // genres were read. For example, if genres is missing the mask is 0xffffff7f and the
        // defaults path is taken.
        if (mask0 == 0xfffbff7f.toInt()) {
            // The casts cannot fail here because the mask check proved both values were assigned
            // from non-null reads.
            return RibbonDetail(type ?: throw Util.missingProperty("type", "type",
                reader), subType, id ?: throw Util.missingProperty("id", "id", reader),
                season, episode, image, title, adult as Boolean, seriesId, episodeTitle, synopsis,
                productionYear, minimumAge, score, operatorScore, resolution, duration,
                detailImage, genres as List<String>, actionExtra)
        } else {
            // Reads the volatile field once into a local so the check and the call below use the
            // same reference.
            var constructorLocal = constructorRef
            if (constructorLocal == null) {
                // Looks up the Kotlin defaults constructor: the 20 property types, then an int
                // mask and the default-constructor marker; primitive and boxed types must match
                // the declared parameters exactly.
                constructorLocal = RibbonDetail::class.java.getDeclaredConstructor(AssetType::class.java,
                    AssetSubType::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, StreamResolutionType::class.java,
                    Int::class.javaObjectType, String::class.java, List::class.java,
                    ActionExtraPage::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)

                // Caches the constructor so later calls skip the reflective lookup.
                constructorLocal.also { constructorRef = it }
            }
            // Passes the mask so that the parameters whose bits are still set take their declared
            // defaults, and null for the marker slot.
            return constructorLocal.newInstance(
                type ?: throw Util.missingProperty("type", "type", reader),
                subType,
                id ?: throw Util.missingProperty("id", "id", reader),
                season,
                episode,
                image,
                title,
                adult,
                seriesId,
                episodeTitle,
                synopsis,
                productionYear,
                minimumAge,
                score,
                operatorScore,
                resolution,
                duration,
                detailImage,
                genres,
                actionExtra,
                mask0,
                null
            )
        }
    }

    /**
     * Non-null values only; callers who need a null RibbonDetail must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RibbonDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all 20 properties in the same order as the options table, each through the
        // adapter that fromJson uses to read it.
        writer.beginObject()
        writer.name("type")
        assetTypeAdapter.toJson(writer, value_.type)
        writer.name("subType")
        nullableAssetSubTypeAdapter.toJson(writer, value_.subType)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("season")
        nullableIntAdapter.toJson(writer, value_.season)
        writer.name("episode")
        nullableIntAdapter.toJson(writer, value_.episode)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("seriesId")
        nullableStringAdapter.toJson(writer, value_.seriesId)
        writer.name("episodeTitle")
        nullableStringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("synopsis")
        nullableStringAdapter.toJson(writer, value_.synopsis)
        writer.name("productionYear")
        nullableIntAdapter.toJson(writer, value_.productionYear)
        writer.name("minimumAge")
        nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value_.score)
        writer.name("operatorScore")
        nullableIntAdapter.toJson(writer, value_.operatorScore)
        writer.name("resolution")
        nullableStreamResolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.name("duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("detailImage")
        nullableStringAdapter.toJson(writer, value_.detailImage)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value_.genres)
        writer.name("actionExtra")
        nullableActionExtraPageAdapter.toJson(writer, value_.actionExtra)
        writer.endObject()
    }
}
