/*
 * When invoked, sets ActionMethodClickHandler's after-login action flag to false.
 */
package brarono.be.nebula.ui

import brarono.be.nebula.ui.util.ActionMethodClickHandler

internal object MainActivityShowLoginDialogClosure2 : () -> Unit {
    override fun invoke() {
        ActionMethodClickHandler.setActionAfterLogin(false)
    }
}
