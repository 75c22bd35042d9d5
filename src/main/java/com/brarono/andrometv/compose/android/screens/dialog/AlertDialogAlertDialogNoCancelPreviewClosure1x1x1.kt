/*
 * Singleton zero-argument function whose invocation does nothing and returns Unit.
 */
package com.brarono.andrometv.compose.android.screens.dialog

internal object AlertDialogAlertDialogNoCancelPreviewClosure1x1x1 : () -> Unit {
    override fun invoke() {
    }
}
