package be.brarono.infrastructure

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/**
 * Maps an enum to and from the names given by its [Json] annotations (else the constant names).
 * A value the app does not know reads as the constant named like the fallback, or as null when the enum has none.
 */
class EnumAdapter<E : Enum<E>>(enumType: Class<E>, fallbackName: String) : JsonAdapter<E>() {
    private val constants: Array<E> = enumType.enumConstants
    private val jsonNames: List<String> = constants.map {
        enumType.getField(it.name).getAnnotation(Json::class.java)?.name ?: it.name
    }
    private val options = JsonReader.Options.of(*jsonNames.toTypedArray())
    private val fallback: E? = constants.firstOrNull { it.name == fallbackName }

    override fun fromJson(reader: JsonReader): E? {
        if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
        val index = reader.selectString(options)
        if (index != -1) return constants[index]
        reader.skipValue()
        return fallback
    }

    override fun toJson(writer: JsonWriter, value: E?) {
        if (value == null) writer.nullValue() else writer.value(jsonNames[value.ordinal])
    }

    class Factory(private val fallbackName: String) : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            if (annotations.isNotEmpty()) return null
            val rawType = Types.getRawType(type)
            if (!rawType.isEnum) return null
            @Suppress("UNCHECKED_CAST")
            return EnumAdapter(rawType as Class<Nothing>, fallbackName)
        }
    }
}
