package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.settings.SettingsList
import com.brarono.andrometv.compose.android.screens.profile.ProfileStyle
import com.brarono.andrometv.compose.android.util.PreviewPreset
import com.brarono.andrometv.view.model.settings.Setting

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun ProfileSettings(
    settings: ImmutableList<Setting>,
    modifier: Modifier = Modifier
) {
    SettingsList(
        settings = settings,
        showSettingsDialog = {},
        showSettingsMultiDialog = {},
        settingsTitleTextStyle = ProfileStyle.settingsTextStyle,
        settingsValueTextStyle = ProfileStyle.settingsTextStyle,
        modifier = modifier,
        excludePaddingValues = PaddingValues(horizontal = ProfileStyle.sidePadding)
    )
}

@Composable
@PreviewPreset
private fun ProfileSettingsPreview() {
    ThemedSurface {
        ProfileSettings(
            settings = persistentListOf(
                Setting.DividerHeaderSetting(
                    titleRes = R.string.setting
                ),
                Setting.DialogSetting(
                    titleRes = R.string.setting,
                    value = "",
                    valueRes = null,
                    items = listOf(),
                    currentValue = R.string.value,
                    dialogTitleRes = R.string.select_value,
                    onConfirm = { /* Do nothing */ }
                )
            )
        )
    }
}
