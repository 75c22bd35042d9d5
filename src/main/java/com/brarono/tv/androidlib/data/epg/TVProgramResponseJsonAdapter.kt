/*
 * Converts TVProgramResponse to and from a JSON object with Moshi. fromJson matches each key
 * against options and reads its value into a local with one of four delegate adapters. It records
 * in a bit mask which nullable keys were present, then copies into a fresh TVProgramResponse only
 * the values that were read, leaving the class defaults for the rest. toJson writes all twelve
 * properties in the same alphabetical key order. Neither method keeps state between calls beyond
 * the adapters built once in the constructor.
 */
package com.brarono.tv.androidlib.data.epg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TVProgramResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TVProgramResponse>() {

    /**
     * selectName returns the position of a key in this list, so this order must stay in step with
     * the numbered branches in fromJson. For example, "genres" is at index 3 and lands in the
     * genres branch.
     */
    private val options = JsonReader.Options.of(
        "adult", "episode", "episodeTitle", "genres", "id", "longSynopsis", "posterImage",
        "season", "shortSynopsis", "tags", "title", "wallpaperImage"
    )

    /**
     * Primitive adapters are used for the two non-null properties. The trailing name is the one
     * Moshi reports in errors from this adapter.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(),
        "adult"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "episode"
    )

    /**
     * One string adapter serves all eight string properties, and one list adapter serves both
     * genres and tags, even though each was created with the first property's name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "episodeTitle"
    )

    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "genres"
    )

    override fun toString(): String {
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("TVProgramResponse")
            .append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): TVProgramResponse {
        reader.beginObject()
        // Locals start null. For adult and episode, null after the loop means the key was absent;
        // for the others, the mask below tells absence apart from an explicit JSON null.
        var adult: Boolean? = null
        var episode: Int? = null
        var episodeTitle: String? = null
        var genres: List<String>? = null
        var id: String? = null
        var longSynopsis: String? = null
        var posterImage: String? = null
        var season: String? = null
        var shortSynopsis: String? = null
        var tags: List<String>? = null
        var title: String? = null
        var wallpaperImage: String? = null
        // Each nullable property clears its own bit once it was read, even when the value is null.
        var mask0 = -1
        while (reader.hasNext()) {
            // If a key appears twice, the later value replaces the earlier one in the local.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    adult = booleanAdapter.fromJson(reader)
                    // A JSON null for this non-null property is rejected with an exception naming
                    // the property and the reader's path. An absent key is allowed and falls back
                    // to false below.
                    if (adult == null) {
                        throw Util.unexpectedNull("adult", "adult", reader)
                    }
                }
                1 -> {
                    episode = intAdapter.fromJson(reader)
                    // Same rule as adult: null fails, and absence leaves the default of 0.
                    if (episode == null) {
                        throw Util.unexpectedNull("episode", "episode", reader)
                    }
                }
                2 -> {
                    episodeTitle = nullableStringAdapter.fromJson(reader)
                    // 0x1.inv() has every bit set except the lowest, so the and clears only
                    // episodeTitle's flag. Each later branch uses the next power of two.
                    mask0 = mask0 and 0x1.inv()
                }
                3 -> {
                    genres = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                4 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                5 -> {
                    longSynopsis = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                6 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                7 -> {
                    season = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                8 -> {
                    shortSynopsis = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                9 -> {
                    tags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                10 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                11 -> {
                    wallpaperImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
            }
        }
        // endObject consumes the closing brace, so the reader is positioned after this object for
        // whatever reads next.
        reader.endObject()
        // A fresh instance supplies the defaults used for keys that were not read.
        val result = TVProgramResponse()
        // An absent adult or episode keeps the defaults false and 0. For example, {"title":"News"}
        // yields adult false and episode 0.
        result.adult = adult ?: result.adult
        result.episode = episode ?: result.episode
        // For {"title":null,"id":"7"}, the mask ends with bits 0x4 and 0x100 cleared. Title
        // becomes null and id becomes "7", while episodeTitle, whose bit 0x1 is still set, keeps
        // the instance's own value.
        result.episodeTitle = if ((mask0 and 0x1) == 0) episodeTitle else result.episodeTitle
        result.genres = if ((mask0 and 0x2) == 0) genres else result.genres
        result.id = if ((mask0 and 0x4) == 0) id else result.id
        result.longSynopsis = if ((mask0 and 0x8) == 0) longSynopsis else result.longSynopsis
        result.posterImage = if ((mask0 and 0x10) == 0) posterImage else result.posterImage
        result.season = if ((mask0 and 0x20) == 0) season else result.season
        result.shortSynopsis = if ((mask0 and 0x40) == 0) shortSynopsis else result.shortSynopsis
        result.tags = if ((mask0 and 0x80) == 0) tags else result.tags
        result.title = if ((mask0 and 0x100) == 0) title else result.title
        result.wallpaperImage = if ((mask0 and 0x200) == 0) wallpaperImage else result.wallpaperImage
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TVProgramResponse?) {
        // Null input is rejected because this adapter only writes objects; callers that may hold
        // null must wrap it with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, in the same alphabetical order as options. Null values still
        // go through the delegate adapters, and whether their keys appear depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("episode")
        intAdapter.toJson(writer, value_.episode)
        writer.name("episodeTitle")
        nullableStringAdapter.toJson(writer, value_.episodeTitle)
        writer.name("genres")
        nullableListOfStringAdapter.toJson(writer, value_.genres)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("longSynopsis")
        nullableStringAdapter.toJson(writer, value_.longSynopsis)
        writer.name("posterImage")
        nullableStringAdapter.toJson(writer, value_.posterImage)
        writer.name("season")
        nullableStringAdapter.toJson(writer, value_.season)
        writer.name("shortSynopsis")
        nullableStringAdapter.toJson(writer, value_.shortSynopsis)
        writer.name("tags")
        nullableListOfStringAdapter.toJson(writer, value_.tags)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("wallpaperImage")
        nullableStringAdapter.toJson(writer, value_.wallpaperImage)
        writer.endObject()
    }
}
