/*
 * Converts Channel objects to and from JSON objects with Moshi, giving each property to a per-type
 * adapter built once from the shared Moshi instance. Reading matches each key against a fixed name
 * table, keeps the last value seen for each key, then checks the required properties before
 * building a Channel. Whether catalogs was present decides between the plain constructor and a
 * reflective default-argument constructor that is looked up once and cached.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Channel>() {

    /**
     * Order matters: selectName returns the position in this list, and the when branches in
     * fromJson are keyed by those indexes, so adding or moving a name means renumbering the
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channelId",
            "enabled",
            "dvbId",
            "text",
            "image",
            "thumbnail",
            "audioOnly",
            "resolution",
            "minimumAge",
            "adult",
            "catalogs")

    /**
     * The name argument on these lookups only labels Moshi's error messages; which adapter comes
     * back depends on the type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "channelId")

    /**
     * Shared by enabled, audioOnly and adult; a null it returns is turned into an error for these
     * required flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "enabled")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "dvbId")

    private val channelTextsAdapter: JsonAdapter<ChannelTexts> = moshi.adapter(ChannelTexts::class.java,
            emptySet(), "text")

    private val channelImagesAdapter: JsonAdapter<ChannelImages> = moshi.adapter(ChannelImages::class.java,
            emptySet(), "image")

    private val nullableChannelThumbnailAdapter: JsonAdapter<ChannelThumbnail?> = moshi.adapter(ChannelThumbnail::class.java,
            emptySet(), "thumbnail")

    private val resolutionTypeAdapter: JsonAdapter<ResolutionType> = moshi.adapter(ResolutionType::class.java,
            emptySet(), "resolution")

    /**
     * Uses the boxed Integer type so a JSON null can come back as null for minimumAge.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "minimumAge")

    /**
     * Built from a parameterized List<ChannelCatalog> type so each element is decoded as a
     * ChannelCatalog.
     */
    private val listOfChannelCatalogAdapter: JsonAdapter<List<ChannelCatalog>> = moshi.adapter(Types.newParameterizedType(List::class.java, ChannelCatalog::class.java),
            emptySet(), "catalogs")

    /**
     * Filled on the first use of the default-argument path and reused after that; volatile so a
     * reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Channel>? = null

    override fun toString(): String {
        // Capacity 29 is exactly the length of the appended text.
        return StringBuilder(29)
                .append("GeneratedJsonAdapter(Channel)")
                .toString()
    }

    override fun fromJson(reader: JsonReader): Channel {
        // Each local stays null until its key is read, so for a required property a null at the
        // end means the key was missing.
        var channelId: String? = null
        var enabled: Boolean? = null
        var dvbId: String? = null
        var text: ChannelTexts? = null
        var image: ChannelImages? = null
        var thumbnail: ChannelThumbnail? = null
        var audioOnly: Boolean? = null
        var resolution: ResolutionType? = null
        var minimumAge: Int? = null
        var adult: Boolean? = null
        var catalogs: List<ChannelCatalog>? = null
        // A cleared bit marks a property that was read; set bits make the constructor use its default
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Index -1 means the name is not in options; that key and its value are both skipped,
            // so unknown fields are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null fails here with unexpectedNull, while a key
                    // that never appears fails later with missingProperty.
                    channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channelId", reader)
                }
                1 -> {
                    enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                }
                2 -> {
                    // dvbId, thumbnail and minimumAge accept null, so they have no null check.
                    dvbId = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    text = channelTextsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                4 -> {
                    image = channelImagesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image", reader)
                }
                5 -> {
                    thumbnail = nullableChannelThumbnailAdapter.fromJson(reader)
                }
                6 -> {
                    audioOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioOnly", "audioOnly", reader)
                }
                7 -> {
                    resolution = resolutionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resolution", "resolution", reader)
                }
                8 -> {
                    minimumAge = nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult", reader)
                }
                10 -> {
                    catalogs = listOfChannelCatalogAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogs", "catalogs", reader)
                    // Clears bit 10, the position of catalogs in options: -1 becomes 0xfffffbff.
                    // No other branch touches the mask.
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // Equal only when catalogs was read, because that is the only bit ever cleared; every
        // value is then known and the ordinary constructor is used.
        if (mask0 == 0xfffffbff.toInt()) {
            return Channel(
                    channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                    enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                    dvbId = dvbId,
                    text = text ?: throw Util.missingProperty("text", "text", reader),
                    image = image ?: throw Util.missingProperty("image", "image", reader),
                    thumbnail = thumbnail,
                    audioOnly = audioOnly ?: throw Util.missingProperty("audioOnly", "audioOnly", reader),
                    resolution = resolution ?: throw Util.missingProperty("resolution", "resolution",
                            reader),
                    minimumAge = minimumAge,
                    adult = adult ?: throw Util.missingProperty("adult", "adult", reader),
                    catalogs = catalogs as List<ChannelCatalog>
            )
        } else {
            // Otherwise the Kotlin default-argument constructor is needed: the eleven properties,
            // then the Int mask and a marker parameter; the still-set bit 10 makes it apply
            // Channel's own default for catalogs.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Channel> = this.constructorRef ?: Channel::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, String::class.java, ChannelTexts::class.java, ChannelImages::class.java, ChannelThumbnail::class.java, Boolean::class.javaPrimitiveType, ResolutionType::class.java, Int::class.javaObjectType, Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // catalogs is null here and is replaced by the default because its mask bit is set;
            // the trailing null fills the marker slot.
            return localConstructor.newInstance(channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
                    enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                    dvbId,
                    text ?: throw Util.missingProperty("text", "text", reader),
                    image ?: throw Util.missingProperty("image", "image", reader),
                    thumbnail,
                    audioOnly ?: throw Util.missingProperty("audioOnly", "audioOnly", reader),
                    resolution ?: throw Util.missingProperty("resolution", "resolution", reader),
                    minimumAge,
                    adult ?: throw Util.missingProperty("adult", "adult", reader),
                    catalogs,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Channel?) {
        // Rejects a null Channel outright; writing null is left to a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channelId")
        stringAdapter.toJson(writer, value_.channelId)
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("dvbId")
        // Nullable fields go through their adapters like the rest, so whether a null one appears
        // in the output follows the writer's null-serialization setting.
        nullableStringAdapter.toJson(writer, value_.dvbId)
        writer.name("text")
        channelTextsAdapter.toJson(writer, value_.text)
        writer.name("image")
        channelImagesAdapter.toJson(writer, value_.image)
        writer.name("thumbnail")
        nullableChannelThumbnailAdapter.toJson(writer, value_.thumbnail)
        writer.name("audioOnly")
        booleanAdapter.toJson(writer, value_.audioOnly)
        writer.name("resolution")
        resolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.name("minimumAge")
        nullableIntAdapter.toJson(writer, value_.minimumAge)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("catalogs")
        listOfChannelCatalogAdapter.toJson(writer, value_.catalogs)
        // The output key order is fixed by this sequence, not by the order in which keys arrived
        // when read.
        writer.endObject()
    }
}
