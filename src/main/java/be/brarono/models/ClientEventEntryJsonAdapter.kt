/*
 * Reads and writes ClientEventEntry as a JSON object with Moshi. Each field goes to an adapter
 * obtained once at construction from the given Moshi instance. fromJson collects fields in any
 * order into local nullables and skips unknown names. It then builds the entry and throws when a
 * required field is null or absent; loginContext and pageContext are the only fields left null.
 * toJson writes all six names in a fixed order, including the two optional contexts.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.Instant

class ClientEventEntryJsonAdapter(moshi: Moshi) : JsonAdapter<ClientEventEntry>() {

    /**
     * Each name's position here is the index that selectName returns below. Reordering this list
     * means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "category", "timestamp", "loginContext", "pageContext", "properties"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val clientEventCategoryAdapter: JsonAdapter<ClientEventCategory> =
        moshi.adapter(ClientEventCategory::class.java, emptySet(), "category")

    private val instantAdapter: JsonAdapter<Instant> = moshi.adapter(Instant::class.java, emptySet(), "timestamp")

    /**
     * The result of this adapter is stored without a null check. A JSON null and an absent
     * loginContext therefore both give a null loginContext in the entry.
     */
    private val nullableLoginContextAdapter: JsonAdapter<LoginContext?> =
        moshi.adapter(LoginContext::class.java, emptySet(), "loginContext")

    private val nullablePageContextAdapter: JsonAdapter<PageContext?> =
        moshi.adapter(PageContext::class.java, emptySet(), "pageContext")

    /**
     * Types.newParameterizedType builds the List<NameValuePair> type, so Moshi supplies a list
     * adapter for it rather than one for a raw List.
     */
    private val listOfNameValuePairAdapter: JsonAdapter<List<NameValuePair>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NameValuePair::class.java), emptySet(), "properties")

    override fun fromJson(reader: JsonReader): ClientEventEntry {
        reader.beginObject()
        var id: String? = null
        var category: ClientEventCategory? = null
        var timestamp: Instant? = null
        var loginContext: LoginContext? = null
        var pageContext: PageContext? = null
        var properties: List<NameValuePair>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> category = clientEventCategoryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("category", "category", reader)
                2 -> timestamp = instantAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                3 -> loginContext = nullableLoginContextAdapter.fromJson(reader)
                4 -> pageContext = nullablePageContextAdapter.fromJson(reader)
                5 -> properties = listOfNameValuePairAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("properties", "properties", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only here, after the whole object has been read. For
        // example, an entry without timestamp fails with missingProperty even if every other field
        // was valid.
        return ClientEventEntry(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            category = category ?: throw Util.missingProperty("category", "category", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            loginContext = loginContext, pageContext = pageContext,
            properties = properties ?: throw Util.missingProperty("properties", "properties", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClientEventEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("category")
        clientEventCategoryAdapter.toJson(writer, value_.category)
        writer.name("timestamp")
        instantAdapter.toJson(writer, value_.timestamp)
        // Both optional contexts are passed to their adapters as they are, null included, and
        // their names are always written.
        writer.name("loginContext")
        nullableLoginContextAdapter.toJson(writer, value_.loginContext)
        writer.name("pageContext")
        nullablePageContextAdapter.toJson(writer, value_.pageContext)
        writer.name("properties")
        listOfNameValuePairAdapter.toJson(writer, value_.properties)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClientEventEntry)"
}
