/*
 * Converts StreamManifestResponse to and from a JSON object through Moshi. Each field goes to an
 * adapter for its type, fetched once from the Moshi instance when this adapter is built. fromJson
 * reads keys in any order, skips unknown keys and records in a bitmask whether drm appeared.
 * toJson writes all six keys in a fixed order. When drm is absent, the object is built through the
 * reflective constructor cached in constructorRef, so the class's default for drm applies.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StreamManifestResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StreamManifestResponse>() {

  /**
   * Key order sets the indices selectName returns, from url at 0 to playerPolicy at 5, and these
   * must match the branches in fromJson; reordering here means renumbering there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "url", "drm", "assetId", "drmSessionId", "drmAuthToken", "playerPolicy")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "drm")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "assetId")
  private val nullableStreamPlayerPolicyAdapter: JsonAdapter<StreamPlayerPolicy?> =
      moshi.adapter(StreamPlayerPolicy::class.java, emptySet(), "playerPolicy")

  /**
   * Looked up on the first object that lacks drm and reused afterwards. Volatile makes a value
   * stored by one thread visible to others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<StreamManifestResponse>? = null

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("StreamManifestResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): StreamManifestResponse {
    var url: String? = null
    var drm: Boolean = false
    var assetId: String? = null
    var drmSessionId: String? = null
    var drmAuthToken: String? = null
    var playerPolicy: StreamPlayerPolicy? = null
    // All bits start set, and clearing bit 1 records that drm was read; for example, -1 and
    // 0xfffffffd gives 0xfffffffd, which picks the direct constructor below.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for url throws here, while an absent url is only caught after the
        // loop.
        0 -> url = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> {
          drm = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("drm", "drm", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> assetId = nullableStringAdapter.fromJson(reader)
        3 -> drmSessionId = nullableStringAdapter.fromJson(reader)
        4 -> drmAuthToken = nullableStringAdapter.fromJson(reader)
        5 -> playerPolicy = nullableStreamPlayerPolicyAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Taken only when drm was present, so every argument is known and no default is needed.
    if (mask0 == 0xfffffffd.toInt()) {
      return StreamManifestResponse(
          url = url ?: throw Util.missingProperty("url", "url", reader),
          drm = drm,
          assetId = assetId,
          drmSessionId = drmSessionId,
          drmAuthToken = drmAuthToken,
          playerPolicy = playerPolicy
      )
    }
    val localConstructor: Constructor<StreamManifestResponse> =
        this.constructorRef ?: StreamManifestResponse::class.java.getDeclaredConstructor(
        String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
        String::class.java, String::class.java, StreamPlayerPolicy::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells this constructor which arguments to replace with defaults: with drm absent
    // the mask stays -1, and the false passed for drm is ignored. The trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(
        url ?: throw Util.missingProperty("url", "url", reader),
        drm,
        assetId,
        drmSessionId,
        drmAuthToken,
        playerPolicy,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: StreamManifestResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("drm")
    booleanAdapter.toJson(writer, value_.drm)
    writer.name("assetId")
    nullableStringAdapter.toJson(writer, value_.assetId)
    writer.name("drmSessionId")
    nullableStringAdapter.toJson(writer, value_.drmSessionId)
    writer.name("drmAuthToken")
    nullableStringAdapter.toJson(writer, value_.drmAuthToken)
    writer.name("playerPolicy")
    nullableStreamPlayerPolicyAdapter.toJson(writer, value_.playerPolicy)
    writer.endObject()
  }
}
