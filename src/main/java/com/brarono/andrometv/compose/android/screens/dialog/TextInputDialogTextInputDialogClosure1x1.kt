/*
 * Draws the body of a text input dialog as a composable function object: a padded, rounded column
 * with a single-line text field and, below it, a row of cancel and confirm buttons. The text lives
 * in the caller-owned MutableState currentText. The field reads its value from it, and it is also
 * passed to both the change handler and the confirm handler, so all three share one string.
 */
package com.brarono.andrometv.compose.android.screens.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.dialog.DialogCancelButton
import com.brarono.andrometv.compose.android.components.dialog.DialogConfirmButton
import com.brarono.andrometv.compose.android.theme.AppStyle
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle

// Card content of the text input dialog: a single-line text field above a row of cancel and confirm buttons.
internal class TextInputDialogTextInputDialogClosure1x1(
    private val maxTextLength: Int,
    private val currentText: MutableState<String>,
    private val placeHolderText: String?,
    private val cancelButtonText: String,
    private val onCancel: () -> Unit,
    private val confirmButtonText: String,
    private val onConfirm: (String) -> Unit,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(cardScope: ColumnScope) {
        // Padding comes before clip, so the 24dp rounded corners are cut on the area inside the
        // 24dp padding, not on the outer edge.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(24.dp)
                .clip(RoundedCornerShape(24.dp))
        ) {
            TextField(
                value = currentText.value,
                onValueChange = remember(maxTextLength) {
                    TextInputDialogTextInputDialogClosure1x1x1x1x1(maxTextLength, currentText)
                },
                placeholder = { TextInputDialogTextInputDialogClosure1x1x1x2(placeHolderText)() },
                singleLine = true,
                colors = AppStyle.textFieldColors,
                textStyle = currentAppFontStyle.text
            )

            Spacer(modifier = Modifier.height(16.dp))

            // align(Alignment.End) overrides the column's horizontal centering, pushing the
            // buttons to the right edge.
            Row(
                modifier = Modifier
                    .align(Alignment.End),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel gets onCancel directly and has no access to the typed text.
                DialogCancelButton(cancelButtonText, onCancel)

                DialogConfirmButton(
                    confirmButtonText,
                    remember(onConfirm) {
                        TextInputDialogTextInputDialogClosure1x1x1x3x1x1(onConfirm, currentText)
                    }
                )
            }
        }
    }
}
