/*
 * Reads and writes ProposedPrice as a JSON object of three integers. fromJson records in a bit
 * mask which keys it saw. If all three were present, it calls the primary constructor. Otherwise
 * it calls, through reflection, the Kotlin default-argument constructor, so missing fields get the
 * defaults declared on the class. That constructor is looked up on first need and cached in
 * constructorRef.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ProposedPriceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProposedPrice>() {
  private val options: JsonReader.Options = JsonReader.Options.of("original", "customer",
      "validity")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "original")

  /**
   * Volatile so that a constructor cached by one thread is seen by the others. If two threads look
   * it up at once, either result may be stored.
   */
  @Volatile
  private var constructorRef: Constructor<ProposedPrice>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ProposedPrice").append(')')
  }

  public override fun fromJson(reader: JsonReader): ProposedPrice {
    var original: Int? = 0
    var customer: Int? = 0
    var validity: Int? = 0
    // Starts with every bit set. Bits 0, 1 and 2 are cleared as original, customer and validity
    // are read. A bit still set tells the default constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          original = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("original",
              "original", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          customer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customer",
              "customer", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          validity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("validity",
              "validity", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means all three low bits were cleared. For example, JSON holding only customer
    // leaves mask0 at 0xfffffffd, with bits 0 and 2 still set, so original and validity take their
    // defaults.
    return if (mask0 == 0xfffffff8.toInt()) {
      ProposedPrice(original!!, customer!!, validity!!)
    } else {
      @Suppress("UNCHECKED_CAST") var localConstructor: Constructor<ProposedPrice> =
          this.constructorRef ?:
          ProposedPrice::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The 0 placeholders passed for unread fields are ignored because their mask bits are set.
      // The trailing null fills the marker parameter.
      localConstructor.newInstance(original, customer, validity, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ProposedPrice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("original")
    intAdapter.toJson(writer, value_.original)
    writer.name("customer")
    intAdapter.toJson(writer, value_.customer)
    writer.name("validity")
    intAdapter.toJson(writer, value_.validity)
  writer.endObject()
  }
}
