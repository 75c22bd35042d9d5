/*
 * Records a throwable as a non-fatal exception through the Firebase Crashlytics singleton.
 */
package com.brarono.tv.util.log

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsLogger {

    fun logToCrashLytics(error: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(error)
    }
}
