/*
 * Converts ProgramDetail to and from a JSON object, handing each field to a nested adapter that
 * Moshi supplies once, at construction. fromJson accepts the keys in any order, ignores unknown
 * ones and requires program. toJson writes program, season and series in that fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProgramDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProgramDetail>() {
  /**
   * selectName returns the index of the matched name in this list, so the when branches in
   * fromJson depend on this order: program is 0, season is 1 and series is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("program", "season", "series")

  private val programAdapter: JsonAdapter<Program> = moshi.adapter<Program>(Program::class.java,
      emptySet(), "program")

  private val nullableSeasonAdapter: JsonAdapter<Season?> =
      moshi.adapter<Season?>(Season::class.java, emptySet(), "season")

  private val nullableSeriesAdapter: JsonAdapter<Series?> =
      moshi.adapter<Series?>(Series::class.java, emptySet(), "series")

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("ProgramDetail").append(')')
  }

  override fun fromJson(reader: JsonReader): ProgramDetail {
    var program: Program? = null
    var season: Season? = null
    var series: Series? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit JSON null for program fails here, while an absent program key fails later,
        // when the object is built.
        0 -> program = this.programAdapter.fromJson(reader) ?: throw Util.unexpectedNull("program",
            "program", reader)
        1 -> season = this.nullableSeasonAdapter.fromJson(reader)
        2 -> series = this.nullableSeriesAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps the last value read, and season and series stay null when they are
    // absent.
    return ProgramDetail(
        program = program ?: throw Util.missingProperty("program", "program", reader),
        season = season,
        series = series
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProgramDetail?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("program")
    this.programAdapter.toJson(writer, value_.program)
    writer.name("season")
    this.nullableSeasonAdapter.toJson(writer, value_.season)
    writer.name("series")
    this.nullableSeriesAdapter.toJson(writer, value_.series)
    writer.endObject()
  }
}
