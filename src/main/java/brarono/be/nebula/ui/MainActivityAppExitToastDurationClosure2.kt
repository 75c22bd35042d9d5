/*
 * Returns the app-close toast duration in milliseconds, read from GlobalSettingsManager every time
 * it is invoked.
 */
package brarono.be.nebula.ui

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

internal object MainActivityAppExitToastDurationClosure2 : () -> Long {
    override fun invoke(): Long {
        return GlobalSettingsManager.appCloseToastDurationApproximationMs
    }
}
