/*
 * Runs the library's one-time setup. init stores the environment config and the device properties,
 * then starts the TV input framework managers. Those managers start only for a live app and only
 * once, guarded by a flag. stopTifManagers clears that flag so the managers can be started again.
 * DeviceInfo, StbInfo and OAuthInfo carry the caller's device and credential data into this setup.
 */
package com.brarono.tv.androidlib

import android.os.Build
import be.brarono.models.DeviceType
import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.DeviceProperties
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.util.extensions.isNotNullOrEmpty
import com.brarono.tv.androidlib.util.thread.NamedThreadFactory
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

object BraronoTV {
    data class DeviceInfo(
        val deviceType: DeviceType,
        val platform: PlatformType,
        val version: String?,
        val applicationType: ApplicationType,
        val model: String = Build.MODEL,
        val osSdkVersion: String = DeviceUtil.osVersion,
        val stbInfo : StbInfo? = null
    )

    data class StbInfo(
        val serial: String,
        val chipId: String,
        val uniqueId: String,
        val macAddress: String,
        val firmwareVersion: String?
    )

    data class OAuthInfo(
        val clientId: String,
        val clientSecret: String
    ) {
        companion object {
            /**
             * Returns null unless both values are non-null and non-empty, so a blank id or secret
             * yields no OAuthInfo.
             */
            fun fromValue(clientId: String?, clientSecret: String?): OAuthInfo? {
                return if (clientId.isNotNullOrEmpty() && clientSecret.isNotNullOrEmpty()) {
                    OAuthInfo(clientId, clientSecret)
                } else null
            }
        }
    }

    /**
     * True while the managers are running. initTifManagers sets it after it finds a context, and
     * stopTifManagers clears it.
     */
    private var mTifInitialized = false

    fun init(
        deviceInfo: DeviceInfo,
        environment: Environment,
        oAuthInfo: OAuthInfo,
        androidStore: StoreType
    ) {
        // The config must be stored first because initTifManagers reads
        // EnvironmentConfig.isLiveApp to decide whether to start anything.
        storeEnvironmentConfig(androidStore, environment, oAuthInfo, deviceInfo)
        storeDeviceProperties(deviceInfo)
        initTifManagers()
    }

    fun initTifManagers() {
        if (!EnvironmentConfig.isLiveApp || mTifInitialized) {
            return
        }

        // Without an application context this returns before the flag is set, so a later call can
        // still start the managers.
        val context = ApplicationContextProvider.context ?: return
        mTifInitialized = true

        // A single background thread named tv-app-db is handed to ChannelDataManager for its work.
        val tvInputManagerHelperThreadPoolExecutor =
            Executors.newSingleThreadExecutor(NamedThreadFactory("tv-app-db"))
        TvInputManagerHelper.initTvInputManagerHelper(WeakReference(context))
        ChannelDataManager.initChannelDataManager(
            context,
            tvInputManagerHelperThreadPoolExecutor,
            context.contentResolver
        )

        // This runs only after the helper is initialized, and the ?. call skips the update when no
        // ratings manager is returned.
        TvInputManagerHelper.getContentRatingsManager()?.update()
    }

    /**
     * Clearing the flag lets a later initTifManagers call build both managers again.
     */
    fun stopTifManagers() {
        mTifInitialized = false
        TvInputManagerHelper.stop()
        ChannelDataManager.stop()
    }

    private fun storeDeviceProperties(device: DeviceInfo) {
        val stbInfo = device.stbInfo
        // When StbInfo is missing, the five set-top-box keys are sent as null, while model and OS
        // version always carry a value.
        DeviceProperties.bulkEdit(
            mapOf(
                DeviceProperties.Key.MODEL to device.model,
                DeviceProperties.Key.OS_VERSION to device.osSdkVersion,
                DeviceProperties.Key.SERIAL to stbInfo?.serial,
                DeviceProperties.Key.MAC_ADDRESS to stbInfo?.macAddress,
                DeviceProperties.Key.UNIQUE_ID to stbInfo?.uniqueId,
                DeviceProperties.Key.CHIP_ID to stbInfo?.chipId,
                DeviceProperties.Key.FIRMWARE_VERSION to stbInfo?.firmwareVersion

            )
        )
    }

    private fun storeEnvironmentConfig(
        androidStore: StoreType,
        environment: Environment,
        oAuthInfo: OAuthInfo,
        deviceInfo: DeviceInfo
    ) {

        EnvironmentConfig.initialize(androidStore, deviceInfo, environment, oAuthInfo)
    }
}
