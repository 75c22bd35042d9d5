/*
 * Converts ArticleElementAction to and from a JSON object with the keys label, actionType,
 * actionId, actionMethod and extra. Reading matches each key against the options table and passes
 * its value to that field's adapter. It builds the instance only after the object closes, so any
 * required field that never appeared can still be reported. Writing emits the same keys in the
 * same order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class ArticleElementActionJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleElementAction>() {

    /**
     * The index order here fixes the numbers matched in fromJson: 0 is label and 4 is extra.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("label", "actionType", "actionId", "actionMethod", "extra")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "label")

    private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java, emptySet<Annotation>(), "actionType")

    private val actionMethodAdapter: JsonAdapter<ActionMethod> = moshi.adapter(ActionMethod::class.java, emptySet<Annotation>(), "actionMethod")

    private val nullableActionExtraPageAdapter: JsonAdapter<ActionExtraPage?> = moshi.adapter(ActionExtraPage::class.java, emptySet<Annotation>(), "extra")

    override fun toString(): String {
        val tempStr = "GeneratedJsonAdapter(ArticleElementAction)"

        // The capacity of 42 equals the length of the fixed name: 20 for GeneratedJsonAdapter, 20
        // for ArticleElementAction and 2 for the brackets.
        val sb = StringBuilder(42)

        sb.append(tempStr)

        return sb.toString()
    }

    override fun fromJson(reader: JsonReader): ArticleElementAction {
        var label: String? = null
        var actionType: AssetType? = null
        var actionId: String? = null
        var actionMethod: ActionMethod? = null
        var extra: ActionExtraPage? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key. A repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                // A JSON null for any of the four required fields throws at once instead of being
                // stored.
                0 -> label = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("label", "label", reader)
                1 -> actionType = assetTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("actionType", "actionType", reader)
                2 -> actionId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("actionId", "actionId", reader)
                3 -> actionMethod = actionMethodAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("actionMethod", "actionMethod", reader)
                // extra is the only optional field, so null and absent both leave it null.
                4 -> extra = nullableActionExtraPageAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra input fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required field still null here never appeared in the object, and that raises a
        // missing-property error.
        return ArticleElementAction(
                label ?: throw Util.missingProperty("label", "label", reader),
                actionType ?: throw Util.missingProperty("actionType", "actionType", reader),
                actionId ?: throw Util.missingProperty("actionId", "actionId", reader),
                actionMethod ?: throw Util.missingProperty("actionMethod", "actionMethod", reader),
                extra).
        run {
            return this
        }
    }

    override fun toJson(writer: JsonWriter, value: ArticleElementAction?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("actionType")
        assetTypeAdapter.toJson(writer, value.actionType)
        writer.name("actionId")
        stringAdapter.toJson(writer, value.actionId)
        writer.name("actionMethod")
        actionMethodAdapter.toJson(writer, value.actionMethod)
        writer.name("extra")
        nullableActionExtraPageAdapter.toJson(writer, value.extra)
        writer.endObject()
    }
}
