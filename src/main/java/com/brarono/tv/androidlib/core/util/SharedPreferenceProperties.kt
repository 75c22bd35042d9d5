/*
 * Base for typed preference stores, where each key of type T supplies the string under which its
 * value is kept in the shared preferences. Every setter and remover opens its own editor and
 * finishes with apply(), which updates memory at once and writes to disk in the background.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider

abstract class SharedPreferenceProperties<T : SharedPreferenceProperties.HasProperty> {
    fun setString(key: T, value: String?) {
        SharedPreferencesProvider.getEditor().putString(key.property, value).apply()
    }

    fun getString(key: T, defaultValue: String? = null) =
        SharedPreferencesProvider.getPreferences().getString(key.property, defaultValue)

    fun setLong(key: T, value: Long) {
        SharedPreferencesProvider.getEditor().putLong(key.property, value).apply()
    }

    /**
     * A missing key returns 0 unless another default is passed.
     */
    fun getLong(key: T, defaultValue: Long = 0) =
        SharedPreferencesProvider.getPreferences().getLong(key.property, defaultValue)

    fun setInt(key: T, value: Int) {
        SharedPreferencesProvider.getEditor().putInt(key.property, value).apply()
    }

    fun getInt(key: T, defaultValue: Int = 0) =
        SharedPreferencesProvider.getPreferences().getInt(key.property, defaultValue)

    fun setBoolean(key: T, value: Boolean) {
        SharedPreferencesProvider.getEditor().putBoolean(key.property, value).apply()
    }

    fun getBoolean(key: T, defaultValue: Boolean = false) =
        SharedPreferencesProvider.getPreferences().getBoolean(key.property, defaultValue)

    fun setStringSet(key: T, value: Set<String>) {
        SharedPreferencesProvider.getEditor().putStringSet(key.property, value).apply()
    }

    fun getStringSet(key: T, defaultValue: Set<String> = emptySet()) =
        SharedPreferencesProvider.getPreferences().getStringSet(key.property, defaultValue) ?: defaultValue

    interface HasProperty {
        /**
         * This string is the storage key, so two keys with the same property share one entry.
         */
        val property: String
    }

    fun bulkEdit(values: Map<T, String?>) {
        // The inner apply is Kotlin's scope function, while the trailing apply() commits the
        // editor, so all entries land in a single write; a null value removes its key.
        SharedPreferencesProvider.getEditor().apply {
            values.keys.forEach { putString(it.property, values[it]) }
        }.apply()
    }

    fun reset(values: Array<T>) {
        SharedPreferencesProvider.getEditor().apply {
            values.forEach { remove(it.property) }
        }.apply()
    }

    fun remove(value: T) {
        SharedPreferencesProvider.getEditor().remove(value.property).apply()
    }
}
