package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Caps a modifier's width at half of totalMaxWidth, read as dp. For example, 600f gives a maximum
 * of 300.dp.
 */
internal class DetailCreditSectionDetailCreditSectionClosure2x1x1x1(val totalMaxWidth: Float): (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier)= modifier.widthIn(max = (totalMaxWidth / 2).dp)
}
