package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.core.settings.SharedPreferencesProvider

abstract class SharedPreferenceProperties<T : SharedPreferenceProperties.HasProperty> {
    fun setString(key: T, value: String?) {
        SharedPreferencesProvider.editor.putString(key.property, value).apply()
    }

    fun getString(key: T, defaultValue: String? = null) =
        SharedPreferencesProvider.preferences.getString(key.property, defaultValue)

    fun setLong(key: T, value: Long) {
        SharedPreferencesProvider.editor.putLong(key.property, value).apply()
    }

    fun getLong(key: T, defaultValue: Long = 0) =
        SharedPreferencesProvider.preferences.getLong(key.property, defaultValue)

    fun setInt(key: T, value: Int) {
        SharedPreferencesProvider.editor.putInt(key.property, value).apply()
    }

    fun getInt(key: T, defaultValue: Int = 0) =
        SharedPreferencesProvider.preferences.getInt(key.property, defaultValue)

    fun setBoolean(key: T, value: Boolean) {
        SharedPreferencesProvider.editor.putBoolean(key.property, value).apply()
    }

    fun getBoolean(key: T, defaultValue: Boolean = false) =
        SharedPreferencesProvider.preferences.getBoolean(key.property, defaultValue)

    fun setStringSet(key: T, value: Set<String>) {
        SharedPreferencesProvider.editor.putStringSet(key.property, value).apply()
    }

    fun getStringSet(key: T, defaultValue: Set<String> = emptySet()) =
        SharedPreferencesProvider.preferences.getStringSet(key.property, defaultValue) ?: defaultValue

    interface HasProperty {
        val property: String
    }

    fun bulkEdit(values: Map<T, String>) {
        SharedPreferencesProvider.editor.apply {
            values.keys.forEach { putString(it.property, values[it]) }
        }.apply()
    }

    fun reset(values: Array<T>) {
        SharedPreferencesProvider.editor.apply {
            values.forEach { remove(it.property) }
        }.apply()
    }

    fun remove(value: T) {
        SharedPreferencesProvider.editor.remove(value.property).apply()
    }
}
