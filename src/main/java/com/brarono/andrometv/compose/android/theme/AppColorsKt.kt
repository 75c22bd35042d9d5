/*
 * Defines three fixed palettes as anonymous AppColors objects and exposes one of them through
 * currentAppColors, which theme code such as AppStyle reads. Each Color value is packed as ARGB,
 * so the leading FF makes every palette color fully opaque. The palettes share the neutral,
 * inactive, disabled and error values and differ in accent, accent text and, for one palette, dark
 * accent and background tones.
 */
package com.brarono.andrometv.compose.android.theme

import androidx.compose.ui.graphics.Color

private val braronoAppColors = object : AppColors {
    override val accent = Color(0xFF2998E2) // blue
    // Reuses accent, which works because accent is declared above and so is already set when this
    // initializer runs.
    override val accentText = accent
    override val accentDark = Color(0xFF2E3C50)
    override val neutral = Color.White
    override val neutralInactive = Color(0xFF8F97A4)
    override val disabled = Color.DarkGray
    override val error = Color.Red

    override val background = Color(0xFF00132F)
    override val dialogBackground = Color(0xFF142145)
}

private val melitaAppColors = object : AppColors {
    override val accent = Color(0xFF00A0DF) // blue
    // Unlike the other two palettes, accent text here is white rather than the accent color
    // itself.
    override val accentText = Color.White
    override val accentDark = Color(0xFF2E3C50)
    override val neutral = Color.White
    override val neutralInactive = Color(0xFF8F97A4)
    override val disabled = Color.DarkGray
    override val error = Color.Red

    override val background = Color(0xFF00132F)
    override val dialogBackground = Color(0xFF142145)
}

private val nowoAppColors = object : AppColors {
    override val accent = Color(0xFFFC4C02) // orange
    override val accentText = accent
    override val accentDark = Color(0xFF25211F)
    override val neutral = Color.White
    override val neutralInactive = Color(0xFF8F97A4)
    override val disabled = Color.DarkGray
    override val error = Color.Red

    override val background = Color(0xFF220A29)
    override val dialogBackground = Color(0xFF311E3E)
}

/**
 * The [AppColors] implementation used by this build.
 */
val currentAppColors: AppColors = melitaAppColors
