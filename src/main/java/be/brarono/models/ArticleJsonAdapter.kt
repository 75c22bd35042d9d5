/*
 * Converts Article objects to and from JSON objects with the keys id, poster, title, adult and
 * elements, using Moshi adapters. fromJson reads each key into a nullable local and uses a bitmask
 * to record whether the defaulted "adult" key was present. If it was, the five-argument
 * constructor is called directly; if not, a reflectively found constructor receives the mask and
 * fills in the default. That constructor is looked up on first need and cached in a volatile
 * field. toJson writes all five keys in a fixed order and throws on a null value.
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
class ArticleJsonAdapter(moshi: Moshi) : JsonAdapter<Article>() {
    /**
     * The key order fixes the index selectName returns, so it must match the when branches in
     * fromJson (0 is id, 4 is elements); unknown keys give -1.
     */
    private val options = JsonReader.Options.of("id", "poster", "title", "adult", "elements")

    /**
     * One String adapter is shared by id, poster and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "adult")

    private val listOfArticleElementAdapter =
        moshi.adapter<List<ArticleElement>>(
            Types.newParameterizedType(
                List::class.java, ArticleElement::class.java
            ), emptySet(), "elements"
        )

    /**
     * Holds the default-argument constructor after its first lookup. Two threads may both miss it
     * and each store an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Article>? = null

    override fun toString() = "GeneratedJsonAdapter(Article)".toString()

    override fun fromJson(reader: JsonReader): Article {
        var id: String? = null
        var poster: String? = null
        var title: String? = null
        var adult: Boolean? = false
        var elements: List<ArticleElement>? = null
        // Every bit set means every defaulted parameter takes its default. Only bit 3 (value 8),
        // the adult parameter, is ever cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null)
                        throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    poster = this.stringAdapter.fromJson(reader)
                    if (poster == null)
                        throw Util.unexpectedNull("poster", "poster", reader)
                }
                2 -> {
                    title = this.stringAdapter.fromJson(reader)
                    if (title == null)
                        throw Util.unexpectedNull("title", "title", reader)
                }
                3 -> {
                    // A JSON null for a present key is rejected, unlike an absent key, which falls
                    // back to the default.
                    adult = this.booleanAdapter.fromJson(reader)
                    if (adult == null)
                        throw Util.unexpectedNull("adult", "adult", reader)

                    // Clear the bit of the defaulted "adult" parameter once it was read
                    mask = mask and -9
                }
                4 -> {
                    elements = this.listOfArticleElementAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "elements",
                            "elements",
                            reader
                        )
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1 with bit 3 cleared is -9 (…11110111), so this branch runs only when "adult" was read.
        if (mask == -9) {
            if (id == null)
                throw Util.missingProperty("id", "id", reader)
            if (poster == null)
                throw Util.missingProperty("poster", "poster", reader)
            if (title == null)
                throw Util.missingProperty("title", "title", reader)
            // adult cannot be null here, because it starts as false and a null read throws.
            val adultValue = adult as Boolean
            if (elements == null)
                throw Util.missingProperty("elements", "elements", reader)
            return Article(id, poster, title, adultValue, elements)
        } else {
            // Missing defaulted properties are filled in by the synthetic default constructor
            val localConstructor = this.constructorRef
            val constructor: Constructor<Article>
            if (localConstructor == null) {
                // The parameter list is the five properties, then the Int mask, then Moshi's
                // marker type, matching the constructor Kotlin generates for default arguments.
                constructor = Article::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
            } else {
                constructor = localConstructor
            }

            val args = arrayOfNulls<Any>(7)
            args[0] = id ?: throw Util.missingProperty("id", "id", reader)
            args[1] = poster ?: throw Util.missingProperty("poster", "poster", reader)
            args[2] = title ?: throw Util.missingProperty("title", "title", reader)
            // In this branch adult still holds its initial false. It is ignored, because the set
            // bit 3 in the mask tells the constructor to use the declared default.
            args[3] = adult
            args[4] = elements ?: throw Util.missingProperty("elements", "elements", reader)
            args[5] = mask
            // The marker parameter is always passed as null.
            args[6] = null
            return constructor.newInstance(*args)
        }
    }

    /**
     * Keys are written even when a value equals its default, so output always has all five keys.
     */
    override fun toJson(writer: JsonWriter, value_: Article?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            this.stringAdapter.toJson(writer, value_.id)
            writer.name("poster")
            this.stringAdapter.toJson(writer, value_.poster)
            writer.name("title")
            this.stringAdapter.toJson(writer, value_.title)
            writer.name("adult")
            this.booleanAdapter.toJson(writer, value_.adult)
            writer.name("elements")
            this.listOfArticleElementAdapter.toJson(writer, value_.elements)
            writer.endObject()
        }
    }
}
