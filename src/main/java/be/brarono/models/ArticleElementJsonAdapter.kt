/*
 * Converts ArticleElement to and from a JSON object with the keys image, title, synopsis and
 * actions, where actions is a list read by the ArticleElementAction adapter. Reading collects the
 * fields in any order and then picks a constructor. When actions was present it calls the primary
 * constructor. Otherwise it calls Kotlin's synthetic defaults constructor, found by reflection and
 * cached, so the class's default for actions applies.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class ArticleElementJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleElement>() {

    private val options: JsonReader.Options = JsonReader.Options.of("image", "title", "synopsis", "actions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "image")

    private val listOfArticleElementActionAdapter: JsonAdapter<List<ArticleElementAction>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ArticleElementAction::class.java), emptySet<Annotation>(), "actions")

    override fun toString(): String {
        val tempStr = "GeneratedJsonAdapter(ArticleElement)"

        // The capacity of 36 equals the fixed name's length: 20 for GeneratedJsonAdapter, 14 for
        // ArticleElement and 2 for the brackets.
        val sb = StringBuilder(36)

        sb.append(tempStr)

        return sb.toString()
    }

    /**
     * The constructor is cached on first use. Volatile makes a reference set by one thread visible
     * to others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ArticleElement>? = null

    override fun fromJson(reader: JsonReader): ArticleElement {
        // Bit 0x8 stands for actions, the fourth parameter. All bits start set, meaning every
        // defaultable parameter takes its default.
        var mask0 = -1
        var image: String? = null
        var title: String? = null
        var synopsis: String? = null
        var actions: List<ArticleElementAction>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> image = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("image", "image", reader)
                1 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> synopsis = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("synopsis", "synopsis", reader)
                3 -> {
                    actions = listOfArticleElementActionAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("actions", "actions", reader)
                    // Clearing the bit records that actions came from the JSON, so its value must
                    // not be replaced by the default.
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, with actions read, mask0 is -1 with bit 0x8 cleared, which equals
        // 0x8.inv(), so the direct call is taken. Without actions, mask0 stays -1.
        if (mask0 == 0x00000008.inv()) {
            return ArticleElement(
                    image ?: throw Util.missingProperty("image", "image", reader),
                    title ?: throw Util.missingProperty("title", "title", reader),
                    synopsis ?: throw Util.missingProperty("synopsis", "synopsis", reader),
                    actions!!)
        } else {
            var constructor = constructorRef
            if (constructor == null) {
                // The parameter list mirrors the synthetic constructor: the four properties, an
                // int bit mask, then the marker type that keeps its signature distinct.
                constructor = ArticleElement::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            }
            // Passing a null actions with bit 0x8 still set makes the constructor substitute its
            // default. The trailing null fills the marker slot.
            return constructor.newInstance(
                    image ?: throw Util.missingProperty("image", "image", reader),
                    title ?: throw Util.missingProperty("title", "title", reader),
                    synopsis ?: throw Util.missingProperty("synopsis", "synopsis", reader),
                    actions,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ArticleElement?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("synopsis")
        stringAdapter.toJson(writer, value.synopsis)
        writer.name("actions")
        listOfArticleElementActionAdapter.toJson(writer, value.actions)
        writer.endObject()
    }
}
