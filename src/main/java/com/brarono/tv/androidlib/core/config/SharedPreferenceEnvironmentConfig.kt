/*
 * Keeps environment values in shared preferences, one per Key, and reads each one back through a
 * converter that the caller supplies.
 */
package com.brarono.tv.androidlib.core.config

import com.brarono.tv.androidlib.core.util.SharedPreferenceProperties

/**
 * Stores the run-time environment properties that [EnvironmentConfig] exposes.
 */
object SharedPreferenceEnvironmentConfig : SharedPreferenceProperties<SharedPreferenceEnvironmentConfig.Key>() {

    /**
     * Each property string is the name a value is stored under; changing one loses the value
     * already saved under the old name.
     */
    enum class Key(override val property: String) : HasProperty {
        ANDROID_STORE("ENVIRONMENT_ANDROID_STORE"),
        APPLICATION_TYPE("ENVIRONMENT_APPLICATION_TYPE"),
        APPLICATION_VERSION("ENVIRONMENT_APPLICATION_VERSION"),
        DEVICE_TYPE("ENVIRONMENT_DEVICE_TYPE"),
        ENVIRONMENT("ENVIRONMENT_ENVIRONMENT"),
        PLATFORM("ENVIRONMENT_PLATFORM"),
        OAUTH_INFO_CLIENT_ID("ENVIRONMENT_OAUTH_INFO_CLIENT_ID"),
        OAUTH_INFO_CLIENT_SECRET("ENVIRONMENT_OAUTH_INFO_CLIENT_SECRET")
    }

    fun setValue(key: Key, value: String?) = setString(key, value)

    /** The stored value converted, or [default] when none is stored. */
    fun <T> getValue(key: Key, default: T, fromString: (String) -> T?): T =
        getString(key)?.let(fromString) ?: default
}
