/*
 * Suspend callback that asks for the channel's most recent replayable schedule and starts it
 * through StartPlaybackHelper with playback forced to FLASHBACK. It also sets the banner and
 * action-method flags.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.player.PlaybackOption
import brarono.be.nebula.ui.player.StartPlaybackHelper
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.log.isBanner
import kotlinx.coroutines.CoroutineScope

// Starts replay playback of the channel's most recent replayable schedule
internal class ActionMethodClickHandlerPerformActionClosure7(
    private val action: AssetAction,
    private val dialogHost: DialogHost,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        // Any response without a value, whether an error or an empty success, falls through to the
        // general error alert.
        ActionMethodClickHandler.epgRepository.getMostRecentReplayableSchedule(action.id).getOrNull()?.let { programInfo ->
            StartPlaybackHelper(dialogHost)
                .setActivity(activity)
                .setProgramInfo(programInfo)
                .forcePlaybackOption(PlaybackOption.FLASHBACK)
                .setFromBanner(ActionMethodClickHandler.categorySubType.isBanner)
                .setFromActionMethod(true)
                .start()
        } ?: run {
            dialogHost.showAlertDialog(message = Translation.errorGeneral)
        }
    }
}
