/*
 * Wraps material3 Text so that app code passes its style directly, and adds TextOrHide variants
 * that emit nothing for null or empty text. The String variant forwards to the app Text wrapper.
 * The AnnotatedString variant calls material3 Text itself and takes no onTextLayout callback.
 */
package com.brarono.andrometv.compose.android.components.external

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * The app's text: a material3 text that takes its style from the app theme's font styles.
 */
@Composable
fun Text(
    text: String,
    style: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = {},
) {
    // Forwards each parameter unchanged; when no style is passed, the LocalTextStyle in scope is
    // used rather than a theme style.
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = color,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}

/**
 * A [Text] that shows nothing when [text] is null or empty.
 */
@Composable
fun TextOrHide(
    text: String?,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onTextLayout: (TextLayoutResult) -> Unit = TextOrHideTextOrHideClosure3,
) {
    // Returning before Text means nothing is laid out, so a hidden text takes no space and its
    // modifier, padding for example, has no effect.
    if (text.isNullOrEmpty()) return
    // After the check, text is smart-cast to a non-null String.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
    )
}

/**
 * A styled text that shows nothing when [text] is null or empty.
 */
@Composable
fun TextOrHide(
    text: AnnotatedString?,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
    modifier: Modifier = Modifier,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
) {
    // AnnotatedString is a CharSequence, so the check looks at its characters only, and one with
    // no characters is hidden whatever styles it carries.
    if (text.isNullOrEmpty()) return
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = color,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        style = style,
    )
}
