/*
 * Holds the text input dialog's arguments and acts as a composable function: calling it renders
 * the dialog content inside the app Theme by passing every argument unchanged to
 * DialogHostShowTextInputDialogClosure1x1.
 */
package brarono.be.nebula.ui.dialog

import androidx.compose.runtime.Composable

import com.brarono.andrometv.compose.android.theme.Theme

/**
 * Content of the text input dialog, wrapped in the app [Theme].
 */
internal class DialogHostShowTextInputDialogClosure(
    private val initialText: String,
    private val maxTextLength: Int,
    private val placeHolderText: String?,
    private val host: DialogHost,
    private val onConfirm: (text: String) -> Unit,
    private val onCancel: () -> Unit,
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() = Theme {
        // The inner object is built and invoked in one step, so its content composes within
        // Theme's scope each time this runs.
        DialogHostShowTextInputDialogClosure1x1(
            initialText,
            maxTextLength,
            placeHolderText,
            host,
            onConfirm,
            onCancel,
        )()
    }
}
