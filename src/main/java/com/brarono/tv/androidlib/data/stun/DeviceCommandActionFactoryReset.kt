/*
 * Factory reset action payload with a required raw level number.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.util.ResetLevels
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceCommandActionFactoryReset(@Json(name = "level") internal var _level: Int): DeviceCommandAction() {

    /**
     * Resolved on first read and then cached, so later assignments to _level do not change it.
     */
    val level: ResetLevels? by lazy { ResetLevels.fromValue(_level) }

}
