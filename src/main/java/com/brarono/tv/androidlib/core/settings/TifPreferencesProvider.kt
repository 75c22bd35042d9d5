/*
 * Opens a named SharedPreferences file on every call instead of caching it, and hands out a new
 * Editor each time. The constants below name the files TifPreferences uses.
 */
package com.brarono.tv.androidlib.core.settings

import android.content.Context
import android.content.SharedPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

object TifPreferencesProvider {

    fun getPreferences(file: String): SharedPreferences {
        // Throws when ApplicationContextProvider.context is null.
        return ApplicationContextProvider.context!!.getSharedPreferences(file,
            Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)
    }

    fun getEditor(file: String): SharedPreferences.Editor =
        getPreferences(file).edit()

    const val SHARED_PREF_BROWSABLE = "SHARED_PREF_BROWSABLE"
    const val SHARED_PREF_RECURRING_RUNNER = "SHARED_PREF_RECURRING_RUNNER"
    const val SHARED_PREFS_NAME = "SHARED_PREFS_NAME"
}
