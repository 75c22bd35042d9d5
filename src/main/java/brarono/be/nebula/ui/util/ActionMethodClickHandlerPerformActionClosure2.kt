/*
 * Suspend callback that loads the scheduled programs of the channel with the action's id at the
 * current instant and, when a live program is among them, starts the activity for the intent
 * IntentResolver builds from that program's id, schedule id and adult flag. When no live program
 * is found, it shows an alert only if the load itself failed.
 */
package brarono.be.nebula.ui.util

import android.app.Activity
import brarono.be.nebula.ui.dialog.DialogHost
import com.brarono.tv.androidlib.core.util.time.DateUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.epg.liveProgram
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.data.util.isError
import com.brarono.tv.util.assertNotNull
import kotlinx.coroutines.CoroutineScope

// Opens the program currently live on the action's channel, or shows the load error
internal class ActionMethodClickHandlerPerformActionClosure2(
    private val action: AssetAction,
    private val activity: Activity,
    private val dialogHost: DialogHost
) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        val now = DateUtil.currentInstant()

        // The current instant is passed so the repository can pick the program running now.
        val result = ActionMethodClickHandler.epgRepository.getScheduledProgramsForChannel(action.id, now)

        assertNotNull(result.getOrNull()?.let { programInfos -> programInfos.liveProgram })?.let { schedule ->
            activity.startActivity(
                IntentResolver.getIntentForProgram(schedule.program.programId, schedule.schedule.scheduleId, schedule.program.adult, null, null)
            )
        } ?: run {
            // A successful load that has no live program ends here without any message.
            if (result.isError()) {
                // The cast relies on isError having just confirmed the error case.
                dialogHost.showAlertDialog(message = Translation.getError((result as Response.Error).error))
            }
        }
    }
}
