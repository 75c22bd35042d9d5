/*
 * Binds one SharedPreferenceEnvironmentConfig key to a typed value: writes encode through
 * fromValueToString, and reads decode through fromStringToValue, passing the default on to
 * getValue.
 */
package com.brarono.tv.androidlib.core.config

/**
 * A configuration value building upon [SharedPreferenceEnvironmentConfig].
 */
open class EnvironmentConfigValue<T>(
    val key: SharedPreferenceEnvironmentConfig.Key,
    private val default: T,
    private val fromStringToValue: (String) -> T?,
    private val fromValueToString: (T) -> String?
) {
    fun getBulkEditPair(value: T) = key to fromValueToString(value)
    fun set(value: T) = SharedPreferenceEnvironmentConfig.setValue(key, fromValueToString(value))
    val value: T get() = SharedPreferenceEnvironmentConfig.getValue(key, default, fromStringToValue)
}
