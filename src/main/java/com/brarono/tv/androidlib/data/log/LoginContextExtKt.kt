package com.brarono.tv.androidlib.data.log

import be.brarono.models.LoginContext

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.LocaleUtil

@Suppress("unused")
fun LoginContext.Companion.default(): LoginContext = LoginContext(
        operatorProfileId = UserPreferences.getUserName() ?: "",
        customerId = UserPreferences.getCustomerId() ?: "",
        profileId = ProfileRepository.getInstance().profileId,
        catalogId = ProfileRepository.getInstance().catalogId,
        deviceId = UserPreferences.getDeviceId() ?: "",
        entitlementId = UserPreferences.getEntitlementId(),
        country = LocaleUtil.currentLocale.country
)
