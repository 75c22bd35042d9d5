/*
 * Supplies FLAG_IMMUTABLE on API 23 and above, or no flag on older versions, computed once on
 * first access.
 */
package com.brarono.tv.androidlib.util

import android.app.PendingIntent
import android.os.Build

object PendingIntentUtil {

    val immutableFlag by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            0
        }
    }
}
