/*
 * Derives the Authorization header value from the stored session id: "Bearer " followed by the id,
 * or null when the id is null or empty.
 */
package com.brarono.tv.androidlib.core.net

import com.brarono.tv.androidlib.core.settings.UserPreferences

object NetworkUtil {

    @Suppress("PropertyName")
    val TAG = javaClass.simpleName

    fun getAuthorization(): String? {
        val sessionId = UserPreferences.sessionId

        return if (!sessionId.isNullOrEmpty()) "Bearer $sessionId"
        else null
    }
}
