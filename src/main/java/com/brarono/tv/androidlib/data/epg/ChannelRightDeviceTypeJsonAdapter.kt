/*
 * Reads and writes ChannelRightDeviceType as a JSON object with keys deviceType and rights, using
 * nullable adapters from the supplied Moshi for the PlatformType value and the list of StreamType
 * values. Unknown keys are skipped, and only keys present in the JSON are copied onto the new
 * object.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.PlatformType
import be.brarono.models.StreamType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChannelRightDeviceTypeJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ChannelRightDeviceType>() {
    /**
     * Order matters: selectName returns the index of the matched name here, and the when branches
     * read 0 as deviceType and 1 as rights.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceType",
            "rights")

    private val nullablePlatformTypeAdapter: JsonAdapter<PlatformType?> =
            moshi.adapter(PlatformType::class.java, emptySet(), "deviceType")

    /**
     * The adapter is looked up for the parameterized type List<StreamType>, so each element goes
     * through the StreamType adapter.
     */
    private val nullableListOfStreamTypeAdapter: JsonAdapter<List<StreamType>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, StreamType::class.java),
            emptySet(), "rights")

    override fun toString(): String = "GeneratedJsonAdapter(ChannelRightDeviceType)"

    override fun fromJson(reader: JsonReader): ChannelRightDeviceType {
        var deviceType: PlatformType? = null
        var rights: List<StreamType>? = null

        // A key absent from the input keeps the property default, while a key with JSON null sets
        // the property to null.
        var deviceTypeSet: Boolean = false
        var rightsSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceType = nullablePlatformTypeAdapter.fromJson(reader)
                    deviceTypeSet = true
                }
                1 -> {
                    rights = nullableListOfStreamTypeAdapter.fromJson(reader)
                    rightsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ChannelRightDeviceType().apply {
            if (deviceTypeSet) {
                this.deviceType = deviceType
            }
            if (rightsSet) {
                this.rights = rights
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChannelRightDeviceType?) {
        // The input must not be null; callers that need null support wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceType")
        nullablePlatformTypeAdapter.toJson(writer, value_.deviceType)
        writer.name("rights")
        nullableListOfStreamTypeAdapter.toJson(writer, value_.rights)
        writer.endObject()
    }
}
