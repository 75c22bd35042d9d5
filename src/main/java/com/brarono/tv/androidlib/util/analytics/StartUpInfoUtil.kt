/*
 * Builds one snapshot of the device model, Android build and OS versions, kernel and firmware
 * versions. It also carries the network and intent details supplied by the caller. getStartUpInfo
 * reads these values each time it is called and returns them as an immutable data record.
 */
package com.brarono.tv.androidlib.util.analytics

import android.os.Build
import com.brarono.tv.androidlib.core.log.NetworkInformation
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.DeviceUtil

object StartUpInfoUtil {
    fun getStartUpInfo(
        networkInfo: NetworkInformation?,
        intentInfo: StartUpIntentInfo?,
    ): StartUpInfo {
        // The model comes from DeviceProperties and falls back to Build.MODEL when that is null.
        // The kernel version comes from the JVM "os.version" property, or an empty string if the
        // property is absent.
        return StartUpInfo(
            model = DeviceProperties.model ?: Build.MODEL,
            product = Build.PRODUCT,
            manufacturer = Build.MANUFACTURER,
            versionRelease = Build.VERSION.RELEASE,
            versionSdk = DeviceUtil.osVersion,
            androidBuildString = Build.DISPLAY,
            kernelVersion = System.getProperty("os.version") ?: "",
            firmwareVersion = DeviceProperties.firmwareVersion,
            networkInfo = networkInfo,
            intentInfo = intentInfo,
        )
    }

    /**
     * Firmware version, network info and intent info may be null; every other field is a non-null
     * string.
     */
    data class StartUpInfo(
        val model: String,
        val product: String,
        val manufacturer: String,
        val versionRelease: String,
        val versionSdk: String,
        val androidBuildString: String,
        val kernelVersion: String,
        val firmwareVersion: String?,
        val networkInfo: NetworkInformation?,
        val intentInfo: StartUpIntentInfo?,
    )

    /**
     * Every field is nullable, so callers can leave out any intent detail that is missing.
     */
    data class StartUpIntentInfo(
        val referrer: String?,
        val extraInfo: String?,
        val actionType: String?,
        val uri: String?,
    )
}
