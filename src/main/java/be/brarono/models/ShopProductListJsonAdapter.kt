/*
 * Reads and writes ShopProductList as a JSON object holding one "products" array. Because products
 * has a default, fromJson records in a bit mask whether the key was read. When it was read, the
 * primary constructor is called directly. Otherwise a reflected constructor that takes the mask is
 * called so that the declared default applies, and that constructor is looked up once and cached.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ShopProductListJsonAdapter(moshi: Moshi) : JsonAdapter<ShopProductList>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "products"
    )

    /**
     * Each element is delegated to whichever ShopProduct adapter the Moshi instance supplies.
     */
    private val listOfShopProductAdapter: JsonAdapter<List<ShopProduct>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ShopProduct::class.java
        ),
        emptySet(),
        "products"
    )

    /**
     * Volatile makes a constructor cached by one thread visible to others; threads racing on the
     * first lookup may each perform it.
     */
    @Volatile
    private var constructorRef: Constructor<ShopProductList>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ShopProductList").append(')')
    }

    override fun fromJson(reader: JsonReader): ShopProductList {
        var products: List<ShopProduct>? = null
        // All bits start set; bit 0 set means products was not supplied and its default is still
        // needed.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    products = listOfShopProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "products",
                        "products",
                        reader
                    )
                    // Clears bit 0: -1 and the inverse of 1 gives 0xFFFFFFFE, which is -2.
                    mask0 = mask0 and 0x00000001.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means bit 0 was cleared, so products was read and is non-null, and the plain
        // constructor can be used.
        if (mask0 == 0xfffffffe.toInt()) {
            return ShopProductList(
                products = products as List<ShopProduct>
            )
        } else {
            // Looks up the constructor taking the list, an int mask and a marker argument, which
            // fills in the default for each set bit.
            val localConstructor: Constructor<ShopProductList> = this.constructorRef ?: ShopProductList::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Here products is null and mask0 is still -1, so the constructor substitutes
            // emptyList().
            return localConstructor.newInstance(
                products,
                mask0,
                null
            )
        }
    }

    /**
     * Null is rejected; nullable values need a nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: ShopProductList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        listOfShopProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
