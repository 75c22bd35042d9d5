/*
 * Reads and writes TVShowDetailProgram as a JSON object with Moshi, building one adapter per
 * property type from the Moshi instance it is given. fromJson matches keys against a fixed name
 * table and stores each value in a local, with a flag recording that the key was seen. Only after
 * the object ends does it copy the seen values onto a freshly constructed object, so absent keys
 * keep that object's own defaults. toJson writes all sixteen properties in a fixed order.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Credit
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TVShowDetailProgramJsonAdapter(moshi: Moshi) : JsonAdapter<TVShowDetailProgram>() {
  /**
   * selectName returns a key's position in this list, so this order must match branches 0 to 15 in
   * fromJson; a key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("credits", "mediumSynopsis", "minimumAge",
      "productionYear", "adult", "episode", "episodeTitle", "genres", "id", "longSynopsis",
      "posterImage", "season", "shortSynopsis", "tags", "title", "wallpaperImage")

  private val nullableListOfCreditAdapter: JsonAdapter<List<Credit>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Credit::class.java), emptySet(),
      "credits")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "mediumSynopsis")

  /**
   * minimumAge and episode share this adapter, and the nullable string adapter likewise serves all
   * nine string properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "minimumAge")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "productionYear")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "adult")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "genres")

  /**
   * The capacity of 41 matches the fixed text exactly: 21 characters for the prefix, 19 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TVShowDetailProgram").append(')')
  }

  override fun fromJson(reader: JsonReader): TVShowDetailProgram {
    // The locals hold parsed values until the object ends; the three non-null properties use null
    // to mean "not seen", and the others rely on their Set flag.
    var credits: List<Credit>? = null
    var mediumSynopsis: String? = null
    var minimumAge: Int? = null
    var productionYear: Int? = null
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
    // A flag separates an absent key from an explicit JSON null: {"productionYear":null} sets the
    // flag and assigns null, while a missing key leaves the constructor default.
    var creditsSet = false
    var mediumSynopsisSet = false
    var productionYearSet = false
    var episodeTitleSet = false
    var genresSet = false
    var idSet = false
    var longSynopsisSet = false
    var posterImageSet = false
    var seasonSet = false
    var shortSynopsisSet = false
    var tagsSet = false
    var titleSet = false
    var wallpaperImageSet = false
    reader.beginObject()
    // When a key appears twice, the later value overwrites the local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          credits = nullableListOfCreditAdapter.fromJson(reader)
          creditsSet = true
        }
        1 -> {
          mediumSynopsis = nullableStringAdapter.fromJson(reader)
          mediumSynopsisSet = true
        }
        2 -> {
          // A JSON null here, as for adult and episode, is rejected through Util.unexpectedNull
          // instead of being stored, because the property cannot hold null.
          minimumAge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimumAge",
              "minimumAge", reader)
        }
        3 -> {
          productionYear = nullableIntAdapter.fromJson(reader)
          productionYearSet = true
        }
        4 -> {
          adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adult", "adult",
              reader)
        }
        5 -> {
          episode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode", "episode",
              reader)
        }
        6 -> {
          episodeTitle = nullableStringAdapter.fromJson(reader)
          episodeTitleSet = true
        }
        7 -> {
          genres = nullableListOfStringAdapter.fromJson(reader)
          genresSet = true
        }
        8 -> {
          id = nullableStringAdapter.fromJson(reader)
          idSet = true
        }
        9 -> {
          longSynopsis = nullableStringAdapter.fromJson(reader)
          longSynopsisSet = true
        }
        10 -> {
          posterImage = nullableStringAdapter.fromJson(reader)
          posterImageSet = true
        }
        11 -> {
          season = nullableStringAdapter.fromJson(reader)
          seasonSet = true
        }
        12 -> {
          shortSynopsis = nullableStringAdapter.fromJson(reader)
          shortSynopsisSet = true
        }
        13 -> {
          tags = nullableListOfStringAdapter.fromJson(reader)
          tagsSet = true
        }
        14 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        15 -> {
          wallpaperImage = nullableStringAdapter.fromJson(reader)
          wallpaperImageSet = true
        }
        -1 -> {
          // An unknown key is skipped together with its whole value, nested or not, so parsing
          // resumes at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader positioned after this object for the caller.
    reader.endObject()
    // For {"minimumAge":12}, the new object gets minimumAge 12, and every other property, such as
    // credits, keeps its default.
    return TVShowDetailProgram().also {
      if (creditsSet) {
        it.credits = credits
      }
      if (mediumSynopsisSet) {
        it.mediumSynopsis = mediumSynopsis
      }
      // The elvis keeps the default only when the key was absent, since a present null has already
      // thrown.
      it.minimumAge = minimumAge ?: it.minimumAge
      if (productionYearSet) {
        it.productionYear = productionYear
      }
      it.adult = adult ?: it.adult
      it.episode = episode ?: it.episode
      if (episodeTitleSet) {
        it.episodeTitle = episodeTitle
      }
      if (genresSet) {
        it.genres = genres
      }
      if (idSet) {
        it.id = id
      }
      if (longSynopsisSet) {
        it.longSynopsis = longSynopsis
      }
      if (posterImageSet) {
        it.posterImage = posterImage
      }
      if (seasonSet) {
        it.season = season
      }
      if (shortSynopsisSet) {
        it.shortSynopsis = shortSynopsis
      }
      if (tagsSet) {
        it.tags = tags
      }
      if (titleSet) {
        it.title = title
      }
      if (wallpaperImageSet) {
        it.wallpaperImage = wallpaperImage
      }
    }
  }

  /**
   * A null value throws; callers that need null support wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: TVShowDetailProgram?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All sixteen names are written on every call; whether null values appear depends on the
    // writer's serializeNulls setting, and fromJson accepts keys in any order.
    writer.name("credits")
    nullableListOfCreditAdapter.toJson(writer, value_.credits)
    writer.name("mediumSynopsis")
    nullableStringAdapter.toJson(writer, value_.mediumSynopsis)
    writer.name("minimumAge")
    intAdapter.toJson(writer, value_.minimumAge)
    writer.name("productionYear")
    nullableIntAdapter.toJson(writer, value_.productionYear)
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
