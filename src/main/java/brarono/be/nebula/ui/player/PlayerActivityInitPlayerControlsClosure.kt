/*
 * A no-argument callback that restarts the given activity's hide timer.
 */
package brarono.be.nebula.ui.player

internal class PlayerActivityInitPlayerControlsClosure(
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        activity.restartHideTimer()
    }
}
