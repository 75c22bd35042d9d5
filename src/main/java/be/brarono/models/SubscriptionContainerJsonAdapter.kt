/*
 * Reads and writes SubscriptionContainer as a JSON object with three list keys, passing every list
 * to one shared List<Subscription> adapter. fromJson records which keys it has seen in a bit mask
 * and uses that mask to pick either a direct or a reflective constructor. toJson always writes all
 * three keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SubscriptionContainerJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionContainer>() {
    /**
     * This order sets the indexes selectName returns below, so reordering the names would send
     * values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("seriesSubscriptions", "seasonSubscriptions",
        "programSubscriptions")

    /**
     * All three properties share this adapter; a JSON null from it triggers unexpectedNull rather
     * than a null list.
     */
    private val listOfSubscriptionAdapter: JsonAdapter<List<Subscription>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Subscription::class.java), emptySet(),
            "seriesSubscriptions")

    /**
     * Filled in when the first partial object is read, so later ones skip the reflective lookup;
     * Volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SubscriptionContainer>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("SubscriptionContainer").append(')')
    }

    override fun fromJson(reader: JsonReader): SubscriptionContainer {
        reader.beginObject()
        var seriesSubscriptions: List<Subscription>? = null
        var seasonSubscriptions: List<Subscription>? = null
        var programSubscriptions: List<Subscription>? = null
        // Each cleared bit marks a property that was read; set bits fall back to their defaults
        var mask0 = -1

        // Unknown names give -1 and are skipped along with their values; a repeated key overwrites
        // the earlier list.
        while (reader.hasNext()) when (reader.selectName(options)) {
            0 -> {
                seriesSubscriptions = listOfSubscriptionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("seriesSubscriptions", "seriesSubscriptions", reader)
                mask0 = mask0 and 1.inv()
            }
            1 -> {
                seasonSubscriptions = listOfSubscriptionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("seasonSubscriptions", "seasonSubscriptions", reader)
                mask0 = mask0 and 2.inv()
            }
            2 -> {
                programSubscriptions = listOfSubscriptionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("programSubscriptions", "programSubscriptions", reader)
                mask0 = mask0 and 4.inv()
            }
            -1 -> {
                reader.skipName()
                reader.skipValue()
            }
        }

        reader.endObject()

        // Clearing bits 1, 2 and 4 from -1 leaves -8, meaning every key was read and the non-null
        // assertions hold.
        return if (mask0 == -8) {
            SubscriptionContainer(seriesSubscriptions!!, seasonSubscriptions!!, programSubscriptions!!)
        } else {
            // Example: if only seriesSubscriptions is read, the mask is -2; this constructor takes
            // the mask and a marker and fills the two properties whose bits are still set with
            // their empty-list defaults.
            val localConstructor = constructorRef ?: (SubscriptionContainer::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
            localConstructor.newInstance(seriesSubscriptions, seasonSubscriptions,
                programSubscriptions, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SubscriptionContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("seriesSubscriptions")
        listOfSubscriptionAdapter.toJson(writer, value_.seriesSubscriptions)
        writer.name("seasonSubscriptions")
        listOfSubscriptionAdapter.toJson(writer, value_.seasonSubscriptions)
        writer.name("programSubscriptions")
        listOfSubscriptionAdapter.toJson(writer, value_.programSubscriptions)
        writer.endObject()
    }
}
