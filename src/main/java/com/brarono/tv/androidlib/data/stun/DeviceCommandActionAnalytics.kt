/*
 * Analytics action payload with an optional seconds count and an optional list of AnalyticsElement
 * categories, both null until set.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionAnalytics: DeviceCommandAction() {
    var seconds: Int? = null
    var categories: List<AnalyticsElement>? = null
}
