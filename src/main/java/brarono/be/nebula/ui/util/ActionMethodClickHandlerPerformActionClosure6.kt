/*
 * Suspend callback that treats the action id as a schedule id, looks up that schedule's program,
 * and either rejects it with an in-future alert or starts playback through StartPlaybackHelper.
 * Unlike the live and replay callbacks, it forces no playback option.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.player.StartPlaybackHelper
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.log.isBanner
import kotlinx.coroutines.CoroutineScope

// Starts playback of the scheduled program, unless it has not started yet
internal class ActionMethodClickHandlerPerformActionClosure6(
    private val action: AssetAction,
    private val dialogHost: DialogHost,
    private val activity: Activity
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        // A failed or empty lookup ends the callback without any dialog.
        ActionMethodClickHandler.epgRepository.getProgramInfoFromSchedule(action.id).getOrNull()?.let { programInfo ->
            DateUtil.currentInstant().let { now ->
                when {
                    // A published start after now counts as in the future; a start equal to now or
                    // earlier goes to playback, including programs that have already ended.
                    programInfo.schedule.published.start > now -> dialogHost.showAlertDialog(message = Translation.errorInFuture)
                    else ->  {
                        StartPlaybackHelper(dialogHost)
                            .setActivity(activity)
                            .setProgramInfo(programInfo)
                            .setFromBanner(ActionMethodClickHandler.categorySubType.isBanner)
                            .setFromActionMethod(true)
                            .start()
                    }
                }
            }
        }

    }
}
