/*
 * Shows one dialog at a time in a single ComposeView by replacing the whole content of that view,
 * so each show call discards any dialog already there. Alert, list and text input dialogs wrap the
 * caller's callbacks so that the dialog first clears itself through hideDialog and only then runs
 * the caller's code. Error dialogs reuse the alert path with a translated message. The only state
 * is the current content of the view.
 */
package brarono.be.nebula.ui.dialog

import androidx.compose.ui.platform.ComposeView
import com.brarono.andrometv.compose.android.screens.dialog.AlertDialog
import com.brarono.andrometv.compose.android.screens.dialog.ListDialog
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import kotlinx.collections.immutable.ImmutableList

class DialogHost(private val composeView: ComposeView) {
    /**
     * If this is called again before the user answers, the current dialog is replaced and its
     * callbacks never run.
     */
    fun showAlertDialog(
        title: String? = null,
        message: String? = null,
        confirmButtonText: String = Translation.popupBtnOk,
        onConfirm: () -> Unit = {},
        cancelButtonText: String? = null,
        onCancel: () -> Unit = {},
        icon: Int? = null
    ) {
        composeView.setContent {
            Theme {
                AlertDialog(
                    confirmButtonText = confirmButtonText,
                    onConfirm = {
                        hideDialog()
                        onConfirm()
                    },
                    cancelButtonText = cancelButtonText,
                    onCancel = {
                        hideDialog()
                        onCancel()
                    },
                    title = title,
                    message = message,
                    icon = icon
                )
            }
        }
    }

    /**
     * Translation.getError receives the error's errorCode together with fallbackMessage, and the
     * result becomes the message. The dialog keeps the default OK button and has no title.
     */
    fun showErrorDialog(error: ErrorResponse, fallbackMessage: TrnKey = TrnKey.ERROR_GENERAL) {
        showAlertDialog(message = Translation.getError(error.errorCode, fallbackMessage))
    }

    fun showListDialog(
        items: ImmutableList<String>,
        onItemSelected: (String, Int) -> Unit,
        title: String? = null,
        selectedItemIndex: Int? = null,
        onCancel: (() -> Unit)? = null
    ) {
        // Selecting an item and dismissing both hide the dialog before the callback runs. Because
        // onCancel is optional, a dismiss with no handler only closes the dialog.
        composeView.setContent {
            Theme {
                ListDialog(
                    items = items,
                    title = title,
                    selectedItemIndex = selectedItemIndex,
                    onItemSelected = { item, index ->
                        hideDialog()
                        onItemSelected(item, index)
                    },
                    onDismissRequest = {
                        hideDialog()
                        onCancel?.invoke()
                    }
                )
            }
        }
    }

    fun showTextInputDialog(
        initialText: String,
        onConfirm: (inputText: String) -> Unit,
        onCancel: () -> Unit,
        maxTextLength: Int = Int.MAX_VALUE,
        placeHolderText: String? = null
    ) {
        // a class implementing a composable function type is called from a lambda
        val content = DialogHostShowTextInputDialogClosure(initialText, maxTextLength, placeHolderText, this, onConfirm, onCancel)
        composeView.setContent { content() }
    }

    /**
     * Setting empty content clears the view. This is internal so that dialog content in this
     * package can close the host.
     */
    internal fun hideDialog() {
        composeView.setContent { }
    }
}
