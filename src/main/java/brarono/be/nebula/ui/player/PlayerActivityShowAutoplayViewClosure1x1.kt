/*
 * When invoked, logs a CLOSE autoplay action with the current and next asset ids and types. It
 * then lets the activity handle the event as a back press.
 */
package brarono.be.nebula.ui.player

import com.brarono.tv.androidlib.business.playback.NextAutoplayAsset
import com.brarono.tv.androidlib.core.log.modules.LogAutoPlay
import com.brarono.tv.androidlib.data.log.AutoPlayAction

internal class PlayerActivityShowAutoplayViewClosure1x1(
    private val nextAsset: NextAutoplayAsset,
    private val activity: PlayerActivity
) : () -> Unit {
    override fun invoke() {
        LogAutoPlay.action(
            AutoPlayAction.CLOSE,
            nextAsset.currentAssetId,
            nextAsset.currentAssetType,
            nextAsset.nextAssetId,
            nextAsset.nextAssetType
        )
        activity.handleBackPress()
    }
}
