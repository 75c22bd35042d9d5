/*
 * Holds a composable lambda that renders MoreMenu with the preview data and a no-op callback.
 */
package com.brarono.andrometv.compose.android.screens.menu

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.components.moreMenuPreviewData

object ComposableSingletonsMoreMenu {
    internal val lambda1: @Composable () -> Unit = {
        MoreMenu(moreMenuPreviewData, {})
    }
}
