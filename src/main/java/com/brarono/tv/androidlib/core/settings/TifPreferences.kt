/*
 * Reads and writes values in three separate preference files named by TifPreferencesProvider:
 * per-key browsable flags, recurring-runner longs and general ints. Each setter opens a fresh
 * editor and writes asynchronously with apply.
 */
package com.brarono.tv.androidlib.core.settings

import com.brarono.tv.androidlib.core.settings.TifPreferencesProvider.SHARED_PREF_BROWSABLE
import com.brarono.tv.androidlib.core.settings.TifPreferencesProvider.SHARED_PREF_RECURRING_RUNNER

object TifPreferences {
    fun addBrowsable(key: String?, browsable: Boolean) {
        TifPreferencesProvider.getEditor(SHARED_PREF_BROWSABLE).putBoolean(key, browsable).apply()
    }

    fun removeBrowsable(key: String?) {
        TifPreferencesProvider.getEditor(SHARED_PREF_BROWSABLE).remove(key).apply()
    }

    /**
     * A key that was never stored reads as false.
     */
    fun getBrowsable(key: String?): Boolean =
        TifPreferencesProvider.getPreferences(SHARED_PREF_BROWSABLE).getBoolean(key, false)

    /**
     * Returns every entry in the browsable file, cast to a map of Boolean values as written by
     * addBrowsable.
     */
    fun getAllBrowsable(): MutableMap<String, Boolean> =
        TifPreferencesProvider.getPreferences(SHARED_PREF_BROWSABLE).all as MutableMap<String, Boolean>

    fun getRecurringRunner(key: String, defaultValue: Long): Long =
        TifPreferencesProvider.getPreferences(SHARED_PREF_RECURRING_RUNNER).getLong(key, defaultValue)

    fun setRecurringRunner(key: String, value: Long) {
        TifPreferencesProvider.getEditor(SHARED_PREF_RECURRING_RUNNER).putLong(key, value).apply()
    }

    /**
     * General int values live in the file named by the SHARED_PREFS_NAME constant, which is
     * separate from SharedPreferencesProvider's file.
     */
    fun getInt(key: String, defaultValue: Int): Int =
        TifPreferencesProvider.getPreferences(TifPreferencesProvider.SHARED_PREFS_NAME).getInt(key, defaultValue)

    fun setInt(key: String, value: Int) {
            TifPreferencesProvider.getEditor(TifPreferencesProvider.SHARED_PREFS_NAME)
                .putInt(key, value)
                .apply()
    }

}
