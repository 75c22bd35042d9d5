package com.brarono.tv.androidlib.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object IntentUtil {

    /**
     * Opens the system settings page of this app.
     */
    fun getIntentForSettings(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
