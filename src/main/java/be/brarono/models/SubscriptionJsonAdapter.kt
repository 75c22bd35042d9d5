/*
 * Reads and writes a Subscription as a JSON object with ten fixed keys, using Moshi adapters
 * obtained once in the constructor. fromJson collects each key into a local variable, matching
 * names through the options table and skipping unknown ones. It then builds the object by calling
 * the constructor directly, or, when a defaulted field was absent, through Kotlin's synthetic
 * defaults constructor, which is found by reflection and cached in constructorRef. The mask local
 * decides which of the two paths runs. toJson writes all ten keys in the same order as the options
 * table.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<Subscription>() {

  /**
   * The index of each name here is the branch number in fromJson's when, so reordering these
   * strings means renumbering the branches; selectName returns -1 for a name not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "identifier", "device", "version", "program", "season", "series", "channel",
    "beginBuffer", "endBuffer", "deleteProtected"
  )

  /**
   * Shared by identifier, device and channel, and each of them rejects a JSON null.
   */
  private val stringAdapter: JsonAdapter<String> =
    moshi.adapter(String::class.java, emptySet(), "identifier")

  private val nullableLongAdapter: JsonAdapter<Long?> =
    moshi.adapter(Long::class.javaObjectType, emptySet(), "version")

  /**
   * Shared by program, season and series, which may be null or absent.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "program")

  private val intAdapter: JsonAdapter<Int> =
    moshi.adapter(Int::class.java, emptySet(), "beginBuffer")

  private val booleanAdapter: JsonAdapter<Boolean> =
    moshi.adapter(Boolean::class.java, emptySet(), "deleteProtected")

  /**
   * Filled on the first fromJson call that needs the reflective path; concurrent first calls may
   * both look it up, and later calls use whichever result was stored.
   */
  @Volatile
  private var constructorRef: Constructor<Subscription>? = null

  /**
   * The capacity 34 is the exact length of "GeneratedJsonAdapter(Subscription)": 21 + 12 + 1.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("Subscription").append(')')
  }

  override fun fromJson(reader: JsonReader): Subscription {
    var identifier: String? = null
    var device: String? = null
    var version: Long? = null
    var program: String? = null
    var season: String? = null
    var series: String? = null
    var channel: String? = null
    // These three start at placeholder values; when their key is missing, the reflective path
    // ignores the placeholder and Subscription's own default applies.
    var beginBuffer: Int? = 0
    var endBuffer: Int? = 0
    var deleteProtected: Boolean? = false
    // Every bit starts set; reading beginBuffer, endBuffer or deleteProtected clears bit 7, 8 or
    // 9, which are those fields' parameter positions in the constructor.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          identifier = stringAdapter.fromJson(reader)
          // An explicit null for a required string fails at once; a missing key is caught only
          // after the loop, by missingProperty.
          if (identifier == null) {
            throw Util.unexpectedNull("identifier", "identifier", reader)
          }
        }
        1 -> {
          device = stringAdapter.fromJson(reader)
          if (device == null) {
            throw Util.unexpectedNull("device", "device", reader)
          }
        }
        2 -> {
          version = nullableLongAdapter.fromJson(reader)
        }
        3 -> {
          program = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          season = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          series = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
          channel = stringAdapter.fromJson(reader)
          if (channel == null) {
            throw Util.unexpectedNull("channel", "channel", reader)
          }
        }
        7 -> {
          beginBuffer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beginBuffer", "beginBuffer", reader)
          // 0xFFFFFF7F clears only bit 7, marking beginBuffer as supplied.
          mask = mask and 0xFFFFFF7F.toInt()
        }
        8 -> {
          endBuffer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endBuffer", "endBuffer", reader)
          mask = mask and 0xFFFFFEFF.toInt()
        }
        9 -> {
          deleteProtected =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleteProtected", "deleteProtected", reader)
          mask = mask and 0xFFFFFDFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFC7F is -1 with bits 7, 8 and 9 cleared, so this holds only when all three defaulted
    // fields were read. Example: JSON with only beginBuffer leaves mask at 0xFFFFFF7F, so the else
    // branch runs, and endBuffer and deleteProtected take their defaults because bits 8 and 9 stay
    // set.
    if (mask == 0xFFFFFC7F.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Subscription(
        identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
        device = device ?: throw Util.missingProperty("device", "device", reader),
        version = version,
        program = program,
        season = season,
        series = series,
        channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
        beginBuffer = beginBuffer!!,
        endBuffer = endBuffer!!,
        deleteProtected = deleteProtected!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily cached)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Subscription> = this.constructorRef ?:
        Subscription::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // The lookup lists the ten parameter types plus the Int mask and the marker type,
          // matching the arguments passed to newInstance below; changing a Subscription parameter
          // means updating both lists.
          this.constructorRef = it
        }
      // Call the synthetic defaults constructor with defaults
      return localConstructor.newInstance(
        identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
        device ?: throw Util.missingProperty("device", "device", reader),
        version,
        program,
        season,
        series,
        channel ?: throw Util.missingProperty("channel", "channel", reader),
        beginBuffer,
        endBuffer,
        deleteProtected,
        mask,  // Default parameter bitmask flag
        null // The DefaultConstructorMarker
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Subscription?) {
    // Null is rejected rather than written; callers needing null output wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, nullable ones included, in options order; the nullable adapters pass
    // null values on to the writer.
    writer.beginObject()
    writer.name("identifier")
    stringAdapter.toJson(writer, value_.identifier)
    writer.name("device")
    stringAdapter.toJson(writer, value_.device)
    writer.name("version")
    nullableLongAdapter.toJson(writer, value_.version)
    writer.name("program")
    nullableStringAdapter.toJson(writer, value_.program)
    writer.name("season")
    nullableStringAdapter.toJson(writer, value_.season)
    writer.name("series")
    nullableStringAdapter.toJson(writer, value_.series)
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.name("beginBuffer")
    intAdapter.toJson(writer, value_.beginBuffer)
    writer.name("endBuffer")
    intAdapter.toJson(writer, value_.endBuffer)
    writer.name("deleteProtected")
    booleanAdapter.toJson(writer, value_.deleteProtected)
    writer.endObject()
  }
}
