/*
 * Converts PurchaseCommit to and from a JSON object with two required string keys, itemId and
 * pinCode. The constructor builds the key options and fetches one String adapter from the given
 * Moshi once. fromJson and toJson then reuse both on every call. Reading gathers values into
 * nullable locals and builds the object only after the closing brace, so an absent key fails
 * there, not mid-stream.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseCommitJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseCommit>() {
    /**
     * selectName returns an index into this list, so 0 means itemId and 1 means pinCode, matching
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>

    init {
        val names = arrayOf("itemId", "pinCode")
        options = JsonReader.Options.of(*names)

        val emptySet: Set<Nothing> = setOf()
        stringAdapter = moshi.adapter(String::class.java, emptySet, "itemId")

    }

    override fun toString(): String {
        // A capacity of 36 is the exact length of "GeneratedJsonAdapter(PurchaseCommit)": 20 + 1 +
        // 14 + 1.
        val builder = StringBuilder(36)
        builder.append("GeneratedJsonAdapter")
        builder.append('(')
        builder.append("PurchaseCommit")
        builder.append(')')
        return builder.toString()
    }

    override fun fromJson(reader: JsonReader): PurchaseCommit {
        var itemId: String? = null
        var pinCode: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and a JSON null throws at once rather
            // than reaching the missing-property check.
            when (reader.selectName(options)) {
                0 -> itemId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("itemId", "itemId", reader)

                1 -> pinCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("pinCode", "pinCode", reader)

                // Unknown key: skip it and its value
                -1 -> {
                    // selectName does not consume a name it returns -1 for, so the name must be
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For example, {"itemId":"a"} passes the loop but throws here because pinCode is still
        // null.
        return PurchaseCommit(
            itemId = itemId ?: throw Util.missingProperty("itemId", "itemId", reader),
            pinCode = pinCode ?: throw Util.missingProperty("pinCode", "pinCode", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PurchaseCommit?
    ) {
        // This adapter rejects null; nullSafe() wraps it so that null is written as JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("itemId")
        stringAdapter.toJson(writer, value.itemId)

        writer.name("pinCode")
        stringAdapter.toJson(writer, value.pinCode)

        writer.endObject()
    }
}
