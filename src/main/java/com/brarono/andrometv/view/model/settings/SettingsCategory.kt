/*
 * Groups a category type with its immutable list of settings, and maps each category type to a
 * title string and a short English preview text. Both mappings use exhaustive when expressions, so
 * adding a category type stops the build until it is mapped here.
 */
package com.brarono.andrometv.view.model.settings

import com.brarono.tv.androidlib.core.util.translation.Translation
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class SettingsCategory(
    val type: SettingsCategoryType,
    val settings: ImmutableList<Setting>
) {
    fun isEmpty(): Boolean = settings.isEmpty()

    fun isNotEmpty(): Boolean = !isEmpty()

    companion object {
        // Categories built this way have no settings, and isEmpty reports true for them.
        fun empty(type: SettingsCategoryType) = SettingsCategory(type, persistentListOf())
    }
}

/**
 * Titles come from Translation, while the preview texts below are fixed literals.
 */
internal val SettingsCategory.titleTranslation: String
    get() = when (type) {
        SettingsCategoryType.NPVR -> Translation.settingsRecordingNpvrTitle
        SettingsCategoryType.REMINDER -> Translation.settingsTitleReminder
        SettingsCategoryType.STB -> Translation.settingsRecordingDeviceTitle
        SettingsCategoryType.BUILD_INFO -> Translation.settingsBuildInfoTitle
        SettingsCategoryType.AUTOPLAY -> Translation.settingsAutoplayTitle
    }

internal val SettingsCategory.previewTranslation: String
    get() = when (type) {
        SettingsCategoryType.NPVR -> "Settings for network recordings"
        SettingsCategoryType.REMINDER -> "Settings for reminders"
        SettingsCategoryType.STB -> "Preferred recording device"
        SettingsCategoryType.BUILD_INFO -> "Build information"
        SettingsCategoryType.AUTOPLAY -> "Settings for autoplay"
    }
