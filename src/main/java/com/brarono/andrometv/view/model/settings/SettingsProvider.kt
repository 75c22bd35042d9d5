/*
 * Builds the setting rows for the settings screens. Each category method reads options from
 * GlobalSettingsManager and current choices from UserPreferences or the customer settings
 * repository, then wraps them in a SettingsCategory. A category that should not be shown is
 * returned empty rather than null. The profile methods return flat lists instead of categories,
 * and the edit-profile list uses the public keys so that edited values can be matched back. The
 * suspend methods fetch customer settings, so they must run from a coroutine.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.andrometv.view.model.profile.ClientAreaInfo
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.profile.Catalog
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.repository.setting.SettingRepository
import com.brarono.tv.androidlib.util.extensions.takeIfNotEmpty
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

internal object SettingsProvider {

    /**
     * These keys let callers tell which edit-profile row a change belongs to.
     */
    const val SETTINGS_KEY_PROFILE_NAME = "PROFILE_NAME"
    const val SETTINGS_KEY_CATALOG_SELECTION = "CATALOG_SELECTION"

    /**
     * The repository instance is resolved once, when this object is first accessed.
     */
    private val settingsRepository = SettingRepository.getInstance()

    fun createSettingsUrls(): SettingsUrl {
        return SettingsUrl(
            changePasswordUrl = GlobalSettingsManager.clientAreaChangePasswordUrl,
            customerInvoicesUrl = GlobalSettingsManager.clientAreaCustomerInvoicesUrl,
            faqUrl = GlobalSettingsManager.clientAreaFaqUrl,
            privacyUrl = GlobalSettingsManager.privacyUrl
        )
    }

    /**
     * Each ListSettingOption takes the stored key first and the displayed label second.
     */
    fun getNpvrSettings(): SettingsCategory {
        val beforeOptions = with(GlobalSettingsManager.recordingBeforeTimeData) {
            // The zip pairs each label with the value at the same index and drops unmatched
            // extras. For example, labels [A, B, C] with values [1, 2] give two options, keyed 1
            // and 2.
            options.zip(values)
                .map { (option, value) -> Setting.ListSetting.Companion.ListSettingOption(value, option) }
                .toImmutableList()
        }
        val afterOptions = with(GlobalSettingsManager.recordingAfterTimeData) {
            options.zip(values)
                .map { (option, value) -> Setting.ListSetting.Companion.ListSettingOption(value, option) }
                .toImmutableList()
        }
        // The key strings must match the keys the screen uses when saving a change. The row order
        // here is the display order.
        val settings = persistentListOf<Setting>(
            Setting.ListSetting(
                title = Translation.detailRecordingEpisodes,
                key = "recording_episodes",
                currentOptionKey = UserPreferences.recordingEpisode,
                options = persistentListOf(
                    Setting.ListSetting.Companion.ListSettingOption(
                        "this_episode",
                        Translation.detailRecordingThisEpisode
                    ),
                    Setting.ListSetting.Companion.ListSettingOption(
                        "this_season",
                        Translation.detailRecordingThisSeason
                    ),
                    Setting.ListSetting.Companion.ListSettingOption(
                        "this_series",
                        Translation.detailRecordingThisSeries
                    )
                )
            ),
            Setting.ListSetting(
                title = Translation.detailRecordingChangeRecOptionBefore,
                key = "recording_before_time",
                currentOptionKey = UserPreferences.recordingBeforeTime,
                options = beforeOptions
            ),
            Setting.ListSetting(
                title = Translation.detailRecordingChangeRecOptionAfter,
                key = "recording_after_time",
                currentOptionKey = UserPreferences.recordingAfterTime,
                options = afterOptions
            ),
            Setting.BooleanSetting(
                title = Translation.detailRecordingDeleteProtected,
                key = "recording_delete_protection",
                value = UserPreferences.recordingDeleteProtected
            )
        )
        return SettingsCategory(SettingsCategoryType.NPVR, settings)
    }

    /**
     * The category stays empty unless there is a real choice. That means at least two recording
     * devices and a non-empty stored default.
     */
    suspend fun getStbSettings(): SettingsCategory {
        val recordingSTBs = STBManager.allRecordingSTBs
        // With zero or one device there is nothing to pick, so no request is made.
        if (recordingSTBs.size <= 1)
            return SettingsCategory.empty(SettingsCategoryType.STB)

        val result = settingsRepository.getCustomerSetting("default_recording_device")

        // A failed fetch gives null through getOrNull, which hides the category instead of showing
        // an error.
        val default = result.getOrNull()?.takeIfNotEmpty()
            ?: return SettingsCategory.empty(SettingsCategoryType.STB)

        // Option keys are device ids, so the stored default must equal one of these ids to appear
        // selected.
        val options = recordingSTBs.map { stb ->
            Setting.ListSetting.Companion.ListSettingOption(stb.id, stb.displayName)
        }.toImmutableList()
        val settings = persistentListOf<Setting>(
            Setting.ListSetting(
                title = Translation.settingsRecordingDevice,
                key = "default_recording_device",
                currentOptionKey = default,
                options = options
            )
        )
        return SettingsCategory(SettingsCategoryType.STB, settings)
    }

    fun getReminderSettings(): SettingsCategory {
        // Labels and values are paired by index, as in getNpvrSettings, and the pair is reversed
        // into key and label.
        val options = with(GlobalSettingsManager.reminderBeforeTimeData) {
            options.zip(values)
                .map { (option, value) -> Setting.ListSetting.Companion.ListSettingOption(value, option) }
                .toImmutableList()
        }
        val settings = persistentListOf<Setting>(
            Setting.ListSetting(
                title = Translation.settingsReminderBeforeTime,
                key = "reminder_before_time",
                currentOptionKey = UserPreferences.reminderBeforeTime,
                options = options
            )
        )
        return SettingsCategory(SettingsCategoryType.REMINDER, settings)
    }

    fun getBuildSettings(buildInfo: SettingsBuildInfo): SettingsCategory {
        return SettingsCategory.empty(SettingsCategoryType.BUILD_INFO)
    }

    /**
     * Autoplay is offered only if it is enabled for VOD or for EPG.
     */
    suspend fun getAutoplaySettings(): SettingsCategory {
        if (!GlobalSettingsManager.autoplayWatchingEnabledVod && !GlobalSettingsManager.autoplayWatchingEnabledEpg) {
            return SettingsCategory.empty(SettingsCategoryType.AUTOPLAY)
        }
        val result = settingsRepository.getCustomerSetting("autoplay_enabled")
        // The text is true only when it reads true in any letter case, so any other fetched text
        // means false. The customer default is used only when the fetch fails or returns null.
        val default = result.getOrNull()?.toBoolean() ?: GlobalSettingsManager.autoplayCustomerDefault
        // This overwrites the local preference with the server value on every call, before the row
        // is built.
        UserPreferences.autoplayEnabled = default
        val settings = persistentListOf<Setting>(
            Setting.BooleanSetting(
                title = Translation.settingsAutoplay,
                key = "autoplay_enabled",
                value = default
            )
        )
        return SettingsCategory(SettingsCategoryType.AUTOPLAY, settings)
    }

    /**
     * A null profile name shows as empty text. A null catalogId is passed through, so no catalog
     * starts selected.
     */
    fun createEditProfileSettings(
        catalogs: List<Catalog>,
        profileName: String?,
        catalogId: String?
    ): ImmutableList<Setting> = persistentListOf(
        Setting.TextSetting(
            title = Translation.profilePropertyName,
            value = profileName ?: "",
            key = SETTINGS_KEY_PROFILE_NAME,
            editable = true,
            placeHolder = Translation.profilePropertyNamePlaceholder
        ),
        Setting.ListSetting(
            title = Translation.profilePropertyCatalog,
            key = SETTINGS_KEY_CATALOG_SELECTION,
            currentOptionKey = catalogId,
            options = catalogs.map { it.toListSettingOption() }.toImmutableList()
        )
    )

    /**
     * Rows appear in this order: app name and version, login name, build info, then web links.
     */
    fun createProfileSettings(
        clientArea: ClientAreaInfo,
        userName: String?,
        urls: SettingsUrl
    ): ImmutableList<Setting> {
        val settings = mutableListOf<Setting>()
        // The orEmpty call keeps the app row even without a version. The login row, by contrast,
        // is dropped when userName is null.
        addTextSetting(settings, clientArea.appName, clientArea.appVersion.orEmpty())
        addTextSetting(settings, Translation.loginName, userName)
        addBuildInfo(settings, clientArea)
        addWebLinks(settings, urls)
        return settings.toImmutableList()
    }

    private fun addBuildInfo(
        settings: MutableList<Setting>,
        clientArea: ClientAreaInfo
    ) {
        // No build info entries are added.
    }

    /**
     * Links are added in a fixed order, and any link without a URL is skipped.
     */
    private fun addWebLinks(
        settings: MutableList<Setting>,
        urls: SettingsUrl
    ) {

        addWebLinkSetting(settings, urls.changePasswordUrl, Translation.clientAreaChangePassword)
        addWebLinkSetting(settings, urls.customerInvoicesUrl, Translation.clientAreaCustomerInvoices)
        addWebLinkSetting(settings, urls.faqUrl, Translation.clientAreaFaq)
        addWebLinkSetting(settings, urls.privacyUrl, Translation.mystuffPrivacy)
    }

    private fun addWebLinkSetting(
        settings: MutableList<Setting>,
        url: String?,
        translation: String
    ) {
        // Both null and empty URLs are skipped, so no link row ever points nowhere.
        if (url.isNullOrEmpty()) return
        settings.add(Setting.WebLinkSetting(title = translation, url = url))
    }

    private fun addTextSetting(
        settings: MutableList<Setting>,
        translation: String,
        value: String?
    ) {
        // Only null is skipped here; an empty string still adds a row.
        if (value == null) return
        settings.add(
            Setting.TextSetting(
                title = translation,
                value = value
            )
        )
    }

    /**
     * The catalog id becomes the option key and the catalog name becomes the label.
     */
    private fun Catalog.toListSettingOption() =
        Setting.ListSetting.Companion.ListSettingOption(id, name)
}
