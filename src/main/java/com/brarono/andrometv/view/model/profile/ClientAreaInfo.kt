/*
 * Groups the app name, optional version, build timestamp, environment and git hash into one value;
 * only the version may be null.
 */
package com.brarono.andrometv.view.model.profile

data class ClientAreaInfo(
    val appName: String,
    val appVersion: String?,
    val buildTimestamp: String,
    val environment: String,
    val gitHash: String
)
