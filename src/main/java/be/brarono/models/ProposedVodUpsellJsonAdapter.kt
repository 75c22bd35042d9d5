/*
 * Reads and writes ProposedVodUpsell as a JSON object with two list fields, each handled by a list
 * adapter that Moshi builds for the element type. While reading, a bit mask records which fields
 * appeared, so that absent ones can take the class's constructor defaults. When both fields
 * appear, the ordinary constructor is called. Otherwise a Kotlin defaults constructor is looked up
 * by reflection once, cached, and given the mask.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProposedVodUpsellJsonAdapter(moshi: Moshi) : JsonAdapter<ProposedVodUpsell>() {
    private val options_: JsonReader.Options = JsonReader.Options.of("bundles", "products")
    private val listOfProposedVodUpsellBundleAdapter: JsonAdapter<List<ProposedVodUpsellBundle>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ProposedVodUpsellBundle::class.java), emptySet(), "bundles")
    private val listOfProposedVodUpsellProductAdapter: JsonAdapter<List<ProposedVodUpsellProduct>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProposedVodUpsellProduct::class.java), emptySet(), "products")
    @Volatile private var constructorRef: Constructor<ProposedVodUpsell>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProposedVodUpsell)"

    override fun fromJson(reader: JsonReader): ProposedVodUpsell {
        var bundles_: List<ProposedVodUpsellBundle>? = null
        var products_: List<ProposedVodUpsellProduct>? = null
        // A cleared bit marks a parameter that was read and must not take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options_)) {
                0 -> {
                    // A list that is present but null throws instead of falling back to its
                    // default.
                    bundles_ = listOfProposedVodUpsellBundleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("bundles", "bundles", reader)
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    products_ = listOfProposedVodUpsellProductAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("products", "products", reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A value of -4 means bits 0 and 1 are both cleared, so both lists were read and the casts
        // cannot fail. For example, when only bundles is present the mask is -2, bit 1 stays set,
        // and products takes its default through the reflected constructor.
        if (mask0 == -4) {
            return ProposedVodUpsell(bundles_ as List<ProposedVodUpsellBundle>,
                    products_ as List<ProposedVodUpsellProduct>)
        }
        val localConstructor: Constructor<ProposedVodUpsell> = this.constructorRef ?:
                ProposedVodUpsell::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
        // The trailing null fills the marker parameter that sets the defaults constructor apart
        // from the ordinary one.
        return localConstructor.newInstance(bundles_, products_, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ProposedVodUpsell?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bundles")
        listOfProposedVodUpsellBundleAdapter.toJson(writer, value_.bundles)
        writer.name("products")
        listOfProposedVodUpsellProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
