/*
 * Lays out the settings categories as one scrolling column that is capped at a maximum width and
 * centred at the top of the screen. Each non-empty category contributes a title and its
 * SettingsList. The list's callbacks report only the setting, so this screen adds the category's
 * type before passing events to the caller's showSettingsDialog and onSettingChange.
 */
package com.brarono.andrometv.compose.android.screens.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.components.settings.SettingsList
import com.brarono.andrometv.compose.android.components.settings.SettingsStyle
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.SettingsCategory
import com.brarono.andrometv.view.model.settings.SettingsCategoryType
import com.brarono.andrometv.view.model.settings.titleTranslation

import kotlinx.collections.immutable.ImmutableList

/**
 * The settings of each non-empty category under the category's title.
 */
@Composable
fun SettingsScreen(
    categories: ImmutableList<SettingsCategory>,
    showSettingsDialog: (Setting.DialogSetting, SettingsCategoryType) -> Unit,
    onSettingChange: (Setting, SettingsCategoryType) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // widthIn caps the column at SettingsStyle.maxWidth, while fillMaxWidth lets it use the
        // full width on narrower screens; the outer Box centres it horizontally.
        LazyColumn(modifier = Modifier.widthIn(max = SettingsStyle.maxWidth).fillMaxWidth()) {
            // Empty categories are filtered out so that no title appears without settings. Each
            // category's type is the item key, so types must be unique in the list, because
            // LazyColumn rejects duplicate keys.
            items(categories.filter { it.isNotEmpty() }, key = { it.type }) { category ->
                Text(
                    text = category.titleTranslation,
                    style = currentAppFontStyle.headline,
                    color = currentAppColors.accentText,
                    modifier = Modifier.padding(
                        start = SettingsStyle.contentSidePadding,
                        end = SettingsStyle.contentSidePadding,
                        top = 24.dp,
                        bottom = 8.dp,
                    ),
                )
                SettingsList(
                    settings = category.settings,
                    showSettingsDialog = { showSettingsDialog(it, category.type) },
                    onSettingChange = { onSettingChange(it, category.type) },
                )
            }
        }
    }
}
