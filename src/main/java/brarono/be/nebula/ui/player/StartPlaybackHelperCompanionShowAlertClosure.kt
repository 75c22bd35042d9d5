/*
 * Runs the optional callback if one was given, otherwise does nothing.
 */
package brarono.be.nebula.ui.player

internal class StartPlaybackHelperCompanionShowAlertClosure(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
