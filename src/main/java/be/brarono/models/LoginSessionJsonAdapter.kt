/*
 * Reads and writes LoginSession as a six-key JSON object, handing each value to a Moshi adapter
 * that the constructor builds once for that property's type. fromJson collects values in locals
 * and uses a bit mask to record which of stbs, analytics and pushTopics were read. After the
 * object ends, it checks customer and device, then builds the result either directly or through a
 * cached, reflectively found default-argument constructor. toJson writes all six keys in a fixed
 * order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginSessionJsonAdapter(moshi: Moshi) : JsonAdapter<LoginSession>() {
    /**
     * The key order sets the index that selectName returns (0 for customer through 5 for
     * pushTopics), so it must stay in step with the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customer", "device", "stbs",
            "npvr", "analytics", "pushTopics")

    private val loginSessionCustomerAdapter: JsonAdapter<LoginSessionCustomer> =
            moshi.adapter<LoginSessionCustomer>(LoginSessionCustomer::class.java, emptySet(),
            "customer")

    private val loginSessionDeviceAdapter: JsonAdapter<LoginSessionDevice> =
            moshi.adapter<LoginSessionDevice>(LoginSessionDevice::class.java, emptySet(), "device")

    /**
     * MutableList's Java class is java.util.List, so this requests a List<LoginSessionStb>
     * adapter; the last argument names the property in Moshi's error messages.
     */
    private val listOfLoginSessionStbAdapter: JsonAdapter<List<LoginSessionStb>> =
            moshi.adapter<List<LoginSessionStb>>(Types.newParameterizedType(MutableList::class.java,
            LoginSessionStb::class.java), emptySet(), "stbs")

    private val nullableLoginSessionNpvrAdapter: JsonAdapter<LoginSessionNpvr?> =
            moshi.adapter<LoginSessionNpvr>(LoginSessionNpvr::class.java, emptySet(), "npvr")

    private val listOfLoginSessionAnalyticsAdapter: JsonAdapter<List<LoginSessionAnalytics>> =
            moshi.adapter<List<LoginSessionAnalytics>>(Types.newParameterizedType(MutableList::class.java,
            LoginSessionAnalytics::class.java), emptySet(), "analytics")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java,
            String::class.javaObjectType), emptySet(), "pushTopics")

    /**
     * Caches the default-argument constructor after its first reflective lookup; volatile makes
     * the stored reference visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LoginSession>? = null

    /**
     * Capacity 34 is the exact length: 21 for the prefix, 12 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = StringBuilder(34)
            .append("GeneratedJsonAdapter(").append("LoginSession").append(')').toString()

    override fun fromJson(reader: JsonReader): LoginSession {
        var customer: LoginSessionCustomer? = null
        var device: LoginSessionDevice? = null
        var stbs: List<LoginSessionStb>? = null
        var npvr: LoginSessionNpvr? = null
        var analytics: List<LoginSessionAnalytics>? = null
        var pushTopics: List<String>? = null
        // Starts with every bit set, and a bit is cleared when its property is read. The bit index
        // equals the constructor parameter index: stbs is bit 2 (0x04), analytics bit 4 (0x10) and
        // pushTopics bit 5 (0x20).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                   -1 -> {
                           reader.skipName()
                           reader.skipValue()
                       }
                0 -> {
                           customer = loginSessionCustomerAdapter.fromJson(reader)
                           // A present but JSON-null customer fails here with unexpectedNull,
                           // while an absent one is caught after endObject with missingProperty.
                           if (customer == null) {
                               throw Util.unexpectedNull("customer", "customer", reader)
                           }
                       }
                1 -> {
                           device = loginSessionDeviceAdapter.fromJson(reader)
                           if (device == null) {
                               throw Util.unexpectedNull("device", "device", reader)
                           }
                       }
                2 -> {
                           stbs = listOfLoginSessionStbAdapter.fromJson(reader)
                           if (stbs == null) {
                               throw Util.unexpectedNull("stbs", "stbs", reader)
                           }
                           mask0 = mask0 and 0x00000004.inv()
                       }
                3 -> {
                           npvr = nullableLoginSessionNpvrAdapter.fromJson(reader)
                       }
                4 -> {
                           analytics = listOfLoginSessionAnalyticsAdapter.fromJson(reader)
                           if (analytics == null) {
                               throw Util.unexpectedNull("analytics", "analytics", reader)
                           }
                           mask0 = mask0 and 0x00000010.inv()
                       }
                5 -> {
                           pushTopics = listOfStringAdapter.fromJson(reader)
                           if (pushTopics == null) {
                               throw Util.unexpectedNull("pushTopics", "pushTopics", reader)
                           }
                           mask0 = mask0 and 0x00000020.inv()
                       }
            }
        }
        reader.endObject()
        // All defaulted properties (stbs, analytics, pushTopics) were present in the JSON
        if (mask0 == 0xffffffcb.toInt()) {
            // 0xffffffcb is -1 with bits 2, 4 and 5 cleared, so the !! assertions below hold,
            // because each of those branches already rejected null.
            if (customer == null) {
                throw Util.missingProperty("customer", "customer", reader)
            } else if (device == null) {
                throw Util.missingProperty("device", "device", reader)
            }
            @Suppress("UNCHECKED_CAST")
            return LoginSession(customer, device, stbs!!, npvr, analytics!!, pushTopics!!)
        } else {
            // Here at least one list was absent. For example, with only customer, device and stbs
            // in the JSON, mask0 is 0xfffffffb, bits 4 and 5 stay set, and the default-argument
            // constructor fills in analytics and pushTopics.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<LoginSession>? = this.constructorRef
            if (localConstructor == null) {
                // Kotlin's synthetic constructor takes the six properties, then the int mask, then
                // a marker argument, which is passed as null.
                localConstructor = LoginSession::class.java.getDeclaredConstructor(
                        LoginSessionCustomer::class.java, LoginSessionDevice::class.java,
                        List::class.java, LoginSessionNpvr::class.java, List::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return if (customer == null) {
                throw Util.missingProperty("customer", "customer", reader)
            } else if (device == null) {
                throw Util.missingProperty("device", "device", reader)
            } else {
                localConstructor!!.newInstance(customer, device, stbs, npvr, analytics, pushTopics,
                        mask0, null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoginSession?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customer")
        loginSessionCustomerAdapter.toJson(writer, value_.customer)
        writer.name("device")
        loginSessionDeviceAdapter.toJson(writer, value_.device)
        writer.name("stbs")
        listOfLoginSessionStbAdapter.toJson(writer, value_.stbs)
        writer.name("npvr")
        // A null npvr is still written under its key; adapters returned by moshi.adapter are
        // null-safe, so it comes out as a JSON null.
        nullableLoginSessionNpvrAdapter.toJson(writer, value_.npvr)
        writer.name("analytics")
        listOfLoginSessionAnalyticsAdapter.toJson(writer, value_.analytics)
        writer.name("pushTopics")
        listOfStringAdapter.toJson(writer, value_.pushTopics)
        writer.endObject()
    }
}
