/*
 * Provides a Compose action button with a filter icon and a translated filter title, plus a helper
 * that puts it into an existing ComposeView so view-based screens can host it.
 */
package brarono.be.nebula.ui.epg

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalInspectionMode

import brarono.be.nebula.R

import com.brarono.andrometv.compose.android.components.buttons.ActionButton
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.util.PreviewPhone
import com.brarono.tv.androidlib.core.util.translation.Translation

@Composable
fun FilterButton(onClick: () -> Unit) {
    // Preview and inspection rendering uses a fixed label, so no translation lookup runs there.
    val title = if (LocalInspectionMode.current) "FILTER"
    else Translation.ribbonFilterTitle

    ActionButton(title, R.drawable.ic_filter, onClick = onClick)
}

fun setComposeFilterButton(composeView: ComposeView, onClick: () -> Unit) {
    composeView.setContent { FilterButton(onClick) }
}

@PreviewPhone
@Composable
private fun FilterButtonPreview() {
    Theme { FilterButton { } }
}
