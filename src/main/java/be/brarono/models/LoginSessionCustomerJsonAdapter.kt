/*
 * Converts LoginSessionCustomer to and from a JSON object with keys id, features, loginName and
 * displayName, passing each value to an adapter obtained from Moshi. Reading gathers the fields
 * into nullable locals. It then uses the primary constructor if features appeared, and otherwise a
 * reflectively found default-mask constructor that is cached in constructorRef. Writing emits all
 * four keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("FunctionName", "SpellCheckingInspection")
public class LoginSessionCustomerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LoginSessionCustomer>() {
  /**
   * Key order sets what selectName returns: 0 for id, 1 for features, 2 for loginName and 3 for
   * displayName; any other name gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "features", "loginName",
      "displayName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val listOfCustomerFeatureAdapter: JsonAdapter<List<CustomerFeature>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CustomerFeature::class.java),
      emptySet(), "features")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "loginName")

  @Volatile
  private var constructorRef: Constructor<LoginSessionCustomer>? = null

  override fun toString(): String = "GeneratedJsonAdapter(LoginSessionCustomer)"

  override fun fromJson(reader: JsonReader): LoginSessionCustomer {
    var id: String? = null
    var features: List<CustomerFeature>? = null
    var loginName: String? = null
    var displayName: String? = null
    // Bit mask of parameters that fall back to their default value
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          features = listOfCustomerFeatureAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("features", "features", reader)
          // Clears bit 1, the features slot, so -1 (0xFFFFFFFF) becomes 0xFFFFFFFD; a repeated key
          // clears it again and the last value wins.
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> loginName = nullableStringAdapter.fromJson(reader)

        3 -> displayName = nullableStringAdapter.fromJson(reader)

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the features bit is ever cleared, so this holds exactly when features was read, which
    // lets the cast below succeed.
    if (mask0 == 0xfffffffd.toInt()) {
      return LoginSessionCustomer(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          features = features as List<CustomerFeature>,
          loginName = loginName,
          displayName = displayName
      )
    } else {
      // Use the synthetic constructor so missing values get their defaults
      val localConstructor: Constructor<LoginSessionCustomer> = this.constructorRef ?:
          LoginSessionCustomer::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Bit 1 is still set in the mask, so the constructor uses the default for features; the
      // trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          features,
          loginName,
          displayName,
          mask0,
          null
      )
    }
  }

  /**
   * Null values are rejected; whether a null loginName or displayName is emitted depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: LoginSessionCustomer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("features")
    listOfCustomerFeatureAdapter.toJson(writer, value_.features)
    writer.name("loginName")
    nullableStringAdapter.toJson(writer, value_.loginName)
    writer.name("displayName")
    nullableStringAdapter.toJson(writer, value_.displayName)
    writer.endObject()
  }
}
