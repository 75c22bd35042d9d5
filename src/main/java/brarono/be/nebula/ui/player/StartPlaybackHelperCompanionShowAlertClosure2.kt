/*
 * Invokes the given callback when it is present and is silent when it is null.
 */
package brarono.be.nebula.ui.player

internal class StartPlaybackHelperCompanionShowAlertClosure2(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke()
    }
}
