/*
 * Sets a 0.7 width-to-height aspect ratio on the modifier, so a 140 dp wide poster becomes 200 dp
 * tall.
 */
package com.brarono.andrometv.compose.android.screens.player

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.Modifier

internal object AutoplayScreenAutoplayPosterClosure: (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier {
        return modifier.aspectRatio(0.7f)
    }
}
