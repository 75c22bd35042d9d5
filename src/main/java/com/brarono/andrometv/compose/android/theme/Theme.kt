/*
 * Bridges the app's own colours and font styles into Material 3, so Material components inside
 * Theme use the app palette and type scale. The colour scheme is built on the dark scheme, and the
 * primary, secondary, background and surface content colours are all the neutral colour, while
 * onSurfaceVariant uses the inactive neutral. Roles not set here keep the defaults of
 * darkColorScheme or Typography. AppTheme exposes the same current colours through a plain object.
 */
package com.brarono.andrometv.compose.android.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Wraps [content] in a [MaterialTheme] built from [currentAppColors] and [currentAppFontStyle].
 */
@Composable
fun Theme(content: @Composable () -> Unit) {
    val colors = currentAppColors
    val fonts = currentAppFontStyle
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = colors.accent,
            onPrimary = colors.neutral,
            secondary = colors.accentDark,
            onSecondary = colors.neutral,
            background = colors.background,
            onBackground = colors.neutral,
            surface = colors.background,
            onSurface = colors.neutral,
            surfaceVariant = colors.dialogBackground,
            onSurfaceVariant = colors.neutralInactive,
            error = colors.error,
        ),
        typography = Typography(
            headlineMedium = fonts.largeTitle,
            titleLarge = fonts.title1,
            titleMedium = fonts.title2,
            titleSmall = fonts.title3,
            bodyLarge = fonts.text,
            bodyMedium = fonts.text,
            bodySmall = fonts.caption,
            labelLarge = fonts.button,
            labelMedium = fonts.label,
            labelSmall = fonts.caption,
        ),
        content = content,
    )
}

/**
 * Access to the values of the app [Theme].
 */
object AppTheme {
    /**
     * This is a getter, not a stored value, so each read returns currentAppColors afresh instead
     * of a value captured once.
     */
    val colors: AppColors get() = currentAppColors
}
