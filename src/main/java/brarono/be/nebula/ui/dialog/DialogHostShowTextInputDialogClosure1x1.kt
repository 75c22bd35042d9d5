/*
 * Renders a text input dialog from values captured at construction, using translated OK and Cancel
 * labels. It implements the composable function type so it can be passed as content. Both
 * callbacks call hideDialog on the host before the caller's handler, so the host view is empty by
 * the time onConfirm receives the typed text.
 */
package brarono.be.nebula.ui.dialog

import androidx.compose.runtime.Composable
import com.brarono.andrometv.compose.android.screens.dialog.TextInputDialog
import com.brarono.tv.androidlib.core.util.translation.Translation

// Content of the text input dialog; closes the dialog before forwarding the user's choice.
internal class DialogHostShowTextInputDialogClosure1x1(
    private val initialText: String,
    private val maxTextLength: Int,
    private val placeHolderText: String?,
    private val host: DialogHost,
    private val onConfirm: (String) -> Unit,
    private val onCancel: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextInputDialog(
            initialText = initialText,
            confirmButtonText = Translation.popupBtnOk,
            cancelButtonText = Translation.popupBtnCancel,
            onConfirm = { textValue ->
                host.hideDialog()
                onConfirm(textValue)
            },
            onCancel = {
                host.hideDialog()
                onCancel()
            },
            maxTextLength = maxTextLength,
            placeHolderText = placeHolderText
        )
    }
}
