/*
 * Adds a default factory for LoginContext that reads identity fields from UserPreferences and
 * ProfileRepository at call time; a missing user name, customer id or device id becomes an empty
 * string, entitlement id passes through unchanged, and country comes from the current locale.
 */
package com.brarono.tv.androidlib.data.log

import be.brarono.models.LoginContext

import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.util.LocaleUtil

@Suppress("unused")
fun LoginContext.Companion.default(): LoginContext = LoginContext(
        userId = UserPreferences.userName ?: "",
        customerId = UserPreferences.customerId ?: "",
        profileId = ProfileRepository.getInstance().getProfileId(),
        catalogId = ProfileRepository.getInstance().getCatalogId(),
        deviceId = UserPreferences.deviceId ?: "",
        entitlementId = UserPreferences.entitlementId,
        countryCode = LocaleUtil.currentLocale.country
)
