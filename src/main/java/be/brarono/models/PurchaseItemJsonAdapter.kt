/*
 * Converts PurchaseItem to and from a JSON object with a string itemId and a nested price object.
 * The nested price is handed to whatever ProposedPrice adapter the supplied Moshi returns, so its
 * format is decided there. Both adapters and the key options are built once in the constructor.
 * Reading accepts keys in any order and ignores unknown ones. Writing always emits itemId first,
 * then price.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PurchaseItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseItem>() {
    /**
     * Indices follow the names array in init: 0 is itemId and 1 is price.
     */
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    /**
     * Resolved through Moshi at construction, so Moshi must be able to supply a ProposedPrice
     * adapter when this adapter is created.
     */
    private val proposedPriceAdapter: JsonAdapter<ProposedPrice>

    init {
        val names = arrayOf("itemId", "price")
        options = JsonReader.Options.of(*names)

        val emptySet: Set<Nothing> = setOf()
        stringAdapter = moshi.adapter(String::class.java, emptySet, "itemId")
        proposedPriceAdapter = moshi.adapter(ProposedPrice::class.java, emptySet, "price")
    }

    override fun toString(): String {
        // 34 fits "GeneratedJsonAdapter(PurchaseItem)" exactly: 20 + 1 + 12 + 1.
        val builder = StringBuilder(34)
        builder.append("GeneratedJsonAdapter")
        builder.append('(')
        builder.append("PurchaseItem")
        builder.append(')')
        return builder.toString()
    }

    override fun fromJson(reader: JsonReader): PurchaseItem {

        var itemId: String? = null
        var price: ProposedPrice? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> itemId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("itemId", "itemId", reader)

                // The whole nested value is consumed by the price adapter, and an explicit null
                // for price throws immediately.
                1 -> price = proposedPriceAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("price", "price", reader)

                // Unknown key: skip it and its value
                -1 -> {
                    // Skipping both the name and the value keeps the reader at the next key, so
                    // extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Both fields must have appeared, so {"price":{...}} alone fails on the missing itemId.
        return PurchaseItem(
            itemId = itemId ?: throw Util.missingProperty("itemId", "itemId", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: PurchaseItem?
    ) {
        // Passing null is an error here; callers wanting JSON null use nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("itemId")
        stringAdapter.toJson(writer, value.itemId)

        writer.name("price")
        // The price is written as whatever the ProposedPrice adapter emits, nested under the price
        // key.
        proposedPriceAdapter.toJson(writer, value.price)

        writer.endObject()
    }
}
