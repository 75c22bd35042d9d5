/*
 * Builds DeviceInfo from stored preferences and device properties; a null device id, model or OS
 * version becomes an empty string, while serial and platform pass through unchanged.
 */
@file:JvmName("DeviceInfoExtKt")

package com.brarono.tv.androidlib.data.log

import be.brarono.models.DeviceInfo
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DeviceProperties

fun DeviceInfo.Companion.default() = DeviceInfo(
    deviceId = UserPreferences.deviceId ?: "",
    model = DeviceProperties.model ?: "",
    serial = DeviceProperties.serial,
    platform = EnvironmentConfig.platform,
    os = DeviceProperties.osSdkVersion ?: ""
)
