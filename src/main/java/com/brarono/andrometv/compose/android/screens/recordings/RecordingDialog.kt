/*
 * Shows the settings of a recording as a column, with the settings list on top and a right-aligned
 * row of cancel and confirm buttons beneath it. RecordingDialog keeps no state of its own. It
 * passes the settings and both setting callbacks down to the private RecordingSettings wrapper,
 * which hands them to SettingsList with label styles taken from the current theme. Button presses
 * go straight to onCancel and onConfirm. Two previews draw the dialog inside Theme with different
 * preview settings and no-op callbacks.
 */
package com.brarono.andrometv.compose.android.screens.recordings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.dialog.DialogCancelButton
import com.brarono.andrometv.compose.android.components.dialog.DialogConfirmButton
import com.brarono.andrometv.compose.android.components.settings.SettingsList
import com.brarono.andrometv.compose.android.components.settings.recordingSettingsPreviewData
import com.brarono.andrometv.compose.android.components.settings.recordingSettingsPreviewData2
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.settings.Setting

import kotlinx.collections.immutable.ImmutableList

@Composable
fun RecordingDialog(
    settings: ImmutableList<Setting>,
    confirmButtonText: String,
    cancelButtonText: String,
    showSettingsDialog: (Setting.DialogSetting) -> Unit,
    onSettingChanged: (Setting) -> Unit,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier =
            modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The list comes first in the column so the buttons sit below it. Setting changes leave
        // only through the callbacks and are never stored here.
        RecordingSettings(settings, showSettingsDialog, onSettingChanged)
        // align(End) overrides the column's centered alignment for this row only. The row gets
        // 16dp of padding on every side and 8dp of space between the buttons.
        Row(
            modifier =
                Modifier
                    .align(Alignment.End)
                    .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Cancel is placed before confirm, so confirm ends up rightmost.
            DialogCancelButton(cancelButtonText, onCancel)
            DialogConfirmButton(confirmButtonText, onConfirm)
        }
    }
}

@Composable
private fun RecordingSettings(
    settings: ImmutableList<Setting>,
    showSettingsDialog: (Setting.DialogSetting) -> Unit,
    onSettingChanged: (Setting) -> Unit,
    modifier: Modifier = Modifier
) {
    // Titles and values share the theme's label style and differ only in color, neutral for titles
    // and accentText for values.
    SettingsList(
        settings = settings,
        showSettingsDialog = showSettingsDialog,
        onSettingChange = onSettingChanged,
        settingsTitleTextStyle = currentAppFontStyle.label.copy(currentAppColors.neutral),
        settingsValueTextStyle = currentAppFontStyle.label.copy(currentAppColors.accentText),
        modifier = modifier
    )
}

@TvOsPreview
@Composable
private fun RecordingDialogPreview() {
    Theme {
        RecordingDialog(
            settings = recordingSettingsPreviewData,
            confirmButtonText = "OK",
            cancelButtonText = "Cancel",
            showSettingsDialog = {},
            onSettingChanged = {},
            onConfirm = {},
            onCancel = {},
        )
    }
}

/**
 * Differs from RecordingDialogPreview only in passing recordingSettingsPreviewData2 as the
 * settings.
 */
@TvOsPreview
@Composable
private fun RecordingDialogDeleteProtectedOffPreview() {
    Theme {
        RecordingDialog(
            settings = recordingSettingsPreviewData2,
            confirmButtonText = "OK",
            cancelButtonText = "Cancel",
            showSettingsDialog = {},
            onSettingChanged = {},
            onConfirm = {},
            onCancel = {},
        )
    }
}
