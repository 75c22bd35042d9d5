/*
 * Debug logging action payload with an optional ClientDebugLevel and an optional seconds count,
 * both null until set.
 */
package com.brarono.tv.androidlib.data.stun

import be.brarono.models.ClientDebugLevel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionDebugLogging: DeviceCommandAction() {
    var level: ClientDebugLevel? = null
    var seconds: Int? = null
}
