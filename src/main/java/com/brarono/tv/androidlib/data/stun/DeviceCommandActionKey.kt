/*
 * Key action payload with an optional KeyCode and an optional list of string flags.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.KeyCode
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionKey: DeviceCommandAction() {
    var keyCode: KeyCode? = null
    var flags: List<String>? = null
}
