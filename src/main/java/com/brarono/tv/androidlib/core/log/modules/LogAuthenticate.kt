/*
 * Logs authentication events (login, logout, state and device lock) through LogManager. Each is
 * built on the authenticate category with either a fixed page or a given one.
 */
package com.brarono.tv.androidlib.core.log.modules

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.log.LogPageUrl
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent

object LogAuthenticate {

    fun logLogin() {
        LogManager.addEvent(
            LogEvent()
                .type(CategoryType.AUTHENTICATE)
                .subType(CategorySubType.LOGIN)
                .pageUrl(LogPageUrl.LOGIN)
        )
    }

    fun logLogout() {
        LogManager.addEvent(
            LogEvent()
                .type(CategoryType.AUTHENTICATE)
                .subType(CategorySubType.LOGOUT)
                .pageUrl(LogPageUrl.SETTINGS)
        )
    }

    /**
     * Shortcut that reports the authentication state on the login page.
     */
    fun logState(error: ErrorResponse?) {
        logState(LogPageUrl.LOGIN, error)
    }

    fun logState(pageUrl: LogPageUrl, error: ErrorResponse?) {
        // success is derived from the error alone: a null error gives true and any error gives
        // false.
        val event = LogEvent()
            .type(CategoryType.AUTHENTICATE)
            .subType(CategorySubType.STATE)
            .pageUrl(pageUrl)
            .property("success", error == null)
        // A non-null error is attached as well, with the extra true flag passed to LogEvent.error.
        error?.let { event.error(error, true) }
        LogManager.addEvent(event)
    }

    /**
     * Lock events record the device type from EnvironmentConfig and the device model and serial
     * from DeviceProperties, always on the login page.
     */
    fun logLock() {
        LogManager.addEvent(
            LogEvent()
                .type(CategoryType.AUTHENTICATE)
                .subType(CategorySubType.LOCK)
                .pageUrl(LogPageUrl.LOGIN)
                .property("type", EnvironmentConfig.deviceType)
                .property("model", DeviceProperties.model)
                .property("serial", DeviceProperties.serial)
        )
    }
}
