/*
 * Converts BootstrapAnonymousSettings to and from JSON with Moshi. Reading walks the object once,
 * matches each key by its position in options, hands each value to a nested adapter, and records
 * in a bit mask whether catalogs was seen. When catalogs was seen, the primary constructor is
 * called directly. Otherwise a cached reflective constructor that takes the mask applies the
 * Kotlin default for catalogs. Writing always emits all four keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

/**
 * A `JsonAdapter` for [BootstrapAnonymousSettings].
 */
class BootstrapAnonymousSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<BootstrapAnonymousSettings>() {
  /**
   * Reusable fields for reading, writing.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
	  "catalogs",
	  "defaultCatalogId",
	  "defaultProfileId",
	  "defaultEntitlementId"
  )

  /**
   * Adapters for type fields.
   */
  private val listOfBootstrapCatalogAdapter : JsonAdapter<List<BootstrapCatalog>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BootstrapCatalog::class.java),
      emptySet(), "catalogs")
  /**
   * Returns null for a JSON null, so defaultCatalogId may be absent or null without error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "defaultCatalogId")
  /**
   * Shared by defaultProfileId and defaultEntitlementId; the callers treat a JSON null from it as
   * an error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "defaultProfileId")

  /**
   * Looked up once and then cached; volatile so other threads see the stored constructor, and a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BootstrapAnonymousSettings>? = null

  /**
   * Reads a JSON stream.
   */
  override fun fromJson(reader: JsonReader): BootstrapAnonymousSettings {
    // Bit 0 stands for catalogs: a set bit tells the synthetic constructor to use that parameter's
    // default. Starting at -1, with all bits set, means absent until read.
    var mask = -1
    var catalogs: List<BootstrapCatalog>? = null
    var defaultCatalogId : String? = null
    var defaultProfileId : String? = null
    var defaultEntitlementId : String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for catalogs fails here instead of falling back to the
          // empty-list default.
          catalogs = listOfBootstrapCatalogAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogs",
                  "catalogs", reader)

          mask = mask and 0xfffffffe.toInt()
        }
        1 -> defaultCatalogId = nullableStringAdapter.fromJson(reader)
        2 -> {
          defaultProfileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultProfileId",
                  "defaultProfileId", reader)
        }
        3 -> {
            defaultEntitlementId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultEntitlementId",
                    "defaultEntitlementId", reader)
        }
      }
    }
    reader.endObject()
    // Equal only when bit 0 was cleared, meaning catalogs was read; for example, a body with only
    // the two required ids leaves mask at -1 and takes the else branch.
    if (mask == 0xfffffffe.toInt()) {
      // All parameters present.
      @Suppress("UNCHECKED_CAST")
      return BootstrapAnonymousSettings(catalogs as List<BootstrapCatalog>, defaultCatalogId, defaultProfileId ?: throw Util.missingProperty("defaultProfileId",
              "defaultProfileId", reader),
		  defaultEntitlementId ?: throw Util.missingProperty("defaultEntitlementId",
				  "defaultEntitlementId", reader))
    } else {
      @Suppress("RemoveRedundantQualifierName", "UNCHECKED_CAST")
      val localConstructor: Constructor<BootstrapAnonymousSettings> = this.constructorRef ?:
          BootstrapAnonymousSettings::class.java.getDeclaredConstructor(List::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Catalogs is still null here, but with bit 0 set in mask the constructor substitutes
      // listOf(); the required ids still throw if missing.
      return localConstructor.newInstance(
	      catalogs,
	      defaultCatalogId,
	      defaultProfileId ?: throw Util.missingProperty("defaultProfileId",
              "defaultProfileId", reader),
		  defaultEntitlementId ?: throw Util.missingProperty("defaultEntitlementId",
				  "defaultEntitlementId", reader),
	      mask,
	      null
		  )
    }
  }

  /**
   * Writes a JSON stream.
   */
  override fun toJson(writer: JsonWriter, value_: BootstrapAnonymousSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("catalogs")
    listOfBootstrapCatalogAdapter.toJson(writer, value_.catalogs)
    writer.name("defaultCatalogId")
    nullableStringAdapter.toJson(writer, value_.defaultCatalogId)
    writer.name("defaultProfileId")
    stringAdapter.toJson(writer, value_.defaultProfileId)
    writer.name("defaultEntitlementId")
    stringAdapter.toJson(writer, value_.defaultEntitlementId)
    writer.endObject()
  }

  override fun toString(): String {
    return StringBuilder(48)
        .append("GeneratedJsonAdapter(").append("BootstrapAnonymousSettings").append(')')
        .toString()
  }
}
