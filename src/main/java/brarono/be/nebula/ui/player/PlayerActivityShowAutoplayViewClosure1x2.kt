/*
 * Receives an AutoplayMode and logs the matching autoplay action with both assets' ids and types.
 * It then passes the next asset and the mode to the activity's onAutoplayCountDownFinished.
 */
package brarono.be.nebula.ui.player

import com.brarono.tv.androidlib.business.playback.AutoplayMode
import com.brarono.tv.androidlib.business.playback.NextAutoplayAsset
import com.brarono.tv.androidlib.core.log.modules.LogAutoPlay
import com.brarono.tv.androidlib.data.log.AutoPlayAction

internal class PlayerActivityShowAutoplayViewClosure1x2(
    private val nextAsset: NextAutoplayAsset,
    private val activity: PlayerActivity
) : (AutoplayMode) -> Unit {
    override fun invoke(autoplayMode: AutoplayMode) {
        // AUTOMATIC is logged as NO_INTERACTION, and every other AutoplayMode value is logged as
        // MANUAL.
        val action = when (autoplayMode) {
            AutoplayMode.AUTOMATIC -> AutoPlayAction.NO_INTERACTION
            else -> AutoPlayAction.MANUAL
        }
        LogAutoPlay.action(
            action,
            nextAsset.currentAssetId,
            nextAsset.currentAssetType,
            nextAsset.nextAssetId,
            nextAsset.nextAssetType
        )
        activity.onAutoplayCountDownFinished(nextAsset, autoplayMode)
    }
}
