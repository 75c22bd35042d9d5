package com.brarono.andrometv.compose.android.components.settings

import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.SettingsCategory
import com.brarono.andrometv.view.model.settings.SettingsCategoryType
import kotlinx.collections.immutable.persistentListOf

val settingsScreenAutoplayPreviewData = SettingsCategory(
    type = SettingsCategoryType.AUTOPLAY,
    settings = persistentListOf(
        Setting.BooleanSetting(
            name = "Autoplay next episode in a series",
            key = "placeholder",
            value = true
        )
    )
)

val settingsScreenNpvrPreviewData = SettingsCategory(
    type = SettingsCategoryType.NPVR,
    settings = persistentListOf(
        Setting.ListSetting(
            id = "Episodes",
            name = "placeholder",
            selectedValue = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "This episode")
            ),
            disabled = false
        ),
        Setting.ListSetting(
            id = "Before",
            name = "placeholder",
            selectedValue = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "5 min.")
            ),
            disabled = false
        ),
        Setting.ListSetting(
            id = "After",
            name = "placeholder",
            selectedValue = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "15 min.")
            ),
            disabled = false
        ),
        Setting.BooleanSetting(
            name = "Delete protected",
            key = "placeholder",
            value = true
        )
    )
)

val settingsScreenReminderPreviewData = SettingsCategory(
    type = SettingsCategoryType.REMINDER,
    settings = persistentListOf(
        Setting.ListSetting(
            id = "Time before",
            name = "placeholder",
            selectedValue = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "0 min.")
            ),
            disabled = false
        )
    )
)

val settingsScreenStbPreviewData = SettingsCategory(
    type = SettingsCategoryType.STB,
    settings = persistentListOf(
        Setting.ListSetting(
            id = "Device",
            name = "placeholder",
            selectedValue = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption(
                    value = "selected",
                    name = "Network recordings"
                )
            )
        )
    )
)

val settingsScreenBuildInfoPreviewData = SettingsCategory(
    type = SettingsCategoryType.BUILD_INFO,
    settings = persistentListOf(
        Setting.TextSetting("Version name", value = "2.4.0.22"),
        Setting.TextSetting("Version code", value = "1000108"),
        Setting.TextSetting("Git hash", value = "02d92b9ca6"),
        Setting.TextSetting("Build timestamp", value = "2024-03-06T24:26Z")
    )
)
