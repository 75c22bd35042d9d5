/*
 * Keeps bootstrap name/value settings in one process-wide map and reads them back through typed
 * getters that each fall back to a caller-supplied default. set replaces the whole map, or clears
 * it on a null list. When a list arrives it first drops the anonymous analytics settings, then
 * re-adds them from any unauthorizedAnalytics entry, which it parses as JSON. Every getter returns
 * its default when the store is unset or the key is missing, and the numeric getters also do so
 * when the text does not parse.
 */
package com.brarono.tv.androidlib.core.util

import be.brarono.infrastructure.MoshiProvider
import be.brarono.models.NameValuePair

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.util.extensions.toDurationMs
import com.brarono.tv.androidlib.util.json.TypeProvider

import java.time.Duration
import java.util.concurrent.TimeUnit

object GlobalSettingsStore {
    const val DELIM_STRING_ARRAY_SEMICOLON = ";"
    const val DELIM_STRING_ARRAY_COMMA = ","
    /**
     * Null means no settings have been loaded, which is what isSet reports and reset restores.
     */
    private var globalSettings: HashMap<String, String>? = null

    fun set(bootstrapSettings: List<NameValuePair>?) {
        if (bootstrapSettings != null) {
            LogManager.deleteAnalyticsSettings(anonymous = true)
            val settings = HashMap<String, String>()
            bootstrapSettings.forEach { nameValuePair ->
                settings[nameValuePair.name] = nameValuePair.value
                if (nameValuePair.name == "unauthorizedAnalytics") {
                    addAnonymousAnalytics(nameValuePair)
                }
            }
            // The new map is assigned only after it is fully built, so readers see either the old
            // map or the complete new one.
            globalSettings = settings
        } else {
            globalSettings = null
        }
    }

    private fun addAnonymousAnalytics(bootstrapValuePair: NameValuePair) {
        try {
            // A JSON null yields null and is skipped; malformed JSON throws, is printed, and
            // leaves the plain settings map unaffected.
            bootstrapValuePair.value.let {
                MoshiProvider.provideAdapter<List<AnalyticsElement>>(
                    TypeProvider.provideAnalyticsElementListType()
                ).nullSafe().fromJson(it)?.let {
                    LogManager.addAnalyticsSettings(it, isAnonymous = true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getSetting(name: String): String? {
        return globalSettings?.get(name)
    }

    fun hasKey(name: String): Boolean {
        return globalSettings?.containsKey(name) ?: false
    }

    fun getString(name: String, defaultValue: String?): String? {
        return getSetting(name) ?: defaultValue
    }

    fun getBoolean(name: String, defaultValue: Boolean): Boolean {
        // Any text other than a case-insensitive "true" gives false rather than the default.
        return getSetting(name)?.toBoolean() ?: defaultValue
    }

    fun getInteger(name: String, defaultValue: Int): Int {
        return getSetting(name)?.toIntOrNull() ?: defaultValue
    }

    fun getLong(name: String, defaultValue: Long): Long {
        return (getSetting(name)?.toLongOrNull() ?: defaultValue)
    }

    fun getFloat(name: String, defaultValue: Float): Float {
        return getSetting(name)?.toFloatOrNull() ?: defaultValue
    }

    fun getDurationOfSec(name: String, defaultValue: Long): Duration {
        return Duration.ofSeconds(getLong(name, defaultValue))
    }

    fun getDurationOfMs(name: String, defaultValue: Long): Duration {
        return getLong(name, defaultValue).toDurationMs()
    }

    fun getDurationOfDays(name: String, defaultValue: Long): Duration {
        return Duration.ofDays(getLong(name, defaultValue))
    }

    fun getStringArray(
        name: String,
        defaultValue: List<String>,
        delimiters: String = DELIM_STRING_ARRAY_COMMA
    ): List<String> {
        // The delimiter is matched as a whole string and pieces are not trimmed, so an empty
        // setting yields [""] instead of the default, and "a, b" yields "a" and " b".
        return getSetting(name)?.split(delimiters) ?: defaultValue
    }

    fun getIntArray(
        name: String,
        defaultValue: List<Int>,
        delimiters: String = DELIM_STRING_ARRAY_COMMA
    ) = getSetting(name)?.split(delimiters)?.mapNotNull { it.toIntOrNull() } ?: defaultValue

    fun getTimeData(
        option: String,
        trKey: TrnKey,
        timeUnit: TimeUnit
    ): GlobalSettingData {
        // Pieces are trimmed before the Long check, so "5, 10,abc" keeps "5" and "10"; with
        // TimeUnit.MINUTES the values become "300000" and "600000", and a missing setting gives
        // two empty lists.
        val values = getStringArray(
            name = option,
            defaultValue = emptyList()
        ).map { it.trim() }.filter { it.toLongOrNull() != null }

        return GlobalSettingData(
            options = values.map { Translation.getTranslation(trKey, listOf<String>(it)) },
            values = values.map { timeUnit.toMillis(it.toLong()).toString() }
        )
    }

    fun isSet() = globalSettings != null

    fun reset() {
        globalSettings = null
    }
}
