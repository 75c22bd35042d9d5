/*
 * Maps device facts such as model, serial, chip id and firmware to shared-preference keys, and
 * exposes each as a nullable read-only getter. backendSwitchedURL is the only writable entry. The
 * object also derives a keyed hash from device identifiers and normalises model names.
 */
package com.brarono.tv.androidlib.core.util

import java.util.Locale

object DeviceProperties: SharedPreferenceProperties<DeviceProperties.Key>() {

    @Suppress("EnumEntryName")
    enum class Key(override val property: String) : HasProperty {
        MODEL("DEVICE_MODEL_PROPERTY"),
        OS_VERSION("MODEL_OS_VERSION"),
        SERIAL("DEVICE_SERIAL_PROPERTY"),
        CHIP_ID("DEVICE_CHIP_ID_PROPERTY"),
        UNIQUE_ID("DEVICE_UNIQUE_ID_PROPERTY"),
        MAC_ADDRESS("MAC_ADDRESS_PROPERTY"),
        FIRMWARE_VERSION("FIRMWARE_VERSION_PROPERTY"),
        BACKEND_SWITCHED_URL("BACKEND_SWITCHED_URL")
    }

    var backendSwitchedURL: String?
        get() = getString(Key.BACKEND_SWITCHED_URL)
        set(value) = setString(Key.BACKEND_SWITCHED_URL, value)

    val serial: String? get() = getString(Key.SERIAL)
    val model: String? get() = getString(Key.MODEL)
    val osSdkVersion: String? get() = getString(Key.OS_VERSION)
    val chipId: String? get() = getString(Key.CHIP_ID)
    val uniqueId: String? get() = getString(Key.UNIQUE_ID)
    val firmwareVersion: String? get() = getString(Key.FIRMWARE_VERSION)
    val macAddress: String? get() = getString(Key.MAC_ADDRESS)

    /**
     * uniqueId is not part of the concatenated value; it is passed to Crypto.hmacSha256 as a
     * separate first argument.
     */
    fun getHash(model: String, serial: String, chipId: String, uniqueId: String, clientId: String): String {
        // The concatenation order must stay model, serial, chipId, clientId, or the hash changes
        // for the same inputs.
        val value = model + serial + chipId + clientId
        return Crypto.hmacSha256(uniqueId, value)
    }

    // Removing blank spaces and also using lowerCase
    fun getCorrectFormatModel(model: String): String {
        // \p{Z} also catches Unicode separators that \s misses, such as the no-break space.
        // Locale.ROOT keeps the lowercasing independent of the device locale. For example, "Smart
        // TV X1" becomes "smarttvx1".
        return model.replace("[\\s\\p{Z}]+".toRegex(), "").trim().toLowerCase(Locale.ROOT)
    }
}
