/*
 * Reads and writes Season as a JSON object with five keys, handing each value to an adapter for
 * its type. fromJson accepts keys in any order and skips unknown ones, and a repeated key
 * overwrites the earlier value. It throws at once on an explicit null. Season has no defaults, so
 * any key still absent when the object ends also throws. toJson writes every key in a fixed order
 * and refuses a null Season.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SeasonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Season>() {
  /**
   * Indices 0 to 4 follow this order and must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("seasonId", "seriesId",
      "seasonNumber", "text", "adult")

  /**
   * Shared by seasonId and seriesId, since both are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(), "seasonId"
  )

  /**
   * Looked up with the primitive int class, matching the non-null Int parameter of Season.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(
    Int::class.javaPrimitiveType,
    emptySet(), "seasonNumber"
  )

  private val seasonTextsAdapter: JsonAdapter<SeasonTexts> = moshi.adapter(
    SeasonTexts::class.java,
    emptySet(), "text"
  )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
    Boolean::class.javaPrimitiveType,
    emptySet(), "adult"
  )

  override fun toString(): String = "GeneratedJsonAdapter(Season)"

  override fun fromJson(reader: JsonReader): Season? {
    var localSeasonId: String? = null
    var localSeriesId: String? = null
    // These nullable locals double as presence flags: null after the loop means the key never
    // appeared.
    var localSeasonNumber: Int? = null
    var localText: SeasonTexts? = null
    var localAdult: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          localSeasonId = stringAdapter.fromJson(reader)
          if (localSeasonId == null) {
            throw Util.unexpectedNull("seasonId", "seasonId", reader)
          }
        }

        1 -> {
          localSeriesId = stringAdapter.fromJson(reader)
          if (localSeriesId == null) {
            throw Util.unexpectedNull("seriesId", "seriesId", reader)
          }
        }

        2 -> {
          localSeasonNumber = intAdapter.fromJson(reader)
          if (localSeasonNumber == null) {
            throw Util.unexpectedNull("seasonNumber", "seasonNumber", reader)
          }
        }

        3 -> {
          localText = seasonTextsAdapter.fromJson(reader)
          if (localText == null) {
            throw Util.unexpectedNull("text", "text", reader)
          }
        }

        4 -> {
          localAdult = booleanAdapter.fromJson(reader)
          if (localAdult == null) {
            throw Util.unexpectedNull("adult", "adult", reader)
          }
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Each required key absent from the object throws missingProperty when Season is built. The
    // keys are checked in constructor argument order, so a missing seasonId is reported first.
    reader.endObject()
    return Season(
		    if (localSeasonId == null) throw Util.missingProperty("seasonId", "seasonId", reader) else localSeasonId,
		    if (localSeriesId == null) throw Util.missingProperty("seriesId", "seriesId", reader) else localSeriesId,
		    if (localSeasonNumber == null) throw Util.missingProperty("seasonNumber", "seasonNumber", reader) else localSeasonNumber,
		    if (localText == null) throw Util.missingProperty("text", "text", reader) else localText,
		    if (localAdult == null) throw Util.missingProperty("adult", "adult", reader) else localAdult
    )
  }

  override fun toJson(writer: JsonWriter, value_: Season?) {
    // A null Season is rejected instead of being written as JSON null; wrapping the adapter with
    // nullSafe() allows it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seasonId")
    stringAdapter.toJson(writer, value_.seasonId)
    writer.name("seriesId")
    stringAdapter.toJson(writer, value_.seriesId)
    writer.name("seasonNumber")
    intAdapter.toJson(writer, value_.seasonNumber)
    writer.name("text")
    seasonTextsAdapter.toJson(writer, value_.text)
    writer.name("adult")
    booleanAdapter.toJson(writer, value_.adult)
    writer.endObject()
  }
}
