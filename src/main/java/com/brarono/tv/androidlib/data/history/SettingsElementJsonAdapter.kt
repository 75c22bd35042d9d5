/*
 * Reads and writes SettingsElement as a JSON object with the keys device, name and value, each
 * read as a nullable string. fromJson walks the object once and matches each key to an index
 * through options. It records which keys appeared and only then builds the result, so missing keys
 * keep the class defaults. toJson writes device, name and value in that order from the element's
 * fields and rejects a null element.
 */
package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SettingsElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SettingsElement>() {

    /**
     * The order here fixes the indexes 0, 1 and 2 that the when branches in fromJson rely on, so
     * reordering means changing both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device", "name", "value")

    /**
     * One nullable String adapter serves all three fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "device")

    public override fun toString(): String = "GeneratedJsonAdapter(SettingsElement)"

    public override fun fromJson(reader: JsonReader): SettingsElement {
        var _reader = reader
        var device: String? = null
        var name: String? = null
        var value: String? = null

        // These flags let an absent key leave the field untouched, instead of overwriting the
        // default.
        var _set__device = false
        var _set__name = false
        var _set__value = false

        _reader.beginObject()
        while (_reader.hasNext()) {
            // If a key appears twice, its later value wins, since each branch simply reassigns.
            when (_reader.selectName(options)) {
                0 -> {
                    device = nullableStringAdapter.fromJson(_reader)
                    _set__device = true
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(_reader)
                    _set__name = true
                }

                2 -> {
                    value = nullableStringAdapter.fromJson(_reader)
                    _set__value = true
                }

                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // skipValue also skips a nested object or array whole, so unknown structured
                    // fields don't break parsing.
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // The object is built after endObject, so a malformed object throws before any result
        // exists.
        val _result = SettingsElement()
        if (_set__device) {
            _result.device = device
        }
        if (_set__name) {
            _result.name = name
        }
        if (_set__value) {
            _result.value = value
        }
        return _result
    }

    public override fun toJson(writer: JsonWriter, value_: SettingsElement?) {
        if (value_ == null) {
            // Null elements must go through Moshi's nullSafe wrapper instead of this method.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device")
        nullableStringAdapter.toJson(writer, value_.device)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)

        writer.endObject()
    }
}
