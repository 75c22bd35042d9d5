/*
 * Moshi JsonAdapter for SdmcDvbcScanProgress. Field names are matched by index against a fixed
 * options list, and the object is written with both fields. fromJson gathers values into nullable
 * locals and builds the object only at the end, so a missing key keeps its default, while an
 * explicit JSON null for either key throws. toJson refuses a null value.
 */
package com.brarono.tv.androidlib.business.dvbc.extensions.sdmc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SdmcDvbcScanProgressJsonAdapter(moshi: Moshi) : JsonAdapter<SdmcDvbcScanProgress>() {
    /**
     * selectName returns the index into this list, 0 for progress and 1 for result. The when
     * branches in fromJson rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("progress", "result")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "progress")
    private val sdmcDvbcScanProgressResultAdapter: JsonAdapter<SdmcDvbcScanProgressResult> =
        moshi.adapter(SdmcDvbcScanProgressResult::class.java, emptySet(), "result")

    override fun toString(): String {
        return StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("SdmcDvbcScanProgress").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): SdmcDvbcScanProgress {
        var _progress: Int? = null
        var _result: SdmcDvbcScanProgressResult? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so a message with extra
                    // fields still parses.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> _progress = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("progress", "progress", reader)
                1 -> _result = sdmcDvbcScanProgressResultAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("result", "result", reader)
            }
        }
        reader.endObject()
        val result = SdmcDvbcScanProgress()
        // When "progress" was absent, this keeps the default 0. A "result" that was absent
        // likewise stays an all-zero result object.
        result.progress = _progress ?: result.progress
        result.result = _result ?: result.result
        return result
    }

    override fun toJson(writer: JsonWriter, value_: SdmcDvbcScanProgress?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progress")
        intAdapter.toJson(writer, value_.progress)
        writer.name("result")
        sdmcDvbcScanProgressResultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
