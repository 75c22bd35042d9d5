package com.brarono.tv.androidlib.util

import android.content.Context
import android.content.pm.PackageManager

object ApplicationInfoUtil {

    /**
     * The version name of the installed app ("" when the package manager does not know it).
     */
    fun getApplicationVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
