/*
 * Stores and reads one flag recording whether a DVB-C scan succeeded, using the preferences file
 * cached by SharedPreferencesProvider.
 */
package com.brarono.tv.androidlib.core.settings

object DvbcSharedPreferences {

    private const val DVBC_SCAN_SUCCESS_PROPERTY = "DVBC_SCAN_SUCCESS_PROPERTY"

    fun setDvbcScanSuccess(value: Boolean) {
        SharedPreferencesProvider.getEditor().putBoolean(DVBC_SCAN_SUCCESS_PROPERTY, value).apply()
    }

    /**
     * Reads false until a value has been written.
     */
    fun getDvbcScanSuccess(): Boolean =
        SharedPreferencesProvider.getPreferences().getBoolean(DVBC_SCAN_SUCCESS_PROPERTY, false)
}
