/*
 * Provides a scrollable tab row by forwarding the selected index, edge padding and tab content to
 * the ScrollableTabRow from the external components package. A preview shows it with three tabs.
 */
package com.brarono.andrometv.compose.android.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.ScrollableTabRow
import com.brarono.andrometv.compose.android.theme.Theme

@Composable
fun TabRow(
    selectedTabIndex: Int,
    modifier: Modifier = Modifier,
    edgePadding: Dp = 24.dp,
    tabs: @Composable () -> Unit
) {
    // Every argument is passed on unchanged. Only the edge padding gets a default here, 24 dp,
    // while the selected index must be supplied by the caller.
    ScrollableTabRow(
        selectedTabIndex = selectedTabIndex,
        modifier = modifier,
        edgePadding = edgePadding,
        tabs = tabs
    )
}

@Preview
@Composable
private fun TabRowPreview() {
    Theme {
        // The preview selects index 0, the first of three tabs that share one label string. So
        // only the first tab is marked selected and drawn in the neutral color, while the other
        // two use the inactive color.
        TabRow(selectedTabIndex = 0)
        {
            Tab(text = stringResource(R.string.episodes_season_number),
                selected = true,
                onClick = {},
            )
            Tab(
                text = stringResource(R.string.episodes_season_number),
                selected = false,
                onClick = {},
            )
            Tab(
                text = stringResource(R.string.episodes_season_number),
                selected = false,
                onClick = {},
            )
        }
    }
}
