package com.brarono.tv.androidlib.util.drm

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

/**
 * Where the DRMtoday licences come from: the staging or the production licence server,
 * as the global setting drmTodayUseStagingLicense chooses.
 */
object DrmTodayConfig {

    object License {
        private const val PRODUCTION_URL = "https://lic.drmtoday.com"
        private const val STAGING_URL = "https://lic.staging.drmtoday.com"

        val url: String
            get() = if (GlobalSettingsManager.drmTodayUseStagingLicense) STAGING_URL else PRODUCTION_URL
    }
}
