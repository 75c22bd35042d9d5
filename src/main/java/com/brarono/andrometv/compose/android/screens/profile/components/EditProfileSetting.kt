/*
 * Shows the profile-editing settings as a list that is capped at a maximum width and centred at
 * the top of the enclosing box, and passes dialog-setting requests back to the caller; a preview
 * renders it with sample settings on the themed surface.
 */
package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.settings.SettingsList
import com.brarono.andrometv.compose.android.components.settings.SettingsStyle
import com.brarono.andrometv.compose.android.screens.profile.ProfileStyle
import com.brarono.andrometv.compose.android.screens.profile.editProfilePreviewSettings
import com.brarono.andrometv.compose.android.util.PreviewPreset
import com.brarono.andrometv.view.model.settings.Setting

import kotlinx.collections.immutable.ImmutableList

@Composable
fun EditProfileSettings(
    settings: ImmutableList<Setting>,
    showSettingsDialog: (Setting.DialogSetting) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier sizes the box, so the width cap and TopCenter alignment of the list
    // apply inside that area.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Title and value text both take their styles from the shared settings style, while the
        // plain profile list uses one profile text style for both.
        SettingsList(
            settings = settings,
            showSettingsDialog = showSettingsDialog,
            settingsTitleTextStyle = SettingsStyle.settingsTitleTextStyle,
            settingsValueTextStyle = SettingsStyle.settingsValueTextStyle,
            modifier = Modifier
                .widthIn(max = SettingsStyle.maxWidth)
                .align(Alignment.TopCenter),
            excludePaddingValues = PaddingValues(horizontal = ProfileStyle.sidePadding)
        )
    }
}

@Composable
@PreviewPreset
private fun EditProfileSettingsPreview() {
    ThemedSurface {
        EditProfileSettings(
            settings = editProfilePreviewSettings,
            showSettingsDialog = { /* Do nothing */ }
        )
    }
}
