/*
 * Holds composable lambdas that render MoreMenuItem from the first preview-data entry with a no-op
 * callback.
 */
package com.brarono.andrometv.compose.android.screens.menu

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.components.moreMenuPreviewData

object ComposableSingletonsMoreMenuItem {
    internal val lambda1: @Composable () -> Unit = {
        MoreMenuItem(moreMenuPreviewData.first(), {})
    }
    /**
     * Same entry copied with selected set to false, giving the unselected state.
     */
    internal val lambda2: @Composable () -> Unit = {
        MoreMenuItem(moreMenuPreviewData.first().copy(selected = false), {})
    }
}
