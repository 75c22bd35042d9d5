package com.brarono.andrometv.compose.android.components.settings

import com.brarono.andrometv.view.model.settings.Setting
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

val recordingSettingsPreviewData: PersistentList<Setting> = persistentListOf(
    Setting.ListSetting(
        id = "Episodes",
        name = "Episodes",
        selectedValue = "Series",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                value = "Episode",
                name = "Episode"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "Season",
                name = "Season"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "Series",
                name = "Series"
            )
        )
    ),
    Setting.ListSetting(
        id = "Before",
        name = "Before",
        selectedValue = "5 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                value = "0 min.",
                name = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "5 min.",
                name = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "10 min.",
                name = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "15 min.",
                name = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "20 min.",
                name = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "30 min.",
                name = "30 min."
            )
        )
    ),
    Setting.ListSetting(
        id = "After",
        name = "After",
        selectedValue = "15 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                value = "0 min.",
                name = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "5 min.",
                name = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "10 min.",
                name = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "15 min.",
                name = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "20 min.",
                name = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "30 min.",
                name = "30 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "45 min.",
                name = "45 min."
            )
        )
    ),
    Setting.BooleanSetting(
        name = "Delete protected",
        key = "DeleteProtected",
        value = true
    )
)

val recordingSettingsPreviewData2: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(
        "Should be invisible!",
        value = "invisible",
        disabled = true
    ),
    Setting.ListSetting(
        id = "Episodes",
        name = "Episodes",
        selectedValue = "Series",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                value = "Episode",
                name = "Episode"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "Season",
                name = "Season"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "Series",
                name = "Series"
            )
        )
    ),
    Setting.ListSetting(
        id = "Before",
        name = "Before",
        selectedValue = "5 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                value = "0 min.",
                name = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "5 min.",
                name = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "10 min.",
                name = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "15 min.",
                name = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "20 min.",
                name = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "30 min.",
                name = "30 min."
            )
        )
    ),
    Setting.ListSetting(
        id = "After",
        name = "After",
        selectedValue = "15 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                value = "0 min.",
                name = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "5 min.",
                name = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "10 min.",
                name = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "15 min.",
                name = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "20 min.",
                name = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "30 min.",
                name = "30 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                value = "45 min.",
                name = "45 min."
            )
        )
    ),
    Setting.BooleanSetting(
        name = "Delete protected",
        key = "DeleteProtected",
        value = false
    ),
    Setting.TextSetting(
        "Should be invisible too!",
        value = "invisible2",
        disabled = true
    )
)
