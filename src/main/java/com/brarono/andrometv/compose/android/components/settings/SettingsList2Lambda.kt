/*
 * Shows SettingsList over profilePreviewSettings on the app background, with the title and value
 * text both in title2 style and the neutral color.
 */
package com.brarono.andrometv.compose.android.components.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarono.andrometv.compose.android.screens.profile.ProfileStyle
import com.brarono.andrometv.compose.android.screens.profile.profilePreviewSettings
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

/**
 * Both callbacks are singleton objects with empty bodies, so setting changes and dialog requests
 * from this list lead nowhere. excludePaddingValues gets only horizontal ProfileStyle.sidePadding,
 * and PaddingValues leaves the vertical sides at 0.dp.
 */
internal val SettingsList2Lambda: @Composable () -> Unit = {
    SettingsList(
        settings = profilePreviewSettings,
        showSettingsDialog = SettingsList2DialogSettingCallback,
        onSettingChange = SettingsList2SettingCallback,
        settingsTitleTextStyle = currentAppFontStyle.title2.copy(
            color = currentAppColors.neutral
        ),
        settingsValueTextStyle = currentAppFontStyle.title2.copy(
            color = currentAppColors.neutral
        ),
        modifier = Modifier
            .background(currentAppColors.background),
        excludePaddingValues = PaddingValues(
            horizontal = ProfileStyle.sidePadding
        )
    )
}
