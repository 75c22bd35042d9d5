/*
 * Converts DeviceProfileElement to and from a JSON object using Moshi adapters for its String,
 * ProfileElementData and Boolean fields. fromJson tracks in an int mask which of the two defaulted
 * fields were read. When both appear, it calls the primary constructor directly. Otherwise it
 * calls Kotlin's synthetic default-argument constructor, found by reflection and cached, so
 * omitted fields take their declared defaults. Required fields fail on an explicit null when read
 * and on absence after the object ends.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceProfileElementJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceProfileElement>() {

    @Volatile
    private var constructorRef: Constructor<DeviceProfileElement>? = null
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "profile", "image", "master", "fallback")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val profileElementDataAdapter: JsonAdapter<ProfileElementData> =
            moshi.adapter(ProfileElementData::class.java, emptySet(), "profile")
    /**
     * One Boolean adapter serves both master and fallback.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "master")

    override fun toString(): String = buildString(42) { append("GeneratedJsonAdapter(DeviceProfileElement)") }

    override fun fromJson(reader: JsonReader): DeviceProfileElement? {
        reader.beginObject()

        var id: String? = null
        var profile: ProfileElementData? = null
        var image: String? = null
        // These start at the declared defaults and are passed to the constructor either way; the
        // mask decides whether the constructor uses them.
        var master = false
        var fallback = false
        // Bits 3 and 4 stay set while master and fallback are absent, so their defaults apply.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> profile = profileElementDataAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("profile", "profile", reader)
                2 -> image = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("image", "image", reader)
                3 -> {
                    master = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("master", "master", reader)
                    // 8 is bit 3, matching the fourth constructor parameter (master); clearing it
                    // tells the synthetic constructor to keep the parsed value.
                    mask = mask and 8.inv()
                }
                4 -> {
                    fallback = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fallback", "fallback", reader)
                    mask = mask and 0x10.inv()
                }

                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with bits 3 and 4 cleared is -25, so this branch runs only when both master and
        // fallback were present. With only master read, the mask is -9, and the reflective path
        // applies fallback's default.
        if (mask == -25) {
            return DeviceProfileElement(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    profile ?: throw Util.missingProperty("profile", "profile", reader),
                    image ?: throw Util.missingProperty("image", "image", reader),
                    master,
                    fallback
            )
        }
        // The parameter list mirrors the synthetic constructor Kotlin emits for default arguments:
        // the five fields, an Int mask and a DefaultConstructorMarker.
        val localConstructor = constructorRef ?: DeviceProfileElement::class.java.getDeclaredConstructor(
                String::class.java, ProfileElementData::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Required fields are still checked for absence here, and null is passed for the marker
        // parameter.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                profile ?: throw Util.missingProperty("profile", "profile", reader),
                image ?: throw Util.missingProperty("image", "image", reader),
                master,
                fallback,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceProfileElement?) {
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
        booleanAdapter.toJson(writer, value_.master)
        writer.name("fallback")
        booleanAdapter.toJson(writer, value_.fallback)

        writer.endObject()
    }

}
