/*
 * Opens the recording dialog activity from a fragment to create a recording for a program, edit a
 * recording group or edit a subscription, and reports back when the dialog returns RESULT_OK. Each
 * public method fills an intent with its extras and passes it, with a callback, to the shared
 * private launch step. That step stores the callback in one field, which the registered result
 * handler invokes and then clears. Because only one callback is held, a second launch made before
 * the first result arrives replaces the pending callback.
 */
package brarono.be.nebula.ui.recordings

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import be.brarono.models.Subscription

import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.recording.RecordingGroup

import java.io.Serializable

/**
 * Must be built while the fragment is initializing, because the launcher field calls
 * registerForActivityResult, and AndroidX requires that registration before the fragment is
 * created.
 */
class RecordingDialogActivityLauncher(fragment: Fragment) {

    /**
     * Callback for the outstanding launch, or null when none is pending.
     */
    private var onRecordingsChange: (() -> Unit)? = null

    // Notifies the pending callback only when the dialog reports a change, then clears it
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onRecordingsChange?.invoke()
        }
        // Cleared on every result, including a cancel, so no callback is held between dialogs.
        onRecordingsChange = null
    }

    fun launchCreateRecording(
        context: Context,
        programInfo: ProgramInfo,
        boxes: ArrayList<String>,
        onRecordingsChange: () -> Unit,
    ) {
        // With no channel id, nothing is launched and the callback is never stored or called.
        val channelId = programInfo.channelId ?: return

        val intent = Intent(context, RecordingDialogActivity::class.java)
        intent.putExtra("PROGRAM", programInfo.programId)
        intent.putExtra("SEASON", programInfo.season?.seasonId)
        // -1 is sent when the program has no season, while SEASON and SERIES may be null extras.
        intent.putExtra("SEASON_NUMBER", programInfo.season?.seasonNumber ?: -1)
        intent.putExtra("SERIES", programInfo.series?.seriesId)
        intent.putExtra("TITLE", programInfo.program.text.title)
        intent.putExtra("CHANNEL", channelId)
        intent.putStringArrayListExtra("BOXES", boxes)

        launch(intent, onRecordingsChange)
    }

    fun launchEditRecordingGroup(
        context: Context,
        programInfo: ProgramInfo,
        recordingGroup: RecordingGroup,
        onRecordingsChange: () -> Unit,
    ) {
        val intent = Intent(context, RecordingDialogActivity::class.java)
        intent.putExtra("TITLE", programInfo.program.text.title)
        // The cast selects the Serializable overload of putExtra, and it throws ClassCastException
        // if the object is not Serializable.
        intent.putExtra("NPVR", recordingGroup as Serializable)

        launch(intent, onRecordingsChange)
    }

    fun launchEditRecordingSubscription(
        context: Context,
        programInfo: ProgramInfo,
        subscription: Subscription,
        boxes: ArrayList<String>,
        onRecordingsChange: () -> Unit,
    ) {
        val intent = Intent(context, RecordingDialogActivity::class.java)
        intent.putExtra("TITLE", programInfo.program.text.title)
        intent.putExtra("SUBSCRIPTION", subscription as Serializable)
        intent.putStringArrayListExtra("BOXES", boxes)

        launch(intent, onRecordingsChange)
    }

    private fun launch(
        intent: Intent,
        onRecordingsChange: () -> Unit,
    ) {
        // Stored before launching so that the result handler can find it.
        this.onRecordingsChange = onRecordingsChange
        launcher.launch(intent)
    }
}
