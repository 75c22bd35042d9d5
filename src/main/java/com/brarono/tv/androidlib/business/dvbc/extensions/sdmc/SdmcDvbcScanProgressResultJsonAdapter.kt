/*
 * Converts SdmcDvbcScanProgressResult to and from a JSON object with three integer fields through
 * Moshi, and one shared Int adapter reads and writes every field. fromJson matches each key to its
 * position in options, reads the value, rejects explicit JSON nulls and skips unknown keys. It
 * then builds a default instance and overwrites only the fields that were present. toJson writes
 * all three fields in a fixed order and rejects a null value.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] implementation for [SdmcDvbcScanProgressResult].
 */
class SdmcDvbcScanProgressResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<SdmcDvbcScanProgressResult>() {

    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * 0, 1 and 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "frequencyNumber",
        "radioNumber",
        "tvNumber",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "frequencyNumber",
    )

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("SdmcDvbcScanProgressResult").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SdmcDvbcScanProgressResult {
        var frequencyNumber: Int? = null
        var radioNumber: Int? = null
        var tvNumber: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a known key throws instead of falling back to the default.
                0 -> frequencyNumber = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("frequencyNumber", "frequencyNumber", reader)
                1 -> radioNumber = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("radioNumber", "radioNumber", reader)
                2 -> tvNumber = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("tvNumber", "tvNumber", reader)
                -1 -> {
                    // A result of -1 means an unrecognised key, so both its name and its value are
                    // consumed to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Keys missing from the JSON keep the no-argument constructor's values; for example,
        // {"tvNumber":5} sets only tvNumber to 5.
        return SdmcDvbcScanProgressResult().apply {
            this.frequencyNumber = frequencyNumber ?: this.frequencyNumber
            this.radioNumber = radioNumber ?: this.radioNumber
            this.tvNumber = tvNumber ?: this.tvNumber
        }
    }

    override fun toJson(writer: JsonWriter, value_: SdmcDvbcScanProgressResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("frequencyNumber")
        intAdapter.toJson(writer, value_.frequencyNumber)
        writer.name("radioNumber")
        intAdapter.toJson(writer, value_.radioNumber)
        writer.name("tvNumber")
        intAdapter.toJson(writer, value_.tvNumber)
        writer.endObject()
    }
}
