/*
 * Appends a solid green background to the given modifier and returns the combined chain, using one
 * shared stateless object.
 */
package com.brarono.andrometv.compose.android.screens.player

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal object AutoplayScreenAutoplayPosterClosure2: (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier {
        return modifier.background(Color.Green)
    }
}
