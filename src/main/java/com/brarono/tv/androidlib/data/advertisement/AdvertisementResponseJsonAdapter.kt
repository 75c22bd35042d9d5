/*
 * Reads and writes AdvertisementResponse as a JSON object with Moshi, using one child adapter per
 * property type. fromJson matches keys against a fixed name table and collects the values into
 * locals. It also records in a bit mask which defaulted properties appeared. If all three were
 * present, it calls the primary constructor. Otherwise it looks up the synthetic defaults
 * constructor once, caches it, and passes the mask so that absent properties take their declared
 * defaults. toJson writes the same nine keys back in order.
 */
package com.brarono.tv.androidlib.data.advertisement

import com.brarono.tv.androidlib.data.asset.AssetAction
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdvertisementResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AdvertisementResponse>() {
    /**
     * The key order fixes the indices that selectName returns: 0 is mid and 8 is action, matching
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mid", "type", "campaignId",
            "campaignReportingId", "advertisementId", "advertisementReportingId", "skipTime", "image",
            "action")

    /**
     * Shared by mid, campaignReportingId, advertisementReportingId and image; it yields null for a
     * JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "mid")

    private val advertisementTypeAdapter: JsonAdapter<AdvertisementType> = moshi.adapter(AdvertisementType::class.java,
            emptySet(), "type")

    /**
     * Used for campaignId and advertisementId, where fromJson rejects a JSON null with
     * unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "campaignId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "skipTime")

    private val nullableAssetActionAdapter: JsonAdapter<AssetAction?> = moshi.adapter(AssetAction::class.java,
            emptySet(), "action")

    /**
     * Lazily filled cache of the defaults constructor. It is volatile so other threads see it, and
     * a race only causes an extra reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AdvertisementResponse>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("AdvertisementResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): AdvertisementResponse {
        var mid: String? = null
        var type: AdvertisementType? = null
        var campaignId: String? = null
        var campaignReportingId: String? = null
        var advertisementId: String? = null
        var advertisementReportingId: String? = null
        var skipTime: Int? = null
        var image: String? = null
        var action: AssetAction? = null
        // Starts with all bits set. The bit at a parameter's index is cleared when that defaulted
        // property is read; for example, skipTime at index 6 clears 0x40.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // An explicit null throws here at once, while a missing key is only reported
                    // after the object has ended.
                    type = advertisementTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                2 -> campaignId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaignId", "campaignId",
                        reader)
                3 -> campaignReportingId = nullableStringAdapter.fromJson(reader)
                4 -> advertisementId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("advertisementId",
                        "advertisementId", reader)
                5 -> advertisementReportingId = nullableStringAdapter.fromJson(reader)
                6 -> {
                    skipTime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> image = nullableStringAdapter.fromJson(reader)
                8 -> {
                    action = nullableAssetActionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties (mid, skipTime, action) were present
        if (mask0 == -322) {
            // -322 is -1 with 0x1, 0x40 and 0x100 cleared (0x141 is 321). At this point every
            // defaulted argument holds a value that was read, even if that value is a JSON null,
            // so the primary constructor is enough.
            return AdvertisementResponse(mid = mid, type = type ?: throw Util.missingProperty("type", "type", reader),
                    campaignId = campaignId ?: throw Util.missingProperty("campaignId", "campaignId", reader),
                    campaignReportingId = campaignReportingId, advertisementId = advertisementId ?: throw
                    Util.missingProperty("advertisementId", "advertisementId", reader), advertisementReportingId =
                    advertisementReportingId, skipTime = skipTime, image = image, action = action)
        } else {
            // The synthetic constructor takes the nine fields, then the mask as an int, then a
            // marker. It is looked up once and stored in constructorRef.
            val localConstructor = this.constructorRef ?: AdvertisementResponse::class.java.getDeclaredConstructor(
                    String::class.java, AdvertisementType::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                    String::class.java, AssetAction::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
            }
            // Set bits in mask0 tell the constructor to use the declared defaults, so a payload
            // without skipTime gets null. Required fields still throw missingProperty when absent.
            return localConstructor.newInstance(
                    mid,
                    type ?: throw Util.missingProperty("type", "type", reader),
                    campaignId ?: throw Util.missingProperty("campaignId", "campaignId", reader),
                    campaignReportingId,
                    advertisementId ?: throw Util.missingProperty("advertisementId", "advertisementId", reader),
                    advertisementReportingId,
                    skipTime,
                    image,
                    action,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all nine keys in constructor order and passes nullable values to the nullable
     * adapters unchanged; a null object throws instead.
     */
    override fun toJson(writer: JsonWriter, value: AdvertisementResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mid")
        nullableStringAdapter.toJson(writer, value.mid)
        writer.name("type")
        advertisementTypeAdapter.toJson(writer, value.type)
        writer.name("campaignId")
        stringAdapter.toJson(writer, value.campaignId)
        writer.name("campaignReportingId")
        nullableStringAdapter.toJson(writer, value.campaignReportingId)
        writer.name("advertisementId")
        stringAdapter.toJson(writer, value.advertisementId)
        writer.name("advertisementReportingId")
        nullableStringAdapter.toJson(writer, value.advertisementReportingId)
        writer.name("skipTime")
        nullableIntAdapter.toJson(writer, value.skipTime)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("action")
        nullableAssetActionAdapter.toJson(writer, value.action)
        writer.endObject()
    }
}
