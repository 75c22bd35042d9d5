/*
 * Its factory accepts only an unannotated List<E> or Collection<E> of an enum E. It wraps whatever
 * adapter Moshi returns for E, so reading follows that adapter's rules and only drops the nulls it
 * yields. Writing emits each element through the same adapter.
 */
package be.brarono.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Reads a list of enum values, leaving out the values that the enum adapter does not know (read as null).
 */
class EnumListJsonAdapter<E : Enum<E>>(private val elementAdapter: JsonAdapter<E>) : JsonAdapter<List<E>>() {

    override fun fromJson(reader: JsonReader): List<E>? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val result = mutableListOf<E>()
        reader.beginArray()
        while (reader.hasNext()) {
            // With an element adapter that reads unknown values as null, ["A","X","B"] gives [A,
            // B].
            elementAdapter.fromJson(reader)?.let { result.add(it) }
        }
        reader.endArray()
        return result
    }

    override fun toJson(writer: JsonWriter, value: List<E>?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginArray()
        value.forEach { elementAdapter.toJson(writer, it) }
        writer.endArray()
    }

    companion object {
        @JvmField
        val FACTORY: JsonAdapter.Factory = JsonAdapter.Factory { type: Type, annotations: Set<Annotation>, moshi: Moshi ->
            if (annotations.isNotEmpty() || type !is ParameterizedType) return@Factory null
            val rawType = Types.getRawType(type)
            if (rawType != List::class.java && rawType != Collection::class.java) return@Factory null
            // Resolves the element type, so List<Kind> gives Kind.
            val elementType = Types.getRawType(Types.collectionElementType(type, Collection::class.java))
            if (!elementType.isEnum) return@Factory null
            @Suppress("UNCHECKED_CAST")
            EnumListJsonAdapter(moshi.adapter(elementType as Class<Nothing>))
        }
    }
}
