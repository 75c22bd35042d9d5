/*
 * Backend switch action payload carrying one optional location string, null until set.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionBackendSwitch: DeviceCommandAction() {
    var location: String? = null
}
