/*
 * Callback with no arguments that starts the login redirect intent, passing true.
 */
package brarono.be.nebula.ui.util

import android.app.Activity

internal class ActionMethodClickHandlerPerformActionClosure9(private val activity: Activity) : (() -> Unit)
{
    override fun invoke() {
        activity.startActivity(IntentResolver.getLoginRedirect(true))
    }

}
