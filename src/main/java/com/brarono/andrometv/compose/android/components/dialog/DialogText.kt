/*
 * Provides the title and body texts of dialogs; both draw through the app Text wrapper in the
 * theme's neutral colour and differ only in font style, title1 against text, taken from
 * currentAppFontStyle.
 */
package com.brarono.andrometv.compose.android.components.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

@Composable
fun DialogTitleText(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(text = text, style = currentAppFontStyle.title1, modifier = modifier, color = currentAppColors.neutral)
}

@Composable
fun DialogBodyText(
    text: String,
    modifier: Modifier = Modifier
) {
    Text(text = text, style = currentAppFontStyle.text, modifier = modifier, color = currentAppColors.neutral)
}
