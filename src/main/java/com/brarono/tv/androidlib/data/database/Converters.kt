/*
 * Converts entity field types that SQLite cannot store into column values and back, for Room to
 * call whenever it reads or writes a column. Lists and nested objects become Moshi JSON strings,
 * enums become strings, and Date and Instant become epoch milliseconds. Each pair is meant to
 * round-trip, and a null input gives a null output in every method except fromListToString.
 */
package com.brarono.tv.androidlib.data.database

import androidx.room.TypeConverter

import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.AccessibilityOption
import be.brarono.models.AssetType
import be.brarono.models.Credit
import be.brarono.models.ParentalRating
import be.brarono.models.PlatformType

import com.brarono.tv.androidlib.data.epg.Channel3Catalog
import com.brarono.tv.androidlib.data.epg.ChannelRightDeviceType
import com.brarono.tv.androidlib.data.epg.ChannelThumbnail
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.stb.STBType
import com.brarono.tv.androidlib.util.json.TypeProvider
import com.squareup.moshi.Moshi

import java.lang.reflect.ParameterizedType
import java.time.Instant
import java.util.Date

internal class Converters {
    /**
     * One Moshi instance serves every converter; the adapters for it are looked up again on each
     * call rather than cached.
     */
    private val moshi: Moshi = MoshiProvider.provide()
    /**
     * Generic list types must be given to Moshi as ParameterizedType because type arguments are
     * erased at runtime; lazy builds each one only on first use.
     */
    private val listType: ParameterizedType by lazy { TypeProvider.provideStringListType() }
    private val channelRightDeviceTypeListType:
        ParameterizedType by lazy { TypeProvider.provideChannelRightDeviceListType() }
    private val channel3CatalogListType:
        ParameterizedType by lazy { TypeProvider.provideChannelCatalogListType() }
    private val accessibilityOptionListType: ParameterizedType
        by lazy { TypeProvider.provideAccessibilityListType() }
    private val creditListType: ParameterizedType by lazy { TypeProvider.provideCreditListType() }
    private val parentalRatingListType:
        ParameterizedType by lazy { TypeProvider.provideParentalRatingListType() }

    @TypeConverter
    fun fromStringToList(value: String?): List<String>? {
        return value?.let { moshi.adapter<List<String>>(listType).fromJson(it) }
    }

    @TypeConverter
    fun fromListToString(list: List<String>?): String {
        // Unlike the other writers, this has no null check and hands a null list straight to the
        // adapter.
        return moshi.adapter<List<String>>(listType).toJson(list)
    }

    @TypeConverter
    fun assetTypeToString(assetType: AssetType?): String? {
        return assetType?.value
    }

    @TypeConverter
    fun stringToAssetType(s: String?): AssetType? {
        // valueOf matches the enum constant's name and throws IllegalArgumentException for an
        // unknown string, so a bad stored value fails the whole read.
        return s?.let { AssetType.valueOf(it) }
    }

    @TypeConverter
    fun toSTBType(type: String?): STBType? {
        return type?.let { STBType.valueOf(it) }
    }

    @TypeConverter
    fun fromSTBType(type: STBType?): String? {
        // The string written here is the enum's value property, while toSTBType parses with
        // valueOf by constant name.
        return type?.value
    }

    @TypeConverter
    fun toPlatform(platform: String?): PlatformType? {
        return platform?.let { PlatformType.valueOf(it) }
    }

    @TypeConverter
    fun fromPlatform(platform: PlatformType?): String? {
        return platform?.value
    }

    @TypeConverter
    fun toChannelRightDeviceTypeList(value: String?): List<ChannelRightDeviceType>? {
        return value?.let {
            moshi.adapter<List<ChannelRightDeviceType>>(channelRightDeviceTypeListType).fromJson(it)
        }
    }

    @TypeConverter
    fun fromChannelRightDeviceTypeList(list: List<ChannelRightDeviceType>?): String? {
        return list?.let {
            moshi.adapter<List<ChannelRightDeviceType>>(channelRightDeviceTypeListType).toJson(it)
        }
    }

