/*
 * Converts TVChannel objects to and from JSON objects through Moshi. The constructor asks Moshi
 * once for a delegate adapter per property type, and both fromJson and toJson pass each property
 * through one of them. Reading matches keys against a fixed name list by index and collects values
 * into locals. It then builds the channel from its id and copies over only the properties that
 * appeared in the JSON. Writing emits all nineteen names in one fixed order, and instances keep no
 * per-call state beyond the shared options and delegates.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.ResolutionType

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TVChannelJsonAdapter(
        moshi: Moshi
    ) : JsonAdapter<TVChannel>() {

    /**
     * The position of each name here is the index selectName returns, so the branches 0 to 18 in
     * fromJson depend on this exact order; adding or moving a key means changing both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "adult", "audioOnly", "catalogs", "defaultLogo", "dvbChannelId", "dvbId", "dvbInputId", "enabled", "maximumReplayHours", "minimumAge", "name", "npvrRecordHours", "posterLogo", "replayHours", "resolution", "rights", "squareLogo", "thumbnail")

    /**
     * One delegate can serve several properties of the same type; the third argument only names
     * the property the lookup was made for.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "id")

    /**
     * Shared by adult, audioOnly and enabled; its fromJson result is still checked for null at
     * each call site.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet<Annotation>(), "adult")

    private val nullableListOfChannel3CatalogAdapter: JsonAdapter<List<Channel3Catalog>?> = moshi.adapter<List<Channel3Catalog>?>(Types.newParameterizedType(List::class.java, Channel3Catalog::class.java), emptySet<Annotation>(), "catalogs")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "defaultLogo")

    /**
     * The boxed Long type lets dvbChannelId hold a JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet<Annotation>(), "dvbChannelId")

    /**
     * Shared by maximumReplayHours, npvrRecordHours and replayHours, which all reject null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "maximumReplayHours")

    /**
     * The boxed Integer type allows minimumAge to be null, unlike the three properties read
     * through intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet<Annotation>(), "minimumAge")

    private val nullableResolutionTypeAdapter: JsonAdapter<ResolutionType?> = moshi.adapter<ResolutionType?>(ResolutionType::class.java, emptySet<Annotation>(), "resolution")

    private val nullableListOfChannelRightDeviceTypeAdapter: JsonAdapter<List<ChannelRightDeviceType>?> = moshi.adapter<List<ChannelRightDeviceType>?>(Types.newParameterizedType(List::class.java, ChannelRightDeviceType::class.java), emptySet<Annotation>(), "rights")

    private val nullableChannelThumbnailAdapter: JsonAdapter<ChannelThumbnail?> = moshi.adapter<ChannelThumbnail?>(ChannelThumbnail::class.java, emptySet<Annotation>(), "thumbnail")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "TVChannel" + ")"
    }

    /**
     * Reads one JSON object; any key may be absent except id, and unknown keys are ignored.
     */
    override fun fromJson(reader: JsonReader): TVChannel {
        // For non-nullable properties a null local means the key was not seen, so no separate flag
        // is kept for them.
        var id: String? = null
        var adult: Boolean? = null
        var audioOnly: Boolean? = null
        var catalogs: List<Channel3Catalog>? = null
        var defaultLogo: String? = null
        var dvbChannelId: Long? = null
        var dvbId: String? = null
        var dvbInputId: String? = null
        var enabled: Boolean? = null
        var maximumReplayHours: Int? = null
        var minimumAge: Int? = null
        var name: String? = null
        var npvrRecordHours: Int? = null
        var posterLogo: String? = null
        var replayHours: Int? = null
        var resolution: ResolutionType? = null
        var rights: List<ChannelRightDeviceType>? = null
        var squareLogo: String? = null
        var thumbnail: ChannelThumbnail? = null
        // Nullable properties need a flag because null alone cannot tell an explicit JSON null
        // from a missing key; "name": null sets name_Set and clears the default, while a missing
        // name leaves it untouched.
        var catalogs_Set = false
        var defaultLogo_Set = false
        var dvbChannelId_Set = false
        var dvbId_Set = false
        var dvbInputId_Set = false
        var minimumAge_Set = false
        var name_Set = false
        var posterLogo_Set = false
        var resolution_Set = false
        var rights_Set = false
        var squareLogo_Set = false
        var thumbnail_Set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of a matching name in options, or -1 for any other name.
            when (reader.selectName(options)) {
                // An explicit null for a non-nullable property fails at once instead of being
                // treated as absent.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult", reader)
                2 -> audioOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioOnly", "audioOnly", reader)
                3 -> {
                    // A JSON null is kept as a real value here, because catalogs_Set is raised
                    // either way.
                    catalogs = nullableListOfChannel3CatalogAdapter.fromJson(reader)
                    catalogs_Set = true
                }
                4 -> {
                    defaultLogo = nullableStringAdapter.fromJson(reader)
                    defaultLogo_Set = true
                }
                5 -> {
                    dvbChannelId = nullableLongAdapter.fromJson(reader)
                    dvbChannelId_Set = true
                }
                6 -> {
                    dvbId = nullableStringAdapter.fromJson(reader)
                    dvbId_Set = true
                }
                7 -> {
                    dvbInputId = nullableStringAdapter.fromJson(reader)
                    dvbInputId_Set = true
                }
                // Duplicate keys are not rejected; the last occurrence wins for every property.
                8 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                9 -> maximumReplayHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maximumReplayHours", "maximumReplayHours", reader)
                10 -> {
                    minimumAge = nullableIntAdapter.fromJson(reader)
                    minimumAge_Set = true
                }
                11 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_Set = true
                }
                12 -> npvrRecordHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npvrRecordHours", "npvrRecordHours", reader)
                13 -> {
                    posterLogo = nullableStringAdapter.fromJson(reader)
                    posterLogo_Set = true
                }
                14 -> replayHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("replayHours", "replayHours", reader)
                15 -> {
                    resolution = nullableResolutionTypeAdapter.fromJson(reader)
                    resolution_Set = true
                }
                16 -> {
                    rights = nullableListOfChannelRightDeviceTypeAdapter.fromJson(reader)
                    rights_Set = true
                }
                17 -> {
                    squareLogo = nullableStringAdapter.fromJson(reader)
                    squareLogo_Set = true
                }
                18 -> {
                    thumbnail = nullableChannelThumbnailAdapter.fromJson(reader)
                    thumbnail_Set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, which keeps the reader
                    // aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        // Fails if the object is not closed where expected, so a partial object never yields a
        // channel.
        reader.endObject()
        // A missing id only surfaces after the whole object has been consumed.
        val result = TVChannel(
                id = id ?: throw Util.missingProperty("id", "id", reader)
        )
        // Properties absent from the JSON keep the defaults of the constructed channel
        result.adult = adult ?: result.adult
        // The elvis keeps the value the constructor assigned when the key was absent; for example,
        // JSON without "adult" leaves result.adult as TVChannel sets it.
        result.audioOnly = audioOnly ?: result.audioOnly
        // With catalogs_Set true and catalogs null, an explicit "catalogs": null overwrites any
        // default list with null.
        if (catalogs_Set) result.catalogs = catalogs
        if (defaultLogo_Set) result.defaultLogo = defaultLogo
        if (dvbChannelId_Set) result.dvbChannelId = dvbChannelId
        if (dvbId_Set) result.dvbId = dvbId
        if (dvbInputId_Set) result.dvbInputId = dvbInputId
        // enabled, maximumReplayHours, npvrRecordHours and replayHours follow the same
        // absent-keeps-default rule as adult.
        result.enabled = enabled ?: result.enabled
        result.maximumReplayHours = maximumReplayHours ?: result.maximumReplayHours
        if (minimumAge_Set) result.minimumAge = minimumAge
        if (name_Set) result.name = name
        result.npvrRecordHours = npvrRecordHours ?: result.npvrRecordHours
        if (posterLogo_Set) result.posterLogo = posterLogo
        result.replayHours = replayHours ?: result.replayHours
        if (resolution_Set) result.resolution = resolution
        if (rights_Set) result.rights = rights
        if (squareLogo_Set) result.squareLogo = squareLogo
        if (thumbnail_Set) result.thumbnail = thumbnail
        // The returned channel is the same instance whose properties were assigned above, not a
        // copy.
        return result
    }

    /**
     * Writes every property, including nullable ones, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: TVChannel?) {
        // Callers that may pass null must wrap this adapter with nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null values go through the nullable delegates; whether their names still appear depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        // id is non-null in TVChannel here, so it is always written through stringAdapter.
        stringAdapter.toJson(writer, value_.id)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("audioOnly")
        booleanAdapter.toJson(writer, value_.audioOnly)
        writer.name("catalogs")
        nullableListOfChannel3CatalogAdapter.toJson(writer, value_.catalogs)
        writer.name("defaultLogo")
        nullableStringAdapter.toJson(writer, value_.defaultLogo)
        writer.name("dvbChannelId")
        nullableLongAdapter.toJson(writer, value_.dvbChannelId)
        writer.name("dvbId")
        nullableStringAdapter.toJson(writer, value_.dvbId)
        writer.name("dvbInputId")
        nullableStringAdapter.toJson(writer, value_.dvbInputId)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("maximumReplayHours")
        // The three Int properties are written as plain numbers, mirroring how fromJson reads
        // them.
        intAdapter.toJson(writer, value_.maximumReplayHours)
        writer.name("minimumAge")
        nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("npvrRecordHours")
        intAdapter.toJson(writer, value_.npvrRecordHours)
        writer.name("posterLogo")
        nullableStringAdapter.toJson(writer, value_.posterLogo)
        writer.name("replayHours")
        intAdapter.toJson(writer, value_.replayHours)
        writer.name("resolution")
        // Resolution, rights and thumbnail are encoded by whatever adapters Moshi supplied for
        // their types.
        nullableResolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.name("rights")
        nullableListOfChannelRightDeviceTypeAdapter.toJson(writer, value_.rights)
        writer.name("squareLogo")
        nullableStringAdapter.toJson(writer, value_.squareLogo)
        writer.name("thumbnail")
        nullableChannelThumbnailAdapter.toJson(writer, value_.thumbnail)
        // Closes the object only after all nineteen names, so a failing delegate leaves the writer
        // mid-object.
        writer.endObject()
    }
}
