/*
 * Reads and writes RibbonAsset JSON by handing each of its four keys to a Moshi adapter for that
 * type. The asset and method keys are required, but channels and resources may be absent, so
 * reading records which of them arrived in a bit mask. If either is missing, the object is built
 * through the Kotlin-generated defaults constructor, which fills in empty lists. That constructor
 * is found by reflection once and then cached.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RibbonAssetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RibbonAsset>() {
    /**
     * The order of these names sets the indices that selectName returns, which the when branches
     * in fromJson rely on: 0 is asset, 1 is method, 2 is channels, 3 is resources.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("asset", "method", "channels", "resources")
    private val ribbonDetailAdapter: JsonAdapter<RibbonDetail> = moshi.adapter(RibbonDetail::class.java, emptySet(), "asset")
    private val actionMethodAdapter: JsonAdapter<ActionMethod> = moshi.adapter(ActionMethod::class.java, emptySet(), "method")
    private val listOfRibbonChannelAdapter: JsonAdapter<List<RibbonChannel>> = moshi.adapter(Types.newParameterizedType(List::class.java, RibbonChannel::class.java), emptySet(), "channels")
    private val listOfRibbonDetailAdapter: JsonAdapter<List<RibbonDetail>> = moshi.adapter(Types.newParameterizedType(List::class.java, RibbonDetail::class.java), emptySet(), "resources")
    /**
     * The cache may be filled by several threads at once; a race only repeats the reflective
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RibbonAsset>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RibbonAsset)"
    }

    override fun fromJson(reader: JsonReader): RibbonAsset {
        // All bits start set. Bit 0x4 stands for channels and bit 0x8 for resources, the third and
        // fourth constructor parameters, and a cleared bit means that value was read.
        var mask0 = -1
        reader.beginObject()
        var asset: RibbonDetail? = null
        var method: ActionMethod? = null
        var channels: List<RibbonChannel>? = null
        var resources: List<RibbonDetail>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> asset = ribbonDetailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("asset", "asset", reader)
                1 -> method = actionMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method", reader)
                2 -> {
                    channels = listOfRibbonChannelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channels", "channels", reader)
                    // For example, -1 and the inverse of 0x4 gives 0xFFFFFFFB, which marks
                    // channels as read.
                    mask0 = mask0 and (0x4.inv())
                }
                3 -> {
                    resources = listOfRibbonDetailAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resources", "resources", reader)
                    mask0 = mask0 and (0x8.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when both bits are cleared does the mask reach 0xFFFFFFF3 (-1 with 0x4 and 0x8
        // removed). In that case both lists were assigned non-null values, so the !! below cannot
        // fail. If only channels arrived, the mask is 0xFFFFFFFB and the reflective branch runs.
        if (mask0 == 0xFFFFFFF3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RibbonAsset(
                asset = asset ?: throw Util.missingProperty("asset", "asset", reader),
                method = method ?: throw Util.missingProperty("method", "method", reader),
                channels = channels!!,
                resources = resources!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            var localConstructorRef = this.constructorRef
            if (localConstructorRef == null) {
                // The defaults constructor takes the four fields, then an int mask whose set bits
                // choose which parameters get their default values, then a marker parameter that
                // is passed as null.
                localConstructorRef = RibbonAsset::class.java.getDeclaredConstructor(
                    RibbonDetail::class.java,
                    ActionMethod::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            }
            // A list that was never read is passed as null, and its mask bit is still set, so the
            // constructor puts an empty list in its place. A missing asset or method still raises
            // a missing-property error.
            return localConstructorRef.newInstance(asset ?: throw Util.missingProperty("asset", "asset", reader), method ?: throw Util.missingProperty("method", "method", reader), channels, resources, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RibbonAsset?) {
        // All four keys are written in a fixed order, including lists that were empty or were
        // filled in by default.
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("asset")
        ribbonDetailAdapter.toJson(writer, value_.asset)
        writer.name("method")
        actionMethodAdapter.toJson(writer, value_.method)
        writer.name("channels")
        listOfRibbonChannelAdapter.toJson(writer, value_.channels)
        writer.name("resources")
        listOfRibbonDetailAdapter.toJson(writer, value_.resources)
        writer.endObject()
    }
}
