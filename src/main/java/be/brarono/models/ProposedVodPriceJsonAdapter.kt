/*
 * Converts ProposedVodPrice to and from JSON with the keys streams and upsell. Because streams has
 * a Kotlin default, fromJson tracks in a bit mask whether it was read. It calls the primary
 * constructor when streams is present and a cached reflective default-argument constructor when it
 * is absent. upsell accepts absent or null, giving null in both cases.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProposedVodPriceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProposedVodPrice>() {
    private val options: JsonReader.Options = JsonReader.Options.of("streams", "upsell")

    private val listOfProposedVodStreamPriceAdapter: JsonAdapter<List<ProposedVodStreamPrice>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProposedVodStreamPrice::class.java),
            emptySet(), "streams")

    private val nullableProposedVodUpsellAdapter: JsonAdapter<ProposedVodUpsell?> =
            moshi.adapter(ProposedVodUpsell::class.java, emptySet(), "upsell")

    /**
     * Cached after the first reflective lookup and reused by later calls; volatile so a value
     * stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<ProposedVodPrice>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ProposedVodPrice").append(')')
    }

    override fun fromJson(reader: JsonReader): ProposedVodPrice {
        var streams: List<ProposedVodStreamPrice>? = null
        var upsell: ProposedVodUpsell? = null
        // All bits start set; bit 0 set means streams was not read and its default must be
        // applied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    streams = listOfProposedVodStreamPriceAdapter.fromJson(reader)
                    if (streams == null) {
                        throw Util.unexpectedNull("streams", "streams", reader)
                    }
                    // Clearing bit 0 turns -1 into -2 (0xfffffffe), the value tested after the
                    // loop.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    upsell = nullableProposedVodUpsellAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when streams was read is the mask exactly -2, so the cast below holds and no
        // default is needed.
        return if (mask0 == 0xfffffffe.toInt()) {
            ProposedVodPrice(
                streams = streams as List<ProposedVodStreamPrice>,
                upsell = upsell
            )
        } else {
            // The lookup targets Kotlin's synthetic constructor that takes the parameters plus an
            // int mask and a marker; a set mask bit tells it to substitute the default.
            val localConstructor: Constructor<ProposedVodPrice>? = this.constructorRef
                    ?: ProposedVodPrice::class.java.getDeclaredConstructor(List::class.java, ProposedVodUpsell::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // With mask -1 and a null streams, the constructor replaces streams with emptyList()
            // while keeping the parsed upsell.
            localConstructor!!.newInstance(
                streams,
                upsell,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProposedVodPrice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streams")
        listOfProposedVodStreamPriceAdapter.toJson(writer, value_.streams)
        writer.name("upsell")
        nullableProposedVodUpsellAdapter.toJson(writer, value_.upsell)
        writer.endObject()
    }
}
