/*
 * Reads and writes CmsBannerVideo as a JSON object with the keys time and manifests. The manifests
 * list goes through a Moshi list adapter built for CmsBannerVideoManifest elements, so each entry
 * is handled by that type's own adapter. A missing manifests key gives an empty list, but an
 * explicit null throws.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CmsBannerVideoJsonAdapter(moshi: Moshi) : JsonAdapter<be.brarono.models.CmsBannerVideo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("time", "manifests")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "time")
    /**
     * Built from a parameterized List type so that Moshi knows the element type when it decodes
     * each entry.
     */
    private val listOfCmsBannerVideoManifestAdapter: JsonAdapter<List<CmsBannerVideoManifest>> = moshi.adapter<List<CmsBannerVideoManifest>>(Types.newParameterizedType(List::class.java, CmsBannerVideoManifest::class.java), emptySet(), "manifests")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CmsBannerVideo)"
    }

    override fun fromJson(reader: JsonReader): CmsBannerVideo? {
        var time: Int? = null
        var manifests: List<CmsBannerVideoManifest>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> time = nullableIntAdapter.fromJson(reader)
                1 -> {
                    // A JSON null for manifests throws here, while time is allowed to be null.
                    val parsedManifests = listOfCmsBannerVideoManifestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manifests", "manifests", reader)
                    manifests = parsedManifests
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, manifests is still null at this point and becomes an empty
        // list, e.g. {"time":5} gives CmsBannerVideo(5, []).
        return CmsBannerVideo(time, manifests ?: emptyList())
    }

    override fun toJson(writer: JsonWriter, value_: CmsBannerVideo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("time")
            nullableIntAdapter.toJson(writer, value_.time)
            writer.name("manifests")
            listOfCmsBannerVideoManifestAdapter.toJson(writer, value_.manifests)
            writer.endObject()
        }
    }
}
