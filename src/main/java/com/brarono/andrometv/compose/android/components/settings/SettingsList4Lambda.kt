/*
 * Same styling and callbacks as SettingsList3Lambda, but it feeds SettingsList
 * recordingSettingsPreviewData2, so the two show different data with one look.
 */
package com.brarono.andrometv.compose.android.components.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

/**
 * Modifier order matters: the clip to RoundedCornerShape(28.dp) comes first, then background, so
 * the dialogBackground color stays inside the rounded corners and does not fill the whole
 * rectangle.
 */
internal val SettingsList4Lambda: @Composable () -> Unit = {
    SettingsList(
        settings = recordingSettingsPreviewData2,
        showSettingsDialog = SettingsList4DialogSettingCallback,
        onSettingChange = SettingsList4SettingCallback,
        settingsTitleTextStyle = currentAppFontStyle.label.copy(
            color = currentAppColors.neutral
        ),
        settingsValueTextStyle = currentAppFontStyle.label.copy(
            color = currentAppColors.accentText
        ),
        modifier = Modifier
            .clip(RoundedCornerShape(28.dp))
            .background(currentAppColors.dialogBackground)
    )
}
