/*
 * Converts Purchase objects to and from JSON with Moshi. Each field's value goes through an
 * adapter that is built once from the Moshi instance in the constructor. Reading walks the
 * object's keys and stores each recognised value in a local variable. It then builds Purchase
 * directly, or, when the items key was absent, through a reflected constructor that takes a bit
 * mask of missing parameters. Writing emits all eight keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.time.Instant

class PurchaseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Purchase>() {
    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * branches in fromJson: 0 is purchaseId and 7 is items.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "purchaseId", "purchaseType", "purchaseStatus", "resourceId", "deviceId", "validFrom",
        "validUntil", "items"
    )

    /**
     * Used for both purchaseId and resourceId, which are never null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "purchaseId")

    private val purchaseTypeAdapter: JsonAdapter<PurchaseType> =
            moshi.adapter(PurchaseType::class.java, emptySet(), "purchaseType")

    private val purchaseStatusAdapter: JsonAdapter<PurchaseStatus> =
            moshi.adapter(PurchaseStatus::class.java, emptySet(), "purchaseStatus")

    /**
     * Same Java type as stringAdapter, but typed to allow null so that deviceId can be read and
     * written as JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "deviceId")

    /**
     * Serves both validFrom and validUntil.
     */
    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java,
            emptySet(), "validFrom")

    /**
     * Built from a parameterized List<PurchaseItem> type, so Moshi supplies the adapter for each
     * element.
     */
    private val listOfPurchaseItemAdapter: JsonAdapter<List<PurchaseItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PurchaseItem::class.java),
            emptySet(), "items")

    /**
     * Caches the reflected mask-taking constructor after its first lookup in fromJson; it is
     * volatile so that a value stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<Purchase>? = null

    override fun toString(): String {
        // The capacity of 30 is the exact length of the resulting text.
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("Purchase").append(')')
        }
    }

    /**
     * Throws via Util.unexpectedNull when a required key holds JSON null, and via
     * Util.missingProperty when a required key is absent. Only deviceId may be null or missing. If
     * a key repeats, the last value wins.
     */
    override fun fromJson(reader: JsonReader): Purchase {
        var purchaseId: String? = null
        var purchaseType: PurchaseType? = null
        var purchaseStatus: PurchaseStatus? = null
        var resourceId: String? = null
        var deviceId: String? = null
        var validFrom: Instant? = null
        var validUntil: Instant? = null
        var items: List<PurchaseItem>? = null
        // -1 has all 32 bits set; a set bit marks a constructor parameter that was not read from
        // JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null result here means the key held JSON null, which a required field
                    // rejects at once.
                    purchaseId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("purchaseId", "purchaseId", reader)
                }
                1 -> {
                    purchaseType = purchaseTypeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("purchaseType", "purchaseType",
                                    reader)
                }
                2 -> {
                    purchaseStatus = purchaseStatusAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("purchaseStatus", "purchaseStatus",
                                    reader)
                }
                3 -> {
                    resourceId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("resourceId", "resourceId", reader)
                }
                // No null check here: both JSON null and an absent key leave deviceId null.
                4 -> deviceId = nullableStringAdapter.fromJson(reader)
                5 -> {
                    validFrom = instantAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("validFrom", "validFrom", reader)
                }
                6 -> {
                    validUntil = instantAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("validUntil", "validUntil", reader)
                }
                7 -> {
                    items = listOfPurchaseItemAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("items", "items", reader)
                    // Clears bit 7 (value 128) to record that items was read: -1 and -129 gives
                    // -129.
                    mask0 = mask0 and -129
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the whole value, including any nested objects or arrays, so the loop
                    // stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        // Missing-key checks run only after the closing brace has been consumed.
        reader.endObject()
        // mask0 equals -129 only when items was present, so every parameter has a value and the
        // plain constructor is used. The cast holds because bit 7 is cleared only after a non-null
        // read.
        if (mask0 == -129) {
            return Purchase(purchaseId ?:
                    throw Util.missingProperty("purchaseId", "purchaseId", reader),
              purchaseType ?: throw Util.missingProperty("purchaseType", "purchaseType",
                      reader),
              purchaseStatus ?: throw Util.missingProperty("purchaseStatus",
                      "purchaseStatus", reader),
              resourceId ?: throw Util.missingProperty("resourceId", "resourceId", reader),
              deviceId,
              validFrom ?: throw Util.missingProperty("validFrom", "validFrom", reader),
              validUntil ?: throw Util.missingProperty("validUntil", "validUntil", reader),
              items as List<PurchaseItem>)
        } else {
            // Reached when items is missing. The constructor that takes the mask and the marker
            // lets Purchase supply that parameter itself, since bit 7 is still set in the mask
            // passed below.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?:
                    Purchase::class.java.getDeclaredConstructor(String::class.java,
                            PurchaseType::class.java, PurchaseStatus::class.java, String::class.java,
                            String::class.java, Instant::class.java, Instant::class.java,
                            List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorRef = it }
            // Required fields are still checked before the reflective call; items is passed as
            // null together with mask0.
            return localConstructor.newInstance(purchaseId ?:
                    throw Util.missingProperty("purchaseId", "purchaseId", reader),
                    purchaseType ?: throw Util.missingProperty("purchaseType", "purchaseType",
                            reader),
                    purchaseStatus ?: throw Util.missingProperty("purchaseStatus",
                            "purchaseStatus", reader),
                    resourceId ?: throw Util.missingProperty("resourceId", "resourceId", reader),
                    deviceId,
                    validFrom ?: throw Util.missingProperty("validFrom", "validFrom", reader),
                    validUntil ?: throw Util.missingProperty("validUntil", "validUntil", reader),
                    items, mask0, /*DefaultConstructorMarker*/null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Purchase?) {
        // A null Purchase is rejected rather than written; per the message, wrapping the adapter
        // with nullSafe() writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and each value goes through the adapter
        // chosen for its type.
        writer.beginObject()
        writer.name("purchaseId")
        stringAdapter.toJson(writer, value.purchaseId)
        writer.name("purchaseType")
        purchaseTypeAdapter.toJson(writer, value.purchaseType)
        writer.name("purchaseStatus")
        purchaseStatusAdapter.toJson(writer, value.purchaseStatus)
        writer.name("resourceId")
        stringAdapter.toJson(writer, value.resourceId)
        writer.name("deviceId")
        // A null deviceId is handed to the writer through the nullable adapter.
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("validFrom")
        instantAdapter.toJson(writer, value.validFrom)
        writer.name("validUntil")
        instantAdapter.toJson(writer, value.validUntil)
        writer.name("items")
        listOfPurchaseItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
