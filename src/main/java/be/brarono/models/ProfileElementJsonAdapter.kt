/*
 * Converts ProfileElement to and from a JSON object with the keys id, profile, image and master,
 * and hands the nested profile object to the ProfileElementData adapter it gets from Moshi.
 * Reading stores each key in a local and records in a bit mask whether master was present. When
 * master was present, the public constructor is called directly. Otherwise a reflective
 * constructor that takes the mask is used, so the declared default for master applies. That
 * constructor is looked up once and cached in a volatile field that later calls share.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProfileElementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProfileElement>() {
  /**
   * Positions 0 to 3 match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "profile", "image",
      "master")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val profileElementDataAdapter: JsonAdapter<ProfileElementData> =
      moshi.adapter<ProfileElementData>(ProfileElementData::class.java, emptySet(), "profile")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "master")

  @Volatile
  private var constructorRef: Constructor<ProfileElement>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProfileElement").append(')') }

  override fun fromJson(reader: JsonReader): ProfileElement {
    var id: String? = null
    var profile: ProfileElementData? = null
    var image: String? = null
    // The initial false is only a placeholder, because it reaches the reflective constructor only
    // while bit 3 is still set, and then the default replaces it.
    var master: Boolean? = false
    // Bit 3 stays set while "master" is absent, so the default constructor applies its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> profile = profileElementDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "profile", "profile", reader)
        2 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        3 -> {
          master = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("master", "master",
              reader)
          // Clearing bit 3 marks master as given, since -1 with 0x8 cleared is -9.
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -9 means master was read, so no default is needed, and master!! cannot fail because branch 3
    // set it to a non-null value.
    return if (mask0 == -9) {
      ProfileElement(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          profile = profile ?: throw Util.missingProperty("profile", "profile", reader),
          image = image ?: throw Util.missingProperty("image", "image", reader),
          master = master!!
      )
    } else {
      // The parameters are the four properties, then the mask, then the marker type that selects
      // Kotlin's synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ProfileElement> =
          this.constructorRef ?:
          ProfileElement::class.java.getDeclaredConstructor(String::class.java,
          ProfileElementData::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // Required fields are still checked before the call, and the trailing null fills the marker
      // slot.
      localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          profile ?: throw Util.missingProperty("profile", "profile", reader),
          image ?: throw Util.missingProperty("image", "image", reader),
          master,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProfileElement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("profile")
    profileElementDataAdapter.toJson(writer, value_.profile)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("master")
    // master is always written, so reading this output back clears bit 3 and takes the direct
    // constructor path.
    booleanAdapter.toJson(writer, value_.master)
    writer.endObject()
  }
}
