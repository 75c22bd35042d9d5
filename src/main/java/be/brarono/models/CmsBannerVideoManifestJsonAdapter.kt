/*
 * Reads and writes CmsBannerVideoManifest as a JSON object with the keys type and manifest, and
 * both are mandatory. type is decoded through the adapter that Moshi returns for
 * CmsBannerVideoPackage, and manifest through a non-null string adapter. fromJson fails in two
 * separate ways: when a key is present with JSON null, or when a key is absent altogether.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CmsBannerVideoManifestJsonAdapter(moshi: Moshi) : JsonAdapter<be.brarono.models.CmsBannerVideoManifest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "manifest")
    private val cmsBannerVideoPackageAdapter: JsonAdapter<CmsBannerVideoPackage> = moshi.adapter<CmsBannerVideoPackage>(CmsBannerVideoPackage::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "manifest")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CmsBannerVideoManifest)"
    }

    override fun fromJson(reader: JsonReader): CmsBannerVideoManifest? {
        var type: CmsBannerVideoPackage? = null
        var manifest: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is rejected as soon as it is read, with unexpectedNull naming
                // the property.
                0 -> type = cmsBannerVideoPackageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // The same rule applies to manifest: a null string is an error, not an absent
                // value.
                1 -> manifest = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manifest", "manifest", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys that were never seen are still null and raise missingProperty here, e.g.
        // {"type":"HLS"} fails for manifest.
        return CmsBannerVideoManifest(type ?: throw Util.missingProperty("type", "type", reader), manifest ?: throw Util.missingProperty("manifest", "manifest", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CmsBannerVideoManifest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("type")
            cmsBannerVideoPackageAdapter.toJson(writer, value_.type)
            writer.name("manifest")
            stringAdapter.toJson(writer, value_.manifest)
            writer.endObject()
        }
    }
}
