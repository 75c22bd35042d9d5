/*
 * Builds ApplicationInfo for this app from app_name, the package version name and the version code
 * as text.
 */
@file:JvmName("ApplicationInfoExtKt")

package com.brarono.tv.androidlib.data.log

import android.os.Build
import be.brarono.models.ApplicationInfo
import com.brarono.tv.androidlib.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider

fun ApplicationInfo.Companion.default(): ApplicationInfo {
    // With no application context yet, it returns three empty strings rather than failing.
    val applicationContext = ApplicationContextProvider.context ?: return ApplicationInfo("", "", "")

    val pInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)

    val versionCode: String
    // longVersionCode exists from API 28; older releases fall back to the int versionCode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        versionCode = pInfo.longVersionCode.toString()
    } else {
        versionCode = pInfo.versionCode.toString()
    }

    return ApplicationInfo(
        applicationContext.getString(R.string.app_name),
        pInfo.versionName,
        versionCode
    )
}
