/*
 * Supplies fixed, hand-written lists of Setting values for previews of the recording settings UI.
 * Both lists are built once as immutable persistent lists, so any change made through them yields
 * a new list and leaves these values untouched. The four visible settings are the same in both
 * lists: an Episodes choice, Before and After margins, and a DeleteProtected switch. The second
 * list adds TextSetting entries marked invisible at its first and last positions and turns the
 * switch off. This gives a second state to render beside the first.
 */
package com.brarono.andrometv.compose.android.components.settings

import com.brarono.andrometv.view.model.settings.Setting
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

/**
 * Every ListSetting here names its current option by key, and each currentOptionKey matches
 * exactly one option key in its own list. Series is the third of three Episodes options, 5 min. is
 * the second of six Before options, and 15 min. is the fourth of seven After options. Keys and
 * labels are identical strings, so the label for a selected key is the key itself. After offers
 * every Before option plus 45 min. The BooleanSetting passes title before key by name and holds
 * value = true, the opposite of the second list.
 */
val recordingSettingsPreviewData: PersistentList<Setting> = persistentListOf(
    Setting.ListSetting(
        key = "Episodes",
        title = "Episodes",
        currentOptionKey = "Series",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                key = "Episode",
                label = "Episode"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "Season",
                label = "Season"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "Series",
                label = "Series"
            )
        )
    ),
    Setting.ListSetting(
        key = "Before",
        title = "Before",
        currentOptionKey = "5 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                key = "0 min.",
                label = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "5 min.",
                label = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "10 min.",
                label = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "15 min.",
                label = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "20 min.",
                label = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "30 min.",
                label = "30 min."
            )
        )
    ),
    Setting.ListSetting(
        key = "After",
        title = "After",
        currentOptionKey = "15 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                key = "0 min.",
                label = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "5 min.",
                label = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "10 min.",
                label = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "15 min.",
                label = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "20 min.",
                label = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "30 min.",
                label = "30 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "45 min.",
                label = "45 min."
            )
        )
    ),
    Setting.BooleanSetting(
        title = "Delete protected",
        key = "DeleteProtected",
        value = true
    )
)

/**
 * Holds six entries: index 0 and index 5 are the invisible TextSetting items, and indexes 1 to 4
 * repeat the visible settings of recordingSettingsPreviewData in the same order. Those two
 * TextSetting entries give their first argument positionally and their value by name. Each sets
 * invisible = true and has a distinct value, invisible or invisible2, so the two hidden items can
 * be told apart. Among the repeated settings only the DeleteProtected switch differs, holding
 * false here. Edits to the first list must be repeated here, because the shared entries are
 * written out twice rather than referenced.
 */
val recordingSettingsPreviewData2: PersistentList<Setting> = persistentListOf(
    Setting.TextSetting(
        "Should be invisible!",
        value = "invisible",
        invisible = true
    ),
    Setting.ListSetting(
        key = "Episodes",
        title = "Episodes",
        currentOptionKey = "Series",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                key = "Episode",
                label = "Episode"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "Season",
                label = "Season"
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "Series",
                label = "Series"
            )
        )
    ),
    Setting.ListSetting(
        key = "Before",
        title = "Before",
        currentOptionKey = "5 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                key = "0 min.",
                label = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "5 min.",
                label = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "10 min.",
                label = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "15 min.",
                label = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "20 min.",
                label = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "30 min.",
                label = "30 min."
            )
        )
    ),
    Setting.ListSetting(
        key = "After",
        title = "After",
        currentOptionKey = "15 min.",
        options = persistentListOf(
            Setting.ListSetting.Companion.ListSettingOption(
                key = "0 min.",
                label = "0 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "5 min.",
                label = "5 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "10 min.",
                label = "10 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "15 min.",
                label = "15 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "20 min.",
                label = "20 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "30 min.",
                label = "30 min."
            ),
            Setting.ListSetting.Companion.ListSettingOption(
                key = "45 min.",
                label = "45 min."
            )
        )
    ),
    Setting.BooleanSetting(
        title = "Delete protected",
        key = "DeleteProtected",
        value = false
    ),
    Setting.TextSetting(
        "Should be invisible too!",
        value = "invisible2",
        invisible = true
    )
)
