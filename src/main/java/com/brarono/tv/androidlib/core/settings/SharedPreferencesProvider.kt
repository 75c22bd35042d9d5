/*
 * Lazily opens one app-wide SharedPreferences file from the application context and caches both it
 * and a single Editor. As a result, every caller of getEditor shares the same editor instance.
 */
package com.brarono.tv.androidlib.core.settings

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

object SharedPreferencesProvider {

    private var preferences: SharedPreferences? = null

    private var editor: SharedPreferences.Editor? = null

    private const val SHARED_PREFS_NAME = "NebulaPreferences"

    @SuppressLint("WrongConstant")
    fun getPreferences(): SharedPreferences {
        if (preferences == null) {
            // Throws if ApplicationContextProvider.context is still null, so the first call must
            // come after that context is set.
            preferences = ApplicationContextProvider.context!!.getSharedPreferences(SHARED_PREFS_NAME,
                Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)
        }
        return preferences!!
    }

    fun getEditor(): SharedPreferences.Editor {
        if (editor == null) {
            editor = getPreferences().edit()
        }
        return editor!!
    }
}
