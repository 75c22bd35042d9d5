/*
 * Decides whether adult content may be shown, and how pages and filters treat it. Device
 * permission combines the build type, customer features, a server-side website setting and
 * per-store global flags, while adult mode itself lasts until an end timestamp stored in
 * preferences. checkPageAdultMode and checkCmsFilterAdultMode turn page flags into an Adult value,
 * which adultTest then applies to single items. On OTT builds the permission reads the website
 * flag last stored by requestAdultModeWebsite.
 */
package com.brarono.tv.androidlib.util

import be.brarono.models.Adult
import be.brarono.models.CmsPageProperty
import be.brarono.models.CustomerFeature

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.librarysettings.StoreType
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.setting.SettingRepository

object AdultManager {

    /**
     * When true, pages that disallow adult content get Adult.ANY instead of Adult.FALSE in
     * checkPageAdultMode.
     */
    var adultFilterActive = false

    val adultAllowedOnThisDevice: Boolean
        get() = when {
            // Plain Android builds never allow adult content; STB and all other builds use their
            // own rules.
            EnvironmentConfig.isAndroid -> false
            EnvironmentConfig.isStb -> adultAllowedStb
            else -> adultAllowedOtt
        }

    private val adultAllowedStb: Boolean
        get() {
            // The NO_ADULT customer feature overrides the global flag, and STB uses the Google
            // flag whatever the store.
            if (UserPreferences.customerFeatures.contains(CustomerFeature.NO_ADULT)) return false
            return GlobalSettingsManager.showAdultContentGoogle
        }

    private val adultAllowedOtt: Boolean
        get() {
            val customerFeatures = UserPreferences.customerFeatures

            if (customerFeatures.contains(CustomerFeature.NO_ADULT)) return false
            if (!UserPreferences.adultModeWebsite) return false

            // Stores other than Google or Amazon never get adult content.
            return when (EnvironmentConfig.androidStore) {
                StoreType.GOOGLE -> GlobalSettingsManager.showAdultContentGoogle
                StoreType.AMAZON -> GlobalSettingsManager.showAdultContentAmazon
                else -> false
            }
        }

    /**
     * True only while the stored end time is in the future, e.g. end 1000 and now 900 gives true.
     */
    val inAdultMode: Boolean
        get() = UserPreferences.adultModeEndTime > DateUtil.currentTimeMillis()

    suspend fun requestAdultModeWebsite() {
        // Only Android TV OTT builds fetch the setting; the others keep the stored value.
        if (!EnvironmentConfig.isAndroidTvOtt) return

        val repo = SettingRepository.getInstance()

        // The text is parsed with toBoolean, so only "true" in any letter case enables it, and a
        // failed request clears the flag.
        when (val resp = repo.getCustomerSetting("androidtv_adult_mode_allowed")) {
            is Response.Success -> UserPreferences.adultModeWebsite = resp.data.toBoolean()
            is Response.Error -> UserPreferences.adultModeWebsite = false
        }
    }

    /**
     * Without device permission and active adult mode every page gets FALSE. Otherwise adultPage
     * gives TRUE, adultAllowed false without an active filter gives FALSE, and anything else gives
     * ANY.
     */
    fun checkPageAdultMode(
        adultPage: Boolean,
        adultAllowed: Boolean?,
    ) = if (adultAllowedOnThisDevice && inAdultMode) {
        when {
            adultPage -> Adult.TRUE
            adultAllowed == false && !adultFilterActive -> Adult.FALSE
            else -> Adult.ANY
        }
    } else Adult.FALSE

    /**
     * Function to check whether content is adult or not and display the correct adult mode
     * @return Adult
     * @param pageProperties of all cms properties we get from the PageProperties
     */
    fun getAdult(pageProperties: List<CmsPageProperty>) = checkPageAdultMode(
        adultPage = pageProperties.contains(CmsPageProperty.ADULT_REQUIRED),
        adultAllowed = pageProperties.contains(CmsPageProperty.ALLOW_ADULT),
    )

    /**
     * Unlike checkPageAdultMode, this ignores device permission and adult mode.
     */
    fun checkCmsFilterAdultMode(
        adultPage: Boolean,
        cmsAdultAllowed: Boolean,
    ) = when {
        adultPage -> Adult.TRUE
        cmsAdultAllowed -> Adult.ANY
        else -> Adult.FALSE
    }

    /**
     * ANY passes every item, FALSE only non-adult items, TRUE only adult items.
     */
    fun adultTest(adultMode: Adult, isAdult: Boolean) = when (adultMode) {
        Adult.ANY -> true
        Adult.FALSE -> !isAdult
        Adult.TRUE -> isAdult
    }

    /**
     * Non-adult shows are always watchable; adult shows need active adult mode and device
     * permission.
     */
    fun canWatchShow(isAdultShow: Boolean) = !isAdultShow || (inAdultMode && adultAllowedOnThisDevice)
}
