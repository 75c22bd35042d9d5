package com.brarono.andrometv.compose.android.theme

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/**
 * Defines interface for set of text styles to be used in app.
 */
interface AppFontStyle {
    /**
     * Every style made by createTextStyle uses this family, and its weight picks the matching face
     * from it.
     */
    val fontFamily: FontFamily

    /**
     * Creates a [TextStyle] in [fontFamily] without font padding.
     */
    fun createTextStyle(
        fontSize: TextUnit,
        fontWeight: FontWeight
    ): TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontSize = fontSize,
        fontWeight = fontWeight,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )

    /**
     * Styles built with createTextStyle leave out Android's extra font padding, so text sits
     * tighter vertically than default platform text.
     */
    val menu: TextStyle
    val largeTitle: TextStyle
    val title1: TextStyle
    val title2: TextStyle
    val title3: TextStyle
    val headline: TextStyle
    val highlightedLabel: TextStyle
    val label: TextStyle
    val text: TextStyle
    val caption: TextStyle
    val button: TextStyle
}
