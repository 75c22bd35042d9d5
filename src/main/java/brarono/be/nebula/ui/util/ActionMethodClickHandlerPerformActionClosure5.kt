/*
 * Suspend callback that loads the channel's scheduled programs at the current instant and hands
 * the live one to StartPlaybackHelper with playback forced to LIVE. The helper is flagged as
 * started from an action method, and from a banner when the shared category subtype says so. A
 * loaded list with no live program shows the load-details error.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.player.PlaybackOption
import brarono.be.nebula.ui.player.StartPlaybackHelper
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.epg.liveProgram
import com.brarono.tv.androidlib.data.log.isBanner
import kotlinx.coroutines.CoroutineScope

// Starts live playback of the program currently on the action's channel
internal class ActionMethodClickHandlerPerformActionClosure5(
    private val action: AssetAction,
    private val dialogHost: DialogHost,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        val now = DateUtil.currentInstant()
        // If the response carries no value, the callback returns before the elvis branch, so a
        // failed load shows no dialog.
        val result = ActionMethodClickHandler.epgRepository.getScheduledProgramsForChannel(action.id, now)

        (result.getOrNull() ?: return).liveProgram?.let { programInfo ->
                StartPlaybackHelper(dialogHost)
                    .setActivity(activity)
                    .setProgramInfo(programInfo)
                    .forcePlaybackOption(PlaybackOption.LIVE)
                    .setFromBanner(ActionMethodClickHandler.categorySubType.isBanner)
                    .setFromActionMethod(true)
                    .start()
        } ?: run {
            dialogHost.showAlertDialog(message = Translation.errorLoadDetails)
        }
    }
}
