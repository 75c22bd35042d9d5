/*
 * Holds the app's run-time settings: store, application type, version, device type, environment,
 * platform and OAuth client credentials. Each setting is an EnvironmentConfigValue tied to one
 * SharedPreferenceEnvironmentConfig key. Each public getter reads through it again on every
 * access, so nothing is cached in this object. initialize writes all settings in one bulkEdit call
 * and sets isInitialized. The derived flags combine the platform, the application type, the
 * Android build info, the user's customer features and the global purchase setting.
 */
package com.brarono.tv.androidlib.core.config

import android.os.Build
import be.brarono.models.CustomerFeature
import be.brarono.models.DeviceType
import be.brarono.models.PlatformType
import com.brarono.tv.androidlib.BraronoTV
import com.brarono.tv.androidlib.business.dvbc.DvbcManager
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.librarysettings.ApplicationType
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.data.librarysettings.isAndroid
import com.brarono.tv.androidlib.data.librarysettings.isAndroidTv
import com.brarono.tv.androidlib.data.librarysettings.isAndroidTvStb

/**
 * Object to configure run-time environment properties of the application.
 */

@Suppress("HasPlatformType")
object EnvironmentConfig {
    /**
     * Stored as StoreType.value and read back through StoreType.fromValue, with GOOGLE handed to
     * getValue as the default.
     */
    private val androidStoreValue = EnvironmentConfigValue(
        SharedPreferenceEnvironmentConfig.Key.ANDROID_STORE,
        StoreType.GOOGLE,
        { StoreType.fromValue(it) },
        { it.value }
    )
    /**
     * A getter rather than a stored property, so each read goes through
     * SharedPreferenceEnvironmentConfig.getValue.
     */
    val androidStore get() = androidStoreValue.value

    private val applicationTypeValue = EnvironmentConfigValue(
        SharedPreferenceEnvironmentConfig.Key.APPLICATION_TYPE,
        ApplicationType.APP,
        { ApplicationType.fromValue(it) },
        { it.value }
    )
    val applicationType get() = applicationTypeValue.value

    private val applicationVersionValue = EnvironmentConfigStringValue(
        SharedPreferenceEnvironmentConfig.Key.APPLICATION_VERSION,
        null
    )
    val applicationVersion get() = applicationVersionValue.value

    /**
     * DeviceType is written with toString and read with decode, unlike the value-based enums
     * above.
     */
    private val deviceTypeValue = EnvironmentConfigValue(
        SharedPreferenceEnvironmentConfig.Key.DEVICE_TYPE,
        DeviceType.ANDROID_TV,
        { DeviceType.decode(it) },
        { it.toString() }
    )
    val deviceType get() = deviceTypeValue.value

    private val environmentValue = EnvironmentConfigValue(
        SharedPreferenceEnvironmentConfig.Key.ENVIRONMENT,
        Environment.DEVELOP,
        { Environment.fromValue(it) },
        { it.value }
    )
    val environment get() = environmentValue.value

    private val platformValue = EnvironmentConfigValue(
        SharedPreferenceEnvironmentConfig.Key.PLATFORM,
        PlatformType.ANDROIDTV,
        { PlatformType.decode(it) },
        { it.toString() }
    )
    val platform get() = platformValue.value

    private val oauthClientIdValue = EnvironmentConfigStringValue(
        SharedPreferenceEnvironmentConfig.Key.OAUTH_INFO_CLIENT_ID,
        null
    )
    private val oauthClientSecretValue = EnvironmentConfigStringValue(
        SharedPreferenceEnvironmentConfig.Key.OAUTH_INFO_CLIENT_SECRET,
        null
    )

    /**
     * Rebuilt on each read from the two stored strings, either of which may be null; the result is
     * nullable.
     */
    val oAuthInfo get(): BraronoTV.OAuthInfo? = BraronoTV.OAuthInfo.fromValue(
        oauthClientIdValue.value,
        oauthClientSecretValue.value
    )

    /**
     * Needs both the LIVEAPP type and API level N or higher; a LIVEAPP build on API 23 gives
     * false.
     */
    val isLiveApp get() = applicationType == ApplicationType.LIVEAPP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    val isStb get() = platform.isAndroidTvStb
    /**
     * True for any platform where isAndroidTvStb is false, including platforms that are not
     * Android TV.
     */
    val isOtt get() = !isStb
    val isAndroidTvOttOrStb get() = isStb || isAndroidTvOtt
    val isAndroid get() = platform.isAndroid
    val isAndroidTvOtt get() = platform.isAndroidTv
    val isOfflineStbModeSupported get() = isStb
    /**
     * Both conditions must hold: no NO_RENT customer feature and purchases enabled in
     * GlobalSettingsManager.
     */
    val isRentingAllowed get() = !UserPreferences.customerFeatures.contains(CustomerFeature.NO_RENT)
            && GlobalSettingsManager.enablePurchases
    val isUpsellAllowed get() = isStb && !UserPreferences.customerFeatures.contains(CustomerFeature.NO_UPSELL)
    /**
     * Matches the manufacturer case-insensitively, so both "Amazon" and "AMAZON" give true.
     */
    val isFireStick get() = Build.MANUFACTURER.equals("amazon", ignoreCase = true)

    /**
     * Sends all eight settings in one map to bulkEdit, each encoded by its own value's converter;
     * deviceInfo supplies application type, version, device type and platform.
     */
    fun initialize(
        androidStore: StoreType,
        deviceInfo: BraronoTV.DeviceInfo,
        environment: Environment,
        oAuthInfo: BraronoTV.OAuthInfo
    ) {
        isInitialized = true

        SharedPreferenceEnvironmentConfig.bulkEdit(
            mapOf(
                androidStoreValue.getBulkEditPair(androidStore),
                applicationTypeValue.getBulkEditPair(deviceInfo.applicationType),
                applicationVersionValue.getBulkEditPair(deviceInfo.version),
                deviceTypeValue.getBulkEditPair(deviceInfo.deviceType),
                environmentValue.getBulkEditPair(environment),
                platformValue.getBulkEditPair(deviceInfo.platform),
                oauthClientIdValue.getBulkEditPair(oAuthInfo.clientId),
                oauthClientSecretValue.getBulkEditPair(oAuthInfo.clientSecret)
            )
        )
    }

    /**
     * The && chain reaches DvbcManager.isDvbcAllowed only when the device is an STB and the
     * customer is MELITA.
     */
    fun isMelitaSTBWithDvbcAllowed(customer: Environment.Customer): Boolean {
        return isStb && customer == Environment.Customer.MELITA && DvbcManager.isDvbcAllowed()
    }

    /**
     * Only initialize can set this, and nothing in this object sets it back to false.
     */
    var isInitialized: Boolean = false
        private set
}
