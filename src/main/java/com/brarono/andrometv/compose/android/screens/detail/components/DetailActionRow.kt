/*
 * Lays out the action area of a detail screen: one text button per DetailButton, followed by
 * reminder, share and favorite icon buttons pushed to the end of their line. A FlowRow places the
 * text buttons and wraps them onto new lines, and a weighted inner Row takes the space left on its
 * line. Clicks go back through three callbacks, and the text buttons and the reminder button both
 * report a DetailButtonType through onActionButtonClicked. Three private previews render it inside
 * Theme: with favorite and reminder on, with seven buttons, and with both off.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.buttons.ActionButton
import com.brarono.andrometv.compose.android.components.buttons.FavoriteButton
import com.brarono.andrometv.compose.android.components.buttons.ReminderButton
import com.brarono.andrometv.compose.android.components.buttons.ShareButton
import com.brarono.andrometv.compose.android.screens.detail.DetailStyle
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.view.model.detail.DetailButton
import com.brarono.andrometv.view.model.detail.DetailButtonType

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The composable holds no state of its own. isFavorite and hasReminder go unchanged to the icon
 * buttons, null included, and every click is reported to the caller. An empty buttons list leaves
 * only the icon row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun DetailActionRow(
    isFavorite: Boolean?,
    hasReminder: Boolean?,
    buttons: ImmutableList<DetailButton>,
    onActionButtonClicked: (DetailButtonType) -> Unit,
    onShareButtonClicked: () -> Unit,
    onFavoriteButtonClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Items on a line are separated by DetailStyle.buttonSpacing, and wrapped lines are separated
    // by 8.dp.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(DetailStyle.buttonSpacing),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Buttons appear in list order, and each click forwards that button's own type, so two
        // buttons with the same type look identical to the callback.
        buttons.forEach { button ->
            ActionButton(
                button.text,
                null,
                onClick = { onActionButtonClicked(button.type) },
            )
        }
        // weight(1f) makes this Row fill the width left on its line of the FlowRow, which gives
        // the inner Spacer room to push the icons to the end.
        Row(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Pushes the icon buttons to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            // Reminder has no callback of its own; it reuses onActionButtonClicked with
            // DetailButtonType.REMINDER, so the caller handles it alongside the text buttons.
            ReminderButton(
                hasReminder = hasReminder,
                onClick = { onActionButtonClicked(DetailButtonType.REMINDER) },
                modifier = Modifier.height(AppStyle.buttonHeight),
            )
            // Share and favorite take their callbacks directly, and all three icon buttons use
            // AppStyle.buttonHeight so their heights match.
            ShareButton(
                onClick = onShareButtonClicked,
                modifier = Modifier.height(AppStyle.buttonHeight),
            )
            FavoriteButton(
                isFavorite = isFavorite,
                onClick = onFavoriteButtonClicked,
                modifier = Modifier.height(AppStyle.buttonHeight),
            )
        }
    }
}

/**
 * This preview has favorite and reminder both on, with three text buttons of different types.
 */
@Composable
private fun DetailActionRowFavoritePreview() {
    Theme {
        DetailActionRow(
            isFavorite = true,
            hasReminder = true,
            buttons = persistentListOf(
                DetailButton("Continue", DetailButtonType.CONTINUE),
                DetailButton("Redeem", DetailButtonType.REDEEM),
                DetailButton("Buy", DetailButtonType.BUY),
            ),
            onActionButtonClicked = {},
            onShareButtonClicked = {},
            onFavoriteButtonClicked = {},
        )
    }
}

/**
 * Seven CONTINUE buttons show how the FlowRow wraps the text buttons onto further lines ahead of
 * the icon row.
 */
@Composable
private fun DetailActionRowOverflowPreview() {
    Theme {
        DetailActionRow(
            isFavorite = true,
            hasReminder = true,
            buttons = persistentListOf(
                DetailButton("Continue 1", DetailButtonType.CONTINUE),
                DetailButton("Continue 2", DetailButtonType.CONTINUE),
                DetailButton("Continue 3", DetailButtonType.CONTINUE),
                DetailButton("Continue 4", DetailButtonType.CONTINUE),
                DetailButton("Continue 5", DetailButtonType.CONTINUE),
                DetailButton("Continue 6", DetailButtonType.CONTINUE),
                DetailButton("Continue 7", DetailButtonType.CONTINUE),
            ),
            onActionButtonClicked = {},
            onShareButtonClicked = {},
            onFavoriteButtonClicked = {},
        )
    }
}


/**
 * This uses the same three buttons as the favorite preview with both states off, so the icon
 * states can be compared.
 */
@Composable
private fun DetailActionRowNoFavoritePreview() {
    Theme {
        DetailActionRow(
            isFavorite = false,
            hasReminder = false,
            buttons = persistentListOf(
                DetailButton("Continue", DetailButtonType.CONTINUE),
                DetailButton("Redeem", DetailButtonType.REDEEM),
                DetailButton("Buy", DetailButtonType.BUY),
            ),
            onActionButtonClicked = {},
            onShareButtonClicked = {},
            onFavoriteButtonClicked = {},
        )
    }
}
