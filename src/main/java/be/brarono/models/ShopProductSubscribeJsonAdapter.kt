/*
 * Converts ShopProductSubscribe to and from a JSON object with a "pinCode" string and a "products"
 * array of strings. Both fields are required: an explicit JSON null throws as soon as it is read,
 * and a missing key throws after the whole object is consumed. Unknown names are skipped, and
 * toJson always writes pinCode first, then products.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShopProductSubscribeJsonAdapter(moshi: Moshi) : JsonAdapter<ShopProductSubscribe>() {

    /**
     * Index order must match the branches in fromJson: "pinCode" is 0 and "products" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pinCode",
        "products"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "pinCode")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(),
        "products"
    )

    /**
     * Capacity 42 is the length of "GeneratedJsonAdapter(ShopProductSubscribe)": 21 + 20 + 1.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ShopProductSubscribe").append(')')
    }

    /**
     * Locals stay null until their key is seen; a repeated key keeps the last value.
     */
    override fun fromJson(reader: JsonReader): ShopProductSubscribe {
        var pinCode: String? = null
        var products: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null pinCode fails here, before the rest of the object is read.
                0 -> pinCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "pinCode",
                    "pinCode",
                    reader
                )
                1 -> products = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "products",
                    "products",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the unknown value whole, nested content included, so the loop resumes
                    // at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-key checks run only after endObject, so an object lacking "products" is read to
        // its end before failing.
        return ShopProductSubscribe(
            pinCode = pinCode ?: throw Util.missingProperty("pinCode", "pinCode", reader),
            products = products ?: throw Util.missingProperty("products", "products", reader)
        )
    }

    /**
     * Null is rejected; callers that may pass null must wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: ShopProductSubscribe?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pinCode")
        stringAdapter.toJson(writer, value_.pinCode)
        writer.name("products")
        listOfStringAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
