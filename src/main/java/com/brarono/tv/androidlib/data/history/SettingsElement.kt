/*
 * Holds one per-device setting as name, value and device strings, with Moshi's generated adapter
 * for JSON. Name and device lookups ignore case. The numeric getters fall back to a caller's
 * default when the value is missing or not a number. fromSettingElement copies a model setting and
 * binds it to the given device id.
 */
package com.brarono.tv.androidlib.data.history

import be.brarono.models.SettingElement

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SettingsElement() {

    //--------------------------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------------------------

    var device: String? = null

    var name: String? = null

    var value: String? = null

    //--------------------------------------------------------------------------------------------
    // Public
    //--------------------------------------------------------------------------------------------

    fun isName(name: String): Boolean {
        // A null name gives false; "Alias" matches "alias".
        return this.name?.equals(name, true) == true
    }

    fun isValidForDevice(device: String): Boolean {
        // Needs both name and value present and a case-insensitive device match; a null device
        // never matches.
        return value != null && name != null && this.device?.equals(device, true) == true
    }

    fun getIntegerValue(defaultValue: Int): Int {
        // "15" gives 15, while "15m", an out-of-range number or null gives defaultValue.
        return value?.toIntOrNull() ?: defaultValue
    }

    fun getLongValue(defaultValue: Long): Long {
        return value?.toLongOrNull() ?: defaultValue
    }

    //--------------------------------------------------------------------------------------------
    // Companion Object
    //--------------------------------------------------------------------------------------------

    companion object {

        /**
         * Only name and value are copied from the model; device always comes from deviceId.
         */
        fun fromSettingElement(settingElement: SettingElement, deviceId: String): SettingsElement {
            return SettingsElement().apply {
                name = settingElement.name
                value = settingElement.value
                this.device = deviceId
            }
        }

    }

}
