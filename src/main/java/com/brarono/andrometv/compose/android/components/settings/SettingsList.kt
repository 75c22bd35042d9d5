/*
 * Draws a settings section as a column of fixed-height rows, each with a one-line title and a
 * trailing control chosen by the setting's type. Invisible settings are filtered out first, so
 * dividers fall only between the rows shown. The click action picked for each type decides whether
 * a row is clickable at all; a boolean row changes only through its switch. Every change leaves
 * through the caller's callbacks, so the list keeps no state of its own.
 */
package com.brarono.andrometv.compose.android.components.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.view.model.settings.Setting

import kotlinx.collections.immutable.ImmutableList

/**
 * Lists the visible [settings], one row each, separated by [SettingsDivider]s.
 * A [Setting.BooleanSetting] toggles in place through [onSettingChange], a [Setting.DialogSetting]
 * opens its dialog through [showSettingsDialog] (a text setting only when editable), a
 * [Setting.WebLinkSetting] opens its url.
 */
@Composable
fun SettingsList(
    settings: ImmutableList<Setting>,
    showSettingsDialog: (Setting.DialogSetting) -> Unit,
    modifier: Modifier = Modifier,
    onSettingChange: (Setting) -> Unit = {},
    settingsTitleTextStyle: TextStyle = SettingsStyle.settingsTitleTextStyle,
    settingsValueTextStyle: TextStyle = SettingsStyle.settingsValueTextStyle,
    excludePaddingValues: PaddingValues = PaddingValues(horizontal = SettingsStyle.contentSidePadding),
) {
    // Read during composition, because a composition local cannot be read inside the click lambda.
    val uriHandler = LocalUriHandler.current
    Column(modifier = modifier) {
        // The index counts only visible settings: with A invisible, then B and C, B gets index 0,
        // so a single divider is drawn, before C.
        settings.filterNot { it.invisible }.forEachIndexed { index, setting ->
            if (index > 0) SettingsDivider()
            // Selects the row's click action: list settings and editable text settings open the
            // dialog, web links open their url, and boolean settings and non-editable text
            // settings get null.
            val onClick: (() -> Unit)? = when (setting) {
                is Setting.ListSetting -> { { showSettingsDialog(setting) } }
                is Setting.TextSetting ->
                    if (setting.editable) SettingsListTextSettingClosure1x1x1(showSettingsDialog, setting) else null
                is Setting.WebLinkSetting -> { { uriHandler.openUri(setting.url) } }
                is Setting.BooleanSetting -> null
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(SettingsStyle.settingsHeight)
                    .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                    .padding(excludePaddingValues),
                horizontalArrangement = Arrangement.spacedBy(SettingsStyle.minimumHorizontalSettingSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the title the width left over by the trailing control, and a
                // long title ends in an ellipsis on one line.
                Text(
                    text = setting.title,
                    style = settingsTitleTextStyle,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The trailing part: a switch whose changes go to onSettingChange, the label of
                // the current list option, or the text value with placeHolder in its place when
                // empty, each hidden when it is null or empty, and an arrow for web links.
                when (setting) {
                    is Setting.BooleanSetting -> Switch(
                        checked = setting.value,
                        onCheckedChange = SettingsListBooleanSettingClosure2x1x1x1(onSettingChange, setting),
                        colors = SwitchDefaults.colors(
                            checkedTrackColor = currentAppColors.accent,
                            uncheckedTrackColor = currentAppColors.accentDark,
                        ),
                    )
                    is Setting.ListSetting -> TextOrHide(
                        text = setting.getCurrentOption()?.label,
                        style = settingsValueTextStyle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    is Setting.TextSetting -> TextOrHide(
                        text = setting.value.ifEmpty { setting.placeHolder },
                        style = settingsValueTextStyle,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    is Setting.WebLinkSetting -> Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                        tint = SettingsStyle.settingsLinkIconColor,
                    )
                }
            }
        }
    }
}

@Composable
fun SettingsDivider(modifier: Modifier = Modifier) {
    // Uses the thickness and colour from SettingsStyle, and can be placed outside the list as
    // well.
    HorizontalDivider(
        modifier = modifier,
        thickness = SettingsStyle.settingsDividerThickness,
        color = SettingsStyle.settingsSpacerColor,
    )
}
