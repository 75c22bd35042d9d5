package com.brarono.andrometv.compose.android.components.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarono.andrometv.compose.android.screens.profile.ProfileStyle
import com.brarono.andrometv.compose.android.screens.profile.profilePreviewSettings
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

internal val SettingsList2Lambda: @Composable () -> Unit = {
    SettingsList(
        settings = profilePreviewSettings,
        onDialogSettingClick = SettingsList2DialogSettingCallback,
        onSettingClick = SettingsList2SettingCallback,
        headerTextStyle = currentAppFontStyle.title2.copy(
            color = currentAppColors.neutral
        ),
        descriptionTextStyle = currentAppFontStyle.title2.copy(
            color = currentAppColors.neutral
        ),
        modifier = Modifier
            .background(currentAppColors.background),
        listPaddings = PaddingValues(
            horizontal = ProfileStyle.sidePadding
        )
    )
}
