/*
 * Converts ProposedBundlePrice to and from JSON with Moshi. Reading records in a bit mask whether
 * resolutions was read. If it was, the primary constructor is called directly. Otherwise a Kotlin
 * default-arguments constructor is found by reflection, cached, and invoked so the emptyList
 * default applies. Writing always emits the list.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProposedBundlePriceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProposedBundlePrice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("resolutions")

  private val listOfProposedBundleResolutionPriceAdapter:
      JsonAdapter<List<ProposedBundleResolutionPrice>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProposedBundleResolutionPrice::class.java), emptySet(), "resolutions")

  /**
   * Shared across calls; Volatile lets a constructor found on one thread be seen by others, and a
   * race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ProposedBundlePrice>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ProposedBundlePrice").append(')')
    }

  override fun fromJson(reader: JsonReader): ProposedBundlePrice {
    var resolutions: List<ProposedBundleResolutionPrice>? = null
    // A set bit 0 means resolutions still needs its default; -1 starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          resolutions = listOfProposedBundleResolutionPriceAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resolutions", "resolutions", reader)
          // Clearing bit 0 marks resolutions as read, e.g. -1 becomes 0xfffffffe.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The other bits never change, so this equality holds only when resolutions was read as a
    // non-null list.
    return if (mask0 == 0xfffffffe.toInt()) {
      ProposedBundlePrice(
          resolutions = resolutions!!
      )
    } else {
      // The extra int mask and marker parameters select the constructor that applies defaults.
      val localConstructor: Constructor<ProposedBundlePrice> = this.constructorRef ?:
          ProposedBundlePrice::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Here the mask is -1 with bit 0 set, so that constructor replaces the null resolutions with
      // emptyList; the trailing null fills the marker slot.
      localConstructor.newInstance(
          resolutions,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProposedBundlePrice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resolutions")
    listOfProposedBundleResolutionPriceAdapter.toJson(writer, value_.resolutions)
    writer.endObject()
  }
}
