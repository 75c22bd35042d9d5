/*
 * Builds the app's single AppFontStyle from the bundled Inter font files, mapping each file to one
 * weight so that a style can pick its face by FontWeight alone. Each named style calls the
 * interface's createTextStyle, which combines this family with a size and weight and turns off
 * font padding.
 */
package com.brarono.andrometv.compose.android.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.brarono.andrometv.compose.android.R

/**
 * This is default app font style.
 */
val currentAppFontStyle: AppFontStyle = object : AppFontStyle {
    // Must stay declared before the styles, because initializers run in order and createTextStyle
    // reads fontFamily, which would still be unset if it were declared later.
    override val fontFamily = FontFamily(
        Font(R.font.inter_thin, FontWeight.Thin),
        Font(R.font.inter_extralight, FontWeight.ExtraLight),
        Font(R.font.inter_light, FontWeight.Light),
        Font(R.font.inter_regular, FontWeight.Normal),
        Font(R.font.inter_medium, FontWeight.Medium),
        Font(R.font.inter_semibold, FontWeight.SemiBold),
        Font(R.font.inter_bold, FontWeight.Bold),
        Font(R.font.inter_extrabold, FontWeight.ExtraBold)
    )
    // Styles that share a size differ by weight: menu, text and title3 are all 14sp, but they use
    // ExtraBold, Medium and Bold.
    override val menu: TextStyle = createTextStyle(14.sp, FontWeight.ExtraBold)
    override val largeTitle: TextStyle = createTextStyle(28.sp, FontWeight.SemiBold)
    override val title1: TextStyle = createTextStyle(18.sp, FontWeight.SemiBold)
    override val title2: TextStyle = createTextStyle(16.sp, FontWeight.SemiBold)
    override val title3: TextStyle = createTextStyle(14.sp, FontWeight.Bold)
    override val headline: TextStyle = createTextStyle(16.sp, FontWeight.ExtraBold)
    override val highlightedLabel: TextStyle = createTextStyle(12.sp, FontWeight.ExtraBold)
    override val label: TextStyle = createTextStyle(13.sp, FontWeight.SemiBold)
    override val text: TextStyle = createTextStyle(14.sp, FontWeight.Medium)
    // Caption is the smallest style, at 11sp.
    override val caption: TextStyle = createTextStyle(11.sp, FontWeight.SemiBold)
    override val button: TextStyle = createTextStyle(13.sp, FontWeight.Bold)
}
