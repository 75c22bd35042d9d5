/*
 * Converts Category objects to and from JSON with Moshi. The constructor builds one delegate
 * adapter per field. fromJson reads names in any order, matches each against options by index and
 * skips unknown keys. A bit mask records whether categories was supplied: if it was, Category's
 * constructor is called directly; if not, a reflected default-argument constructor is looked up
 * once, cached, and given the mask so the declared default fills in. toJson writes all five fields
 * in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {
    /**
     * The index of each name is what selectName returns, so this order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "tag", "text", "adult", "activeCount", "categories")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            emptySet(), "tag")

    private val categoryTextsAdapter: JsonAdapter<CategoryTexts> = moshi.adapter(
            CategoryTexts::class.java,
            emptySet(), "text")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.java,
            emptySet(), "adult")

    /**
     * Uses the boxed Integer type so a JSON null can come back as null, unlike the other fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
            Int::class.javaObjectType,
            emptySet(), "activeCount")

    private val listOfCategoryAdapter: JsonAdapter<List<Category>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "categories")

    @Volatile
    private var constructorRef: Constructor<Category>? = null

    override fun toString(): String {
        // Capacity 30 is the exact length of the appended text.
        return StringBuilder(30)
                .append("GeneratedJsonAdapter(Category)")
                .toString()
    }

    override fun fromJson(reader: JsonReader): Category {
        reader.beginObject()

        // All bits start set, meaning every parameter uses its default until read; only bit 4
        // (categories) is ever cleared.
        var mask0 = -1
        var tag: String? = null
        var text: CategoryTexts? = null
        var adult: Boolean? = null
        var activeCount: Int? = null
        var categories: List<Category>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here; a key that never appears is caught later
                    // by missingProperty, and a repeated key simply overwrites the earlier value.
                    tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "tag",
                            "tag",
                            reader)
                }
                1 -> {
                    text = categoryTextsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "text",
                            "text",
                            reader)
                }
                2 -> {
                    adult = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "adult",
                            "adult",
                            reader)
                }
                3 -> {
                    // There is no null check, so both a JSON null and an absent key leave
                    // activeCount null.
                    activeCount = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    categories = listOfCategoryAdapter.fromJson(
                            reader) ?: throw Util.unexpectedNull(
                            "categories",
                            "categories",
                            reader)

                    // Clears bit 4: -1 and not 0x10 gives -17.
                    mask0 = mask0 and 0x00000010.inv()
                }
            }
        }
        reader.endObject()
        // -17 means categories was read, so every value is known and the primary constructor can
        // be used; the cast holds because bit 4 is only cleared after a non-null assignment.
        if (mask0 == -17) {
            return Category(
                    tag ?: throw Util.missingProperty("tag", "tag", reader),
                    text ?: throw Util.missingProperty("text", "text", reader),
                    adult ?: throw Util.missingProperty("adult", "adult", reader),
                    activeCount,
                    categories as List<Category>
            )
        } else {
            // The signature is the five fields, then an int mask and the marker type that Kotlin's
            // synthetic default constructor takes.
            val localConstructorRef = this.constructorRef
                    ?: Category::class.java.getDeclaredConstructor(
                            String::class.java,
                            CategoryTexts::class.java,
                            Boolean::class.javaPrimitiveType,
                            Int::class.javaObjectType,
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // With mask0 still -1, categories is passed as null and the constructor substitutes
            // Category's declared default; the trailing null fills the marker slot.
            return localConstructorRef.newInstance(
                    tag ?: throw Util.missingProperty("tag", "tag", reader),
                    text ?: throw Util.missingProperty("text", "text", reader),
                    adult ?: throw Util.missingProperty("adult", "adult", reader),
                    activeCount,
                    categories,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Category?) {
        if (value_ == null) {
            // Null is rejected rather than written, so only a nullSafe wrapper emits JSON null for
            // a Category.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("text")
        categoryTextsAdapter.toJson(writer, value_.text)
        writer.name("adult")
        booleanAdapter.toJson(writer, value_.adult)
        writer.name("activeCount")
        nullableIntAdapter.toJson(writer, value_.activeCount)
        writer.name("categories")
        listOfCategoryAdapter.toJson(writer, value_.categories)
        writer.endObject()
    }
}
