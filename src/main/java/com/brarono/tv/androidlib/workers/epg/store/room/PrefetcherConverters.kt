/*
 * Converts the prefetcher's Instant and list fields to Long and String columns and back for Room.
 * Lists go through Moshi adapters or StringListConverters. Reading a null column, or JSON that
 * parses to null, gives an empty list rather than null.
 */
package com.brarono.tv.androidlib.workers.epg.store.room

import androidx.room.TypeConverter
import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.AccessibilityOption
import be.brarono.models.Credit
import be.brarono.models.ParentalRating
import com.brarono.tv.androidlib.util.json.StringListConverters
import com.brarono.tv.androidlib.util.json.TypeProvider
import java.time.Instant

// Room type converters of the prefetcher database: times as epoch milliseconds, lists as JSON.

class TimeSpanConverter {
    /**
     * Epoch milliseconds drop sub-millisecond parts: 1.0000005 s is stored as 1000 and reads back
     * as 1.000 s.
     */
    @TypeConverter
    fun fromInstant(value: Instant?): Long? = value?.toEpochMilli()

    @TypeConverter
    fun toInstant(value: Long?): Instant? = value?.let { Instant.ofEpochMilli(it) }
}

class CreditsConverter {
    /**
     * The adapter is built on the first conversion, once per converter instance.
     */
    private val adapter by lazy { MoshiProvider.provide().adapter<List<Credit>>(TypeProvider.provideCreditListType()) }

    @TypeConverter
    fun fromCredits(value: List<Credit>?): String? = value?.let { adapter.toJson(it) }

    /**
     * A null list is stored as null but reads back as an empty list, so null and empty cannot be
     * told apart after a round trip.
     */
    @TypeConverter
    fun toCredits(value: String?): List<Credit> = value?.let { adapter.fromJson(it) } ?: emptyList()
}

class ParentalRatingListConverter {
    private val adapter by lazy {
        MoshiProvider.provide().adapter<List<ParentalRating>>(TypeProvider.provideParentalRatingListType())
    }

    @TypeConverter
    fun fromParentalRatings(value: List<ParentalRating>?): String? = value?.let { adapter.toJson(it) }

    @TypeConverter
    fun toParentalRatings(value: String?): List<ParentalRating> = value?.let { adapter.fromJson(it) } ?: emptyList()
}

class StringListConverter {
    /**
     * Both directions, including the null handling, are left to StringListConverters.
     */
    private val converters = StringListConverters()

    @TypeConverter
    fun fromStringList(value: List<String>?): String? = converters.stringListToString(value)

    @TypeConverter
    fun toStringList(value: String?): List<String> = converters.stringToStringList(value)
}

class AccessibilityOptionListConverter {
    private val adapter by lazy {
        MoshiProvider.provide().adapter<List<AccessibilityOption>>(TypeProvider.provideAccessibilityListType())
    }

    @TypeConverter
    fun fromAccessibilityOptions(value: List<AccessibilityOption>?): String? = value?.let { adapter.toJson(it) }

    @TypeConverter
    fun toAccessibilityOptions(value: String?): List<AccessibilityOption> = value?.let { adapter.fromJson(it) } ?: emptyList()
}
