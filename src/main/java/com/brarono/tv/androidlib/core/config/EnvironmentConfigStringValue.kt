package com.brarono.tv.androidlib.core.config

/**
 * Convenience [EnvironmentConfigValue] wrapper for [String] values.
 */
class EnvironmentConfigStringValue(key: SharedPreferenceEnvironmentConfig.Key, default: String?) :
    EnvironmentConfigValue<String?>(key, default, { it }, { it })
