/*
 * Reads and writes LoginSessionNpvr as a JSON object with one string under id and ignores any
 * other keys on read. The value waits in a local until endObject, so a JSON null id
 * (unexpectedNull) and a missing id (missingProperty) both throw instead of building the object.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginSessionNpvrJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSessionNpvr>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * Capacity 38 matches the text: 21 for the prefix, 16 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(38)
            .append("GeneratedJsonAdapter(").append("LoginSessionNpvr").append(')').toString()

    override fun fromJson(reader: JsonReader): LoginSessionNpvr {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                   -1 -> {
                           reader.skipName()
                           reader.skipValue()
                       }
                0 -> {
                           id = stringAdapter.fromJson(reader)
                           if (id == null) {
                               throw Util.unexpectedNull("id", "id", reader)
                           }
                       }
            }
        }
        reader.endObject()
        return if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        } else {
            LoginSessionNpvr(id)
        }
    }


    override fun toJson(writer: JsonWriter, value_: LoginSessionNpvr?) {
        // Rejects null outright; nullable values rely on the null-safe wrapper that Moshi puts
        // around the adapters it returns.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
