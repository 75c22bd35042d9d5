package com.brarono.andrometv.compose.android.screens.article

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

/**
 * Description or synopsis text of an article
 *
 * @param description The description text of the article
 * @param modifier [Modifier] applied to the description text
 * @param maxLines Maximum number of lines before truncation
 */
@Composable
fun ArticleDescription(description: String?, modifier: Modifier = Modifier, maxLines: Int = Int.MAX_VALUE) {
    // With the default maxLines of Int.MAX_VALUE the text is never truncated; callers pass a
    // smaller value to clip it. Color and style come from the current app theme.
    TextOrHide(
        text = description,
        color = currentAppColors.neutral,
        style = currentAppFontStyle.text,
        modifier = modifier,
        maxLines = maxLines
    )
}
