/*
 * Provides one SettingsCategory per category type for settings screen previews, each pairing a
 * SettingsCategoryType with an immutable list of Setting values. The NPVR, reminder and STB
 * entries use single-option ListSettings whose only key, selected, is also the currentOptionKey.
 * The current choice therefore always resolves to that one option's label. Titles and some keys
 * hold placeholder text rather than real names.
 */
package com.brarono.andrometv.compose.android.components.settings

import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.SettingsCategory
import com.brarono.andrometv.view.model.settings.SettingsCategoryType
import kotlinx.collections.immutable.persistentListOf

/**
 * A single BooleanSetting with value true, whose key is the literal placeholder rather than a
 * distinct name.
 */
val settingsScreenAutoplayPreviewData = SettingsCategory(
    type = SettingsCategoryType.AUTOPLAY,
    settings = persistentListOf(
        Setting.BooleanSetting(
            title = "Autoplay next episode in a series",
            key = "placeholder",
            value = true
        )
    )
)

/**
 * Mirrors recordingSettingsPreviewData with the Episodes, Before and After keys and a Delete
 * protected switch. Each list carries only the option it shows, and the switch uses a placeholder
 * key.
 */
val settingsScreenNpvrPreviewData = SettingsCategory(
    type = SettingsCategoryType.NPVR,
    settings = persistentListOf(
        Setting.ListSetting(
            key = "Episodes",
            title = "placeholder",
            currentOptionKey = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "This episode")
            ),
            invisible = false
        ),
        Setting.ListSetting(
            key = "Before",
            title = "placeholder",
            currentOptionKey = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "5 min.")
            ),
            invisible = false
        ),
        Setting.ListSetting(
            key = "After",
            title = "placeholder",
            currentOptionKey = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "15 min.")
            ),
            invisible = false
        ),
        Setting.BooleanSetting(
            title = "Delete protected",
            key = "placeholder",
            value = true
        )
    )
)

/**
 * A single list setting keyed Time before, whose only option, and therefore current choice, is
 * labelled 0 min.
 */
val settingsScreenReminderPreviewData = SettingsCategory(
    type = SettingsCategoryType.REMINDER,
    settings = persistentListOf(
        Setting.ListSetting(
            key = "Time before",
            title = "placeholder",
            currentOptionKey = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption("selected", "0 min.")
            ),
            invisible = false
        )
    )
)

/**
 * Unlike the other list settings in this file, this one omits invisible, so it takes whatever
 * default Setting.ListSetting declares.
 */
val settingsScreenStbPreviewData = SettingsCategory(
    type = SettingsCategoryType.STB,
    settings = persistentListOf(
        Setting.ListSetting(
            key = "Device",
            title = "placeholder",
            currentOptionKey = "selected",
            options = persistentListOf(
                Setting.ListSetting.Companion.ListSettingOption(
                    key = "selected",
                    label = "Network recordings"
                )
            )
        )
    )
)

/**
 * Four TextSetting rows whose version and build strings are written in literally, not read from
 * the running build.
 */
val settingsScreenBuildInfoPreviewData = SettingsCategory(
    type = SettingsCategoryType.BUILD_INFO,
    settings = persistentListOf(
        Setting.TextSetting("Version name", value = "2.4.0.22"),
        Setting.TextSetting("Version code", value = "1000108"),
        Setting.TextSetting("Git hash", value = "02d92b9ca6"),
        Setting.TextSetting("Build timestamp", value = "2024-03-06T24:26Z")
    )
)
