/*
 * Holds process-wide device state. It lazily builds a display name and SDK version from Build, and
 * tracks an offline flag that announces each real change on the default EventBus. It also checks
 * whether a given box is this device.
 */
package com.brarono.tv.androidlib.core.util

import android.os.Build
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.event.device.DeviceOfflineEvent
import com.brarono.tv.androidlib.event.device.DeviceOnlineEvent
import org.greenrobot.eventbus.EventBus

object DeviceUtil {

    val deviceName: String by lazy { "${Build.MANUFACTURER} ${Build.MODEL}" }
    val osVersion: String by lazy { Build.VERSION.SDK_INT.toString() }

    /**
     * Only a real change of the flag posts an event, so subscribers get one DeviceOfflineEvent or
     * DeviceOnlineEvent per transition.
     */
    var isOffline: Boolean = false
        set(isOffline) {
            // Set only on change
            if (field == isOffline) {
                return
            }
            field = isOffline
            EventBus.getDefault().post(getDeviceEvent(isOffline))
        }

    fun isThisDevice(box: STB?): Boolean {
        // When the app is not running as an STB, deviceId is null. The check then returns true
        // only when the box or its id is null.
        val deviceId = if (EnvironmentConfig.isStb) UserPreferences.deviceId else null
        return box?.id == deviceId
    }

    private fun getDeviceEvent(becomesOffline: Boolean): Any {
        return if (becomesOffline) DeviceOfflineEvent() else DeviceOnlineEvent()
    }
}
