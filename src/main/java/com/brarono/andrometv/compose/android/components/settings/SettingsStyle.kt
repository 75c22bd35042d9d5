/*
 * Holds the shared sizes, colors and text styles for settings rows in one object. Its
 * theme-derived values are read once, when the object is first accessed. Later changes to
 * currentAppColors or currentAppFontStyle therefore do not reach them.
 */
package com.brarono.andrometv.compose.android.components.settings

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

object SettingsStyle {
	val settingsHeight = 64.dp

	val minimumHorizontalSettingSpacing = 10.dp
	val settingsDividerThickness = 2.dp
	val maxWidth = 600.dp
	val contentSidePadding = 24.dp
	val settingsSpacerColor: Color = currentAppColors.accentDark

	val settingsLinkIconColor: Color = currentAppColors.accentDark

	val settingsTitleTextStyle: TextStyle = currentAppFontStyle.title2
		.copy(color = currentAppColors.neutral)

	/**
	 * Both text styles start from title2, but unlike the title style, the value color is a fixed
	 * literal rather than a theme color.
	 */
	val settingsValueTextStyle: TextStyle = currentAppFontStyle.title2.copy(color = Color(0xB2EEEEEE))
}
