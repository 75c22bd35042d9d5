/*
 * Expands `${...}` placeholders in a ribbon URL template into concrete values. Time tokens use 1,
 * 5 or 10 minute steps. Page, adult, focus and extra data come from the caller. Session, profile,
 * catalog, device and platform values are read from global settings and repositories. `replace`
 * runs a fixed sequence of contains/replace checks over one working string, each replacing every
 * occurrence of its token, then logs and returns the result. Tokens it does not list are left
 * untouched.
 */
package com.brarono.tv.androidlib.repository.cms

import be.brarono.models.Adult
import be.brarono.models.FocusType
import be.brarono.models.RibbonExtraDataType

import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.util.log.Log

import java.time.Instant

object RibbonUrlReplacer {
    private val TAG = RibbonUrlReplacer::class.java.simpleName

    /**
     * Keeps no state between calls and builds a new string at each step. For example
     * `"list?p=${page}&q=${page}"` with page 3 becomes `"list?p=3&q=3"`.
     */
    fun replace(
        url: String,
        page: Int,
        adult: Adult,
        focus: FocusType,
        extraData: RibbonExtraDataType
    ): String {
        // Read once, so every time token in one URL is derived from the same instant rather than
        // from separate clock reads.
        val now = DateUtil.currentInstant()
        var replaceUrl = url

        // Replace now with time truncated to 1-min accuracy
        if (replaceUrl.contains(("\${now:M1}"))) {
            val nowTruncated = getTruncatedUTCTimeString(now, 1)
            replaceUrl = replaceUrl.replace("\${now:M1}", nowTruncated)
        }
        // Replace now with time truncated to 5-min accuracy
        if (replaceUrl.contains(("\${now:M5}"))) {
            val nowTruncated = getTruncatedUTCTimeString(now, 5)
            replaceUrl = replaceUrl.replace("\${now:M5}", nowTruncated)
        }
        // Replace now with time truncated to 10-min accuracy
        if (replaceUrl.contains(("\${now:M10"))) {
            val nowTruncated = getTruncatedUTCTimeString(now, 10)
            replaceUrl = replaceUrl.replace("\${now:M10}", nowTruncated)
        }
        // Replace adult
        if (replaceUrl.contains(("\${adult}"))) {
            replaceUrl = replaceUrl.replace("\${adult}", adult.toString())
        }
        // Replace page
        if (replaceUrl.contains(("\${page}"))) {
            replaceUrl = replaceUrl.replace("\${page}", page.toString())
        }
        // Replace entitlement ID
        if (replaceUrl.contains(("\${entitlementId}"))) {
            // A missing entitlement ID becomes an empty string, so `"e=${entitlementId}"` turns
            // into `"e="` rather than `"e=null"`. The catalog and profile IDs below follow the
            // same rule.
            replaceUrl = replaceUrl.replace("\${entitlementId}", UserPreferences.entitlementId ?: "")
        }
        // Replace catalog ID
        if (replaceUrl.contains(("\${catalogId}"))) {
            replaceUrl = replaceUrl.replace("\${catalogId}", ProfileRepository.getInstance().getCatalogId() ?: "")
        }
        // Replace profile ID
        if (replaceUrl.contains(("\${profileId}"))) {
            replaceUrl = replaceUrl.replace("\${profileId}", ProfileRepository.getInstance().getProfileId() ?: "")
        }
        // Replace user logged in boolean
        if (replaceUrl.contains(("\${loggedIn}"))) {
            // Only the presence of a session ID is checked; any non-null value yields `"true"`.
            replaceUrl = replaceUrl.replace("\${loggedIn}", if (UserPreferences.sessionId != null) "true" else "false")
        }
        // Replace deviceType
        if (replaceUrl.contains(("\${deviceType}"))) {
            replaceUrl = replaceUrl.replace("\${deviceType}", EnvironmentConfig.deviceType.toString())
        }
        // Replace platformType
        if (replaceUrl.contains(("\${platformType}"))) {
            replaceUrl = replaceUrl.replace("\${platformType}", EnvironmentConfig.platform.toString())
        }
        // Replace extraData
        if (replaceUrl.contains(("\${extraData}"))) {
            replaceUrl = replaceUrl.replace("\${extraData}", extraData.toString())
        }
        // Replace actionFilter
        if (replaceUrl.contains(("\${actionFilter}"))) {
            // A new ActionFilter is built on every call, so the value reflects the current device
            // defaults at expansion time.
            replaceUrl = replaceUrl.replace("\${actionFilter}", ActionFilter().addDefaultForCurrentDevice().toString())
        }
        // Replace focusType
        if (replaceUrl.contains(("\${focusType}"))) {
            replaceUrl = replaceUrl.replace("\${focusType}", focus.toString())
        }

        // Logs the fully expanded URL, including any profile, catalog or entitlement IDs
        // substituted into it.
        Log.d(TAG, "Replaced url: $replaceUrl")
        return replaceUrl
    }

    /**
     * Chains DateUtil's UTC truncation to the given minute step with its formatter, so all three
     * time tokens share one output format.
     */
    private fun getTruncatedUTCTimeString(time: Instant, truncateMinutes: Int): String {
        val nowTruncated = DateUtil.truncateMinutesInUTC(time, truncateMinutes)
        return DateUtil.formatYearMonthDayHourMinuteUTC(nowTruncated)
    }
}
