/*
 * Draws a vertically scrollable column of more-page menu items and reports taps by position. Each
 * item is drawn with MoreMenuItem, and its click becomes a call of onClick with that item's index
 * in menuItems.
 */
package com.brarono.andrometv.compose.android.screens.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.menu.MorePageMenuItem
import kotlinx.collections.immutable.ImmutableList

@Composable
fun MoreMenu(
    menuItems: ImmutableList<MorePageMenuItem>?,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The column takes the widest child's maximum intrinsic width, so the fillMaxWidth items below
    // all share that width instead of stretching to the screen.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 25.dp)
            .width(IntrinsicSize.Max)
            .widthIn(max = 400.dp)
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null list leaves the column empty. The index passed to onClick is the item's position
        // in menuItems, so callers must look it up in that same list.
        menuItems?.withIndex()?.forEach { (index, item) ->
            MoreMenuItem(
                item = item,
                onClick = { onClick(index) },
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

@Preview(
    device= "spec:parent=pixel_5,orientation=landscape"
)
@Composable
private fun MoreMenuPreview() {
    Theme {

    }
}
