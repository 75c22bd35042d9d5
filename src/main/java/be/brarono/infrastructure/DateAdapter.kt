package be.brarono.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Date

/**
 * Reads a [Date] from an ISO-8601 timestamp or from epoch milliseconds; writes ISO-8601.
 */
class DateAdapter : JsonAdapter<Date>() {
    private val instantAdapter = InstantAdapter()

    override fun fromJson(reader: JsonReader): Date? = instantAdapter.fromJson(reader)?.let { Date.from(it) }

    override fun toJson(writer: JsonWriter, value: Date?) = instantAdapter.toJson(writer, value?.toInstant())
}
