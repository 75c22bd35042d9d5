/*
 * Converts ProposedProduct to and from a JSON object with the keys productId, text, image and
 * price, handing each field to an adapter taken from the Moshi instance at construction. fromJson
 * reads keys in any order into local nullable variables, then checks that productId, text and
 * image were all present before building the object. Price alone may be absent or null. toJson
 * writes the four keys in a fixed order and rejects a null root value.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProposedProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProposedProduct>() {
    /**
     * The order of these names fixes the index selectName returns (productId 0, text 1, image 2,
     * price 3), so reordering them breaks the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "text", "image",
            "price")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "productId")

    private val proposedProductTextsAdapter: JsonAdapter<ProposedProductTexts> =
            moshi.adapter(ProposedProductTexts::class.java, emptySet(), "text")

    private val proposedProductImagesAdapter: JsonAdapter<ProposedProductImages> =
            moshi.adapter(ProposedProductImages::class.java, emptySet(), "image")

    /**
     * Typed as nullable so a JSON null for price is accepted and stored, while the other three
     * fields reject null.
     */
    private val nullableProposedPriceAdapter: JsonAdapter<ProposedPrice?> =
            moshi.adapter(ProposedPrice::class.java, emptySet(), "price")

    /**
     * The capacity 37 is the exact length of the result: 21 characters of prefix, 15 of the class
     * name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProposedProduct").append(')')
    }

    override fun fromJson(reader: JsonReader): ProposedProduct {
        var productId: String? = null
        var text: ProposedProductTexts? = null
        var image: ProposedProductImages? = null
        var price: ProposedPrice? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productId = stringAdapter.fromJson(reader)
                    if (productId == null) {
                        // A key present with a null value fails here, while an absent key fails
                        // later with missingProperty, so the two cases give different errors.
                        throw Util.unexpectedNull("productId", "productId", reader)
                    }
                }
                1 -> {
                    text = proposedProductTextsAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                2 -> {
                    image = proposedProductImagesAdapter.fromJson(reader)
                    if (image == null) {
                        throw Util.unexpectedNull("image", "image", reader)
                    }
                }
                // If a key repeats, each branch overwrites the earlier value, so the last
                // occurrence wins.
                3 -> price = nullableProposedPriceAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a nested object or array whole, so unknown structured
                    // fields do not disturb the loop.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after the whole object is read. For example,
        // {"productId":"a","text":{"title":"t"}} with no image passes these first two checks and
        // then throws for image.
        if (productId == null) {
            throw Util.missingProperty("productId", "productId", reader)
        }
        if (text == null) {
            throw Util.missingProperty("text", "text", reader)
        }
        if (image == null) {
            throw Util.missingProperty("image", "image", reader)
        }
        return ProposedProduct(
            productId, text, image, price
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProposedProduct?) {
        if (value_ == null) {
            // Null is rejected at the root; callers needing null output wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("text")
        proposedProductTextsAdapter.toJson(writer, value_.text)
        writer.name("image")
        proposedProductImagesAdapter.toJson(writer, value_.image)
        writer.name("price")
        // The price key is written even when the value is null; the writer's serializeNulls
        // setting decides whether a null actually appears in the output.
        nullableProposedPriceAdapter.toJson(writer, value_.price)
        writer.endObject()
    }
}
