/*
 * Moshi adapter for Credit. fromJson reads an object key by key through a fixed options table and
 * hands each value to an adapter obtained from Moshi. It builds the Credit only after the whole
 * object is read, and toJson writes the three fields in a fixed order. role and name raise errors
 * when they are null or absent, while character may be null or missing.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CreditJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Credit>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is role, 1 is name, 2 is
     * character.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("role", "name", "character")
    private val creditRoleAdapter: JsonAdapter<CreditRole> =
        moshi.adapter(CreditRole::class.java,
            emptySet(), "role")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java,
            emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(), "character")

    override fun toString(): String {
        return StringBuilder(28).append("GeneratedJsonAdapter(Credit)")
            .toString()
    }

    override fun fromJson(reader: JsonReader): Credit {
        reader.beginObject()
        // Each local stays null until its key appears; if a key repeats, the last value read wins.
        var _role: CreditRole? = null
        var _name: String? = null
        var _character: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> _role = creditRoleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("role",
                        "role", reader)
                1 -> _name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name",
                        "name",
                        reader)
                2 -> _character = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing required key throws here. For example, {"name":"X"} fails on role, while
        // leaving out character yields null.
        return Credit(_role
            ?: throw Util.missingProperty("role", "role",
                reader), _name ?: throw Util.missingProperty("name", "name", reader),
            _character)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Credit?
    ) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("role")
        creditRoleAdapter.toJson(writer, value_.role)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("character")
        nullableStringAdapter.toJson(writer, value_.character)
        writer.endObject()
    }
}
