/*
 * Reads and writes ProposedVodUpsellProduct as a JSON object, matching three keys and passing each
 * value to an adapter that Moshi supplies for its type. Only products has a default, so the mask
 * tracks only bit 2. streamId and resolution are required and are checked before any constructor
 * runs. If products was read, the data class constructor is called directly; otherwise a cached,
 * reflected Kotlin defaults constructor receives the mask and fills products with an empty list.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProposedVodUpsellProductJsonAdapter(moshi: Moshi) : JsonAdapter<ProposedVodUpsellProduct>() {
    private val options_: JsonReader.Options = JsonReader.Options.of("streamId", "resolution", "products")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "streamId")
    private val resolutionTypeAdapter: JsonAdapter<ResolutionType> = moshi.adapter(ResolutionType::class.java, emptySet(), "resolution")
    private val listOfProposedProductAdapter: JsonAdapter<List<ProposedProduct>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProposedProduct::class.java),
            emptySet(), "products")
    /**
     * Filled on the first read that lacks products and reused by later reads.
     */
    @Volatile private var constructorRef: Constructor<ProposedVodUpsellProduct>? = null
    override fun toString(): String = "GeneratedJsonAdapter(ProposedVodUpsellProduct)"

    override fun fromJson(reader: JsonReader): ProposedVodUpsellProduct {
        // A cleared bit marks a parameter that was read and must not take its default.
        var mask0 = -1
        var streamId_: String? = null
        var resolution_: ResolutionType? = null
        var products_: List<ProposedProduct>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options_)) {
                0 -> {
                    // A null streamId or resolution throws here, whereas a missing key is reported
                    // only after the object closes.
                    streamId_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId",
                            "streamId", reader)
                }
                1 -> {
                    resolution_ = resolutionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resolution",
                            "resolution", reader)
                }
                2 -> {
                    products_ = listOfProposedProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products",
                            "products", reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bit 2 in -1 gives -5, which means products was read and the cast holds. For
        // example, an object with only streamId and resolution leaves mask0 at -1, so control
        // falls through to the reflected constructor.
        if (mask0 == -5) {
            return ProposedVodUpsellProduct(
                    streamId = streamId_ ?: throw Util.missingProperty("streamId", "streamId", reader),
                    resolution = resolution_ ?: throw Util.missingProperty("resolution", "resolution",
                    reader),
                    products = products_ as List<ProposedProduct>)
        }
        val localConstructor: Constructor<ProposedVodUpsellProduct> = this.constructorRef ?:
                ProposedVodUpsellProduct::class.java.getDeclaredConstructor(String::class.java,
                        ResolutionType::class.java,
                        List::class.java,
                        java.lang.Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // Here products_ is null and bit 2 is still set, so the defaults constructor replaces it
        // with the declared empty list.
        return localConstructor.newInstance(
                streamId_ ?: throw Util.missingProperty("streamId", "streamId", reader),
                resolution_ ?: throw Util.missingProperty("resolution", "resolution", reader),
                products_,
                mask0,
                null)
    }

    /**
     * A null value is rejected rather than written as JSON null. products is written even when it
     * holds the empty default, so reading that output back takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: ProposedVodUpsellProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streamId")
        stringAdapter.toJson(writer, value_.streamId)
        writer.name("resolution")
        resolutionTypeAdapter.toJson(writer, value_.resolution)
        writer.name("products")
        listOfProposedProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
