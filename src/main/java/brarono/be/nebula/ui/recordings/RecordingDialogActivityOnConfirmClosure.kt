/*
 * Runs the confirm step of the recording dialog: it sends one of three requests through the
 * activity, then switches to the main thread to report success and close the activity.
 */
package brarono.be.nebula.ui.recordings

import android.app.Activity

import be.brarono.models.Subscription

import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.tv.androidlib.data.recording.RecordingGroup

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RecordingDialogActivityOnConfirmClosure(
    private val subscription: Subscription?,
    private val activity: RecordingDialogActivity,
    private val settings: ImmutableList<Setting>,
    private val recordingGroup: RecordingGroup?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An existing subscription takes precedence over a recording group, and with neither a new
        // subscription is created from the settings alone.
        if (subscription != null) {
            activity.performEditSubscriptionRequest(subscription, settings)
        } else if (recordingGroup != null) {
            activity.performUpdateRecordingRequest(recordingGroup, settings)
        } else {
            activity.performCreateSubscriptionRequest(settings)
        }
        // The result is set and the activity finished only after the chosen request call has
        // returned, and both calls run on the main dispatcher.
        withContext(Dispatchers.Main) {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}
