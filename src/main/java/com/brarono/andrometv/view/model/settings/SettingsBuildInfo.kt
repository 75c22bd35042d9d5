/*
 * Immutable data holder grouping version name, version code, git hash and build timestamp.
 */
package com.brarono.andrometv.view.model.settings

data class SettingsBuildInfo(
    val versionName: String,
    val versionCode: Int,
    val gitHash: String,
    val buildTimestamp: String,
)
