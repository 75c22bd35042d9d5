package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.ui.Modifier

/**
 * Discards the modifier it receives and always returns the plain empty Modifier instead.
 */
internal object DetailCreditSectionDetailCreditSectionClosure2x1x2: (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier = Modifier
}
