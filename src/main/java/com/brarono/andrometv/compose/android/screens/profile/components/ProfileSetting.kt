/*
 * Shows profile settings through the shared settings list with no dialog handling, and a preview
 * renders sample profile settings on the themed surface.
 */
package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.settings.SettingsList
import com.brarono.andrometv.compose.android.screens.profile.ProfileStyle
import com.brarono.andrometv.compose.android.screens.profile.profilePreviewSettings
import com.brarono.andrometv.compose.android.util.PreviewPreset
import com.brarono.andrometv.view.model.settings.Setting

import kotlinx.collections.immutable.ImmutableList

@Composable
fun ProfileSettings(
    settings: ImmutableList<Setting>,
    modifier: Modifier = Modifier
) {
    // The empty dialog callback drops any dialog request from the list; titles and values share
    // one profile text style, and the horizontal side padding is the same as in the edit-profile
    // list.
    SettingsList(
        settings = settings,
        showSettingsDialog = {},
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
            settings = profilePreviewSettings
        )
    }
}
