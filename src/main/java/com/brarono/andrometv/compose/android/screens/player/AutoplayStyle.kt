/*
 * Fixed autoplay-screen sizes: 20 dp gaps between elements, 50 dp outer padding on each axis, and
 * a 370 dp meta-info width limit.
 */
package com.brarono.andrometv.compose.android.screens.player

import androidx.compose.ui.unit.dp

object AutoplayStyle {
    public val horizontalSpacing = 20.dp
    public val verticalSpacing = 20.dp
    public val metaInfoMaxWidth = 370.dp

    public val verticalPadding = 50.dp
    public val horizontalPadding = 50.dp
}
