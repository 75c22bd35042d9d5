package com.brarono.andrometv.compose.android.theme

import androidx.compose.ui.graphics.Color

/**
 * Defines interface for set of colors to be used in app.
 */
interface AppColors {
    /**
     * The color is used as an accent color for text highlighting, specific values are chosen as
     * per app theme.
     */
    val accent: Color

    /**
     * The color is used as a dark accent color, specific values are chosen as per app theme.
     */
    val accentDark: Color

    /**
     * The color is used as the accent color for text.
     */
    val accentText: Color

    /**
     * The color is used as the main neutral color.
     */
    val neutral: Color

    /**
     * The color is used as neutral color for inactive elements.
     */
    val neutralInactive: Color

    /**
     * The color is used as the main color to highlight disabled items.
     */
    val disabled: Color

    /**
     * The color is used as the color to highlight error items.
     */
    val error: Color

    /**
     * The color is used as the main color for app background.
     */
    val background: Color

    /**
     * The color is used as the main color for dialog background.
     */
    val dialogBackground: Color
}
