package brarono.be.nebula.ui.epg

import androidx.compose.runtime.Composable

/**
 * A single shared composable that shows a FilterButton whose click does nothing.
 */
object ComposableSingletonsGuideFilterButton {
    // Filter button without a click action
    internal val `lambda-1`: @Composable () -> Unit = {
        FilterButton(onClick = {})
    }
}
