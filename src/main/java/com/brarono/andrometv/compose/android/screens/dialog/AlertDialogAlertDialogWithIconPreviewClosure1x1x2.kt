/*
 * Stateless zero-argument callback object that performs no work when invoked.
 */
package com.brarono.andrometv.compose.android.screens.dialog

internal object AlertDialogAlertDialogWithIconPreviewClosure1x1x2 : () -> Unit {
    override fun invoke() {
    }
}
