/*
 * Shows a modal dialog for editing text. The edited value lives in one remembered MutableState,
 * which starts as initialText cut to maxTextLength. That state, the labels, the limit and both
 * callbacks go to TextInputDialogTextInputDialogClosure1x1, which is applied to the card's content
 * scope. The small classes in the other files share the same state: one clamps typed text, one
 * draws the placeholder, and one passes the current value to onConfirm. The three previews show
 * plain text, a placeholder, and an over-long initial text.
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.util.PreviewDevices
import com.brarono.andrometv.compose.android.util.PreviewPhone

/**
 * Universal text input dialog.
 *
 * [initialText] Initial text.
 * [confirmButtonText] "Confirm" button text.
 * [cancelButtonText] "Cancel" button text.
 * [onConfirm] When you click the "Confirm" button.
 * [onCancel] When you click the "Cancel" button.
 * [maxTextLength] Maximum allowed text length.
 * [placeHolderText] Placeholder text for input field.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextInputDialog(
    initialText: String,
    confirmButtonText: String,
    cancelButtonText: String,
    onConfirm: (String) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
    maxTextLength: Int = Int.MAX_VALUE,
    placeHolderText: String? = null
) {
    // remember has no keys, so the start value is computed only once; later changes to initialText
    // or maxTextLength do not reset what the user has typed. take throws on a negative limit, and
    // the default Int.MAX_VALUE keeps the whole text.
    val currentText = remember { mutableStateOf(initialText.take(maxTextLength)) }
    // Dismissing the dialog by back press or an outside tap runs the same onCancel as the Cancel
    // button, so callers see no difference between the two.
    BasicAlertDialog(
        onDismissRequest = onCancel,
        modifier = modifier
    ) {
        // The card takes its background and content colours from currentAppColors, so the dialog
        // follows the active app theme.
        Card(
            colors = CardDefaults.cardColors(
                containerColor = currentAppColors.dialogBackground,
                contentColor = currentAppColors.neutral,
            ),
            content = {
                TextInputDialogTextInputDialogClosure1x1(
                    maxTextLength,
                    currentText,
                    placeHolderText,
                    cancelButtonText,
                    onCancel,
                    confirmButtonText,
                    onConfirm
                )(this)
            }
        )
    }
}

@PreviewDevices
@Composable
private fun TextInputDialogPreview() {
    ThemedSurface(
        content = {
            TextInputDialog(
                "example",
                "OK",
                "Cancel",
                {},
                {},
                maxTextLength = 100
            )
        }
    )
}

@PreviewDevices
@Composable
private fun TextInputDialogPlaceholderPreview() {
    ThemedSurface(
        content = {
            TextInputDialog(
                "example",
                "OK",
                "Cancel",
                {},
                {},
                placeHolderText = "Enter new name",
                maxTextLength = 100
            )
        }
    )
}

@PreviewPhone
@Composable
private fun TextInputDialogClippedPreview() {
    // This initial text is 144 characters, so with maxTextLength = 100 the dialog opens showing
    // only the first 100.
    ThemedSurface(
        content = {
            TextInputDialog(
                "Lorem ipsum dolor sit amet consectetur adipiscing elit quisque faucibus ex " +
                        "sapien vitae pellentesque sem placerat in id cursus mi pretium tellus",
                "OK",
                "Cancel",
                {},
                {},
                placeHolderText = "Enter new name",
                maxTextLength = 100
            )
        }
    )
}