    @TypeConverter
    fun toChannel3CatalogList(value: String?): List<Channel3Catalog>? {
        return value?.let {
            moshi.adapter<List<Channel3Catalog>>(channel3CatalogListType).fromJson(it)
        }
    }

    @TypeConverter
    fun fromChannel3CatalogList(list: List<Channel3Catalog>?): String? {
        return list?.let { moshi.adapter<List<Channel3Catalog>>(channel3CatalogListType).toJson(it) }
    }

    @TypeConverter
    fun fromDate(date: Date?): Long? {
        // Date.time is milliseconds since the epoch, so toDate restores the exact same instant.
        return date?.time
    }

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun fromInstant(date: Instant?): Long? {
        // toEpochMilli drops sub-millisecond precision, so Instant.ofEpochSecond(1, 1_500_000) is
        // stored as 1001 and reads back as one second plus one millisecond; it throws
        // ArithmeticException if the value overflows a Long.
        return date?.toEpochMilli()
    }

    @TypeConverter
    fun toInstant(value: Long?): Instant? {
        return value?.let { Instant.ofEpochMilli(it) }
    }

    @TypeConverter
    fun toChannelThumbnail(value: String?): ChannelThumbnail? {
        return value?.let { moshi.adapter(ChannelThumbnail::class.java).fromJson(it) }
    }

    @TypeConverter
    fun fromChannelThumbnail(thumbnail: ChannelThumbnail?): String? {
        return thumbnail?.let { moshi.adapter(ChannelThumbnail::class.java).toJson(it) }
    }

    @TypeConverter
    fun toEnvironment(value: String?): Environment? {
        // Unlike the valueOf-based readers, an unknown key here gives null instead of throwing,
        // because firstOrNull finds no entry whose loggingKey matches.
        return value?.let { Environment.entries.firstOrNull { it.loggingKey == value } }
    }

    @TypeConverter
    fun fromEnvironment(environment: Environment?): String? {
        return environment?.loggingKey
    }

    @TypeConverter
    fun toCredit(value: String?): Credit? {
        return value?.let { moshi.adapter(Credit::class.java).fromJson(it) }
    }

    @TypeConverter
    fun fromCredit(credit: Credit?): String? {
        return credit?.let { moshi.adapter(Credit::class.java).toJson(it) }
    }

    @TypeConverter
    fun toParentalRating(value: String?): ParentalRating? {
        // The null check is left to ParentalRating.decode, which receives the column value as is.
        return ParentalRating.decode(value)
    }

    @TypeConverter
    fun fromParentalRating(rating: ParentalRating?): String? {
        // A rating is written as its value property, which is what decode is given when the column
        // is read back.
        return rating?.value
    }

    @TypeConverter
    fun toAccessibilityOptionList(value: String?): List<AccessibilityOption>? {
        return value?.let {
            moshi.adapter<List<AccessibilityOption>>(accessibilityOptionListType).fromJson(it)
        }
    }

    @TypeConverter
    fun fromAccessibilityOptionList(list: List<AccessibilityOption>?): String? {
        return list?.let {
            moshi.adapter<List<AccessibilityOption>>(accessibilityOptionListType).toJson(it)
        }
    }

    @TypeConverter
    fun toCreditList(value: String?): List<Credit>? {
        // fromJson throws on malformed JSON and can return null, so a corrupt column surfaces as
        // an exception or a null field.
        return value?.let { moshi.adapter<List<Credit>>(creditListType).fromJson(it) }
    }

    @TypeConverter
    fun fromCreditList(list: List<Credit>?): String? {
        return list?.let { moshi.adapter<List<Credit>>(creditListType).toJson(it) }
    }

    @TypeConverter
    fun toParentalRatingList(value: String?): List<ParentalRating>? {
        return value?.let {
            moshi.adapter<List<ParentalRating>>(parentalRatingListType).fromJson(it)
        }
    }

    @TypeConverter
    fun fromParentalRatingList(list: List<ParentalRating>?): String? {
        return list?.let { moshi.adapter<List<ParentalRating>>(parentalRatingListType).toJson(it) }
    }
}
