/*
 * Immutable holder pairing a list of option strings with a list of value strings.
 */
package com.brarono.tv.androidlib.core.util

data class GlobalSettingData(
    val options: List<String>,
    val values: List<String>
)
