/*
 * Converts CmsBanner to and from a JSON object with seven keys, and hands each field to a Moshi
 * adapter fetched once at construction. Reading matches keys against a fixed option table, keeps
 * the last value for a repeated key and skips unknown keys. Image, action and size are required,
 * while id, time, video and overlay stay null when they are absent or null. Writing passes all
 * seven names to the writer in a fixed order and rejects a null banner.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * `id`: String?
 * `image`: String
 * `time`: Int?
 * `action`: AssetAction
 * `size`: CmsBannerAspectRatio
 * `video`: CmsBannerVideo?
 * `overlay`: CmsBannerOverlay?
 *
 * @see CmsBanner
 */
public class CmsBannerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CmsBanner>() {
  /**
   * The indices 0 to 6 that selectName returns follow this order and choose the branches in
   * fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "image", "time", "action", "size", "video", "overlay")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  /**
   * javaObjectType asks for the boxed Integer adapter, which accepts JSON null for time.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "time")

  private val assetActionAdapter: JsonAdapter<AssetAction> =
      moshi.adapter(AssetAction::class.java, emptySet(), "action")

  private val cmsBannerAspectRatioAdapter: JsonAdapter<CmsBannerAspectRatio> =
      moshi.adapter(CmsBannerAspectRatio::class.java, emptySet(), "size")

  private val nullableCmsBannerVideoAdapter: JsonAdapter<CmsBannerVideo?> =
      moshi.adapter(CmsBannerVideo::class.java, emptySet(), "video")

  private val nullableCmsBannerOverlayAdapter: JsonAdapter<CmsBannerOverlay?> =
      moshi.adapter(CmsBannerOverlay::class.java, emptySet(), "overlay")

  /**
   * The capacity of 31 is the exact length: 21 for the prefix, 9 for CmsBanner and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("CmsBanner").append(')') }

  public override fun fromJson(reader: JsonReader): CmsBanner {
    var id: String? = null
    var image: String? = null
    var time: Int? = null
    var action: AssetAction? = null
    var size: CmsBannerAspectRatio? = null
    var video: CmsBannerVideo? = null
    var overlay: CmsBannerOverlay? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Optional fields take null straight from their adapters, so an explicit null and an
        // absent key end up the same.
        0 -> id = nullableStringAdapter.fromJson(reader)
        // A key that is present with JSON null throws unexpectedNull at once, while a key never
        // seen is caught only after endObject, by missingProperty.
        1 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        2 -> time = nullableIntAdapter.fromJson(reader)
        3 -> action = assetActionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action",
            "action", reader)
        4 -> size = cmsBannerAspectRatioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size",
            "size", reader)
        5 -> video = nullableCmsBannerVideoAdapter.fromJson(reader)
        6 -> overlay = nullableCmsBannerOverlayAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction waits until the whole object is read, so the required fields may appear in any
    // order.
    return CmsBanner(
        id = id,
        image = image ?: throw Util.missingProperty("image", "image", reader),
        time = time,
        action = action ?: throw Util.missingProperty("action", "action", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader),
        video = video,
        overlay = overlay
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CmsBanner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("time")
    nullableIntAdapter.toJson(writer, value_.time)
    writer.name("action")
    assetActionAdapter.toJson(writer, value_.action)
    writer.name("size")
    cmsBannerAspectRatioAdapter.toJson(writer, value_.size)
    writer.name("video")
    nullableCmsBannerVideoAdapter.toJson(writer, value_.video)
    writer.name("overlay")
    nullableCmsBannerOverlayAdapter.toJson(writer, value_.overlay)
    writer.endObject()
  }
}
