/*
 * Reads and writes Instant values as JSON for Moshi. A null token stays null, a number is taken as
 * epoch milliseconds, and any other token is read as a string and parsed as ISO-8601 text.
 */
package be.brarono.infrastructure

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeParseException

/**
 * Reads an [Instant] from an ISO-8601 timestamp (with or without offset) or from epoch milliseconds; writes ISO-8601 (UTC).
 */
class InstantAdapter : JsonAdapter<Instant>() {
    override fun fromJson(reader: JsonReader): Instant? = when (reader.peek()) {
        JsonReader.Token.NULL -> reader.nextNull()
        // A number is read as epoch milliseconds, so 1500 becomes an Instant 1.5 seconds after the
        // epoch.
        JsonReader.Token.NUMBER -> Instant.ofEpochMilli(reader.nextLong())
        else -> parse(reader.nextString(), reader)
    }

    override fun toJson(writer: JsonWriter, value: Instant?) {
        // Instant.toString gives ISO-8601 text in UTC, ending in Z.
        if (value == null) writer.nullValue() else writer.value(value.toString())
    }

    private fun parse(text: String, reader: JsonReader): Instant = try {
        OffsetDateTime.parse(text).toInstant()
    } catch (e: DateTimeParseException) {
        try {
            // Text without an offset is taken as UTC. If this parse fails too, the
            // JsonDataException names both the text and the JSON path.
            LocalDateTime.parse(text).toInstant(ZoneOffset.UTC)
        } catch (e2: DateTimeParseException) {
            throw JsonDataException("Expected an ISO-8601 timestamp but was $text at path ${reader.path}", e2)
        }
    }
}
