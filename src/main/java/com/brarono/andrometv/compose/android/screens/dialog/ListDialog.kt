/*
 * Shows a modal dialog with an optional title and a list of text entries inside a themed card,
 * meant to report a chosen entry through a callback taking its text and index. ListDialog wraps a
 * Dialog around a Card and passes the title, items, selected index and callback to
 * ListDialogListDialogClosure1x1, whose instance is invoked as the card's content. ListTitle and
 * ListItem are internal row composables sized for a heading and an entry. Dismissal by tapping
 * outside or pressing back goes straight to onDismissRequest. The previews render the dialog
 * inside ThemedSurface.
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.util.PreviewDevices

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Represents list dialog that present simple dialog with list of items.
 *
 * @param items list of items to display.
 * @param onItemSelected called when the list item was selected.
 * @param onDismissRequest called when the user tries to dismiss the dialog
 * by clicking outside or pressing the back button.
 * @param modifier modifier for the root Composable.
 * @param title optional dialog title.
 * @param selectedItemIndex index of the selected item.
 */
@Composable
fun ListDialog(
    items: ImmutableList<String>,
    onItemSelected: (String, Int) -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    selectedItemIndex: Int? = null,
) {
    // The card takes the width fraction set by MAX_WIDTH_FRACTION and grows with its content up to
    // 400dp. The caller's modifier is applied to the card, before the width and height limits.
    Dialog(
        onDismissRequest = onDismissRequest,
        content = {
            val shape = AlertDialogDefaults.shape
            val colors = CardDefaults.cardColors(
                containerColor = currentAppColors.dialogBackground,
                contentColor = currentAppColors.neutral,
            )
            Card(
                modifier = modifier
                    .fillMaxWidth(MAX_WIDTH_FRACTION)
                    .heightIn(max = 400.dp),
                shape = shape,
                colors = colors,
                // a class implementing a composable function type is called from a lambda
                content = { ListDialogListDialogClosure1x1(title, items, selectedItemIndex, onItemSelected)(this) },
            )
        },
    )
}

/**
 * Heading row for the dialog, 60dp tall, with text at the start edge and vertically centered.
 */
@Composable
internal fun ListTitle(
    text: String?,
    modifier: Modifier = Modifier,
) {
    // A null or empty title draws nothing, so it takes no height in the layout.
    if (text == null || text.isEmpty()) {
        return
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp)
            .padding(horizontal = 24.dp),

        contentAlignment = Alignment.CenterStart,
        content = {
            Text(
                text = text,
                style = currentAppFontStyle.title1,
            )
        },
    )
}

/**
 * One clickable row, 48dp tall and as wide as its parent, that shows an entry's text.
 */
@Composable
internal fun ListItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The selected row uses the accent color, and every other row uses the neutral color.
    val accent = if (selected) currentAppColors.accent else currentAppColors.neutral
    // The clickable modifier comes before the padding, so the touch area and click feedback
    // include the 24dp side insets. With the order reversed, the padded edges would not respond to
    // taps.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = text,
            style = currentAppFontStyle.label,
            color = accent,
        )
    }
}

/**
 * A value of 1.0 lets the card fill the full width the dialog window gives it.
 */
private const val MAX_WIDTH_FRACTION = 1.0F

@PreviewDevices
@Composable
private fun ListDialogPreview() {
    ThemedSurface {
        ListDialog(
            items = persistentListOf("First", "Second"),
            onDismissRequest = {},
            onItemSelected = { _: String, _: Int -> },
        )
    }
}

@Composable
private fun ListDialogWithTitlePreview() {
    // Same dialog as the first preview, with a title row added above the items.
    ThemedSurface {
        ListDialog(
            items = persistentListOf("First", "Second"),
            title = "Title",
            onDismissRequest = {},
            onItemSelected = { _: String, _: Int -> },
        )
    }
}

@Composable
private fun ListDialogWithLongListPreview() {
    // Uses seven items and passes selectedItemIndex 2, which in this list is "Item3".
    ThemedSurface {
        ListDialog(
            items = persistentListOf("Item1", "Item2", "Item3", "Item4", "Item5", "Item6", "Item7"),
            selectedItemIndex = 2,
            title = null,
            onDismissRequest = {},
            onItemSelected = { _: String, _: Int -> },
        )
    }
}
