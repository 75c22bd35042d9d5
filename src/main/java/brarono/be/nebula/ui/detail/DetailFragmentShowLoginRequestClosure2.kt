/*
 * Clears the action-after-login flag, then runs the onPlayDialogClosed callback, in that order.
 */
package brarono.be.nebula.ui.detail

import brarono.be.nebula.ui.util.ActionMethodClickHandler

internal class DetailFragmentShowLoginRequestClosure2(
    private val onPlayDialogClosed: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        ActionMethodClickHandler.setActionAfterLogin(false)
        onPlayDialogClosed()
    }
}
