/*
 * Converts ChannelRights to and from JSON objects through Moshi, using a string adapter and a
 * ChannelRight list adapter. While reading, a bit mask records which lists appeared. When both
 * appeared, the primary constructor is called; otherwise a cached defaults-aware constructor is
 * called, so missing lists get their defaults.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelRightsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ChannelRights>() {
  /**
   * The index order drives the selectName branches: 0 is channelId, 1 is currentRights and 2 is
   * maximumRights.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channelId", "currentRights",
      "maximumRights")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  private val listOfChannelRightAdapter: JsonAdapter<List<ChannelRight>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChannelRight::class.java),
      emptySet(), "currentRights")

  /**
   * Cached after the first lookup; concurrent first calls may each look it up and store equivalent
   * values.
   */
  @Volatile
  private var constructorRef: Constructor<ChannelRights>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ChannelRights)"

  override fun fromJson(reader: JsonReader): ChannelRights {
    // All bits start set, and a set bit means the parameter still needs its default. Reading
    // currentRights clears bit 1 (value 2), and reading maximumRights clears bit 2 (value 4).
    var mask = -1
    var channelId: String? = null
    var currentRights: List<ChannelRight>? = null
    var maximumRights: List<ChannelRight>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here; an absent key is reported only after the loop.
        0 -> channelId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("channelId", "channelId", reader)
        1 -> {
          currentRights = listOfChannelRightAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("currentRights", "currentRights", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          maximumRights = listOfChannelRightAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("maximumRights", "maximumRights", reader)
          mask = mask and 0x00000004.inv()
        }
      }
    }
    reader.endObject()
    // -1 with bits 2 and 4 cleared is -7, so both lists were present and no defaults are needed.
    if (mask == -7) {
      return ChannelRights(
          channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
          currentRights = currentRights!!,
          maximumRights = maximumRights!!
      )
    }
    val localConstructorRef = constructorRef
    val constructorRef = if (localConstructorRef == null) {
      // This is the constructor Kotlin generates for default arguments: the Int receives the mask
      // and the marker parameter receives null.
      val newConstructorRef = ChannelRights::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = newConstructorRef
      newConstructorRef
    } else {
      localConstructorRef
    }
    // Example: with only currentRights present the mask is -3, bit 2 stays set, and maximumRights
    // gets its empty-list default.
    return constructorRef.newInstance(channelId ?: throw Util.missingProperty("channelId", "channelId", reader), currentRights, maximumRights, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: ChannelRights?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channelId")
    stringAdapter.toJson(writer, value.channelId)
    writer.name("currentRights")
    listOfChannelRightAdapter.toJson(writer, value.currentRights)
    writer.name("maximumRights")
    listOfChannelRightAdapter.toJson(writer, value.maximumRights)
    writer.endObject()
  }
}
