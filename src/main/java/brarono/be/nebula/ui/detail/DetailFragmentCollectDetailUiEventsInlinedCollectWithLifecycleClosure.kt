/*
 * Collects DetailUiEvent values from a flow and routes each one to the matching DetailFragment
 * method, dialog helper or recording launcher, passing the shared DialogHost wherever a dialog may
 * be shown. Collection runs inside repeatOnLifecycle on the given owner, so events are only
 * handled while that owner is at least STARTED. Recording events need an Activity and are dropped
 * if the fragment has none at that moment. Event kinds without a branch fall through to the empty
 * else and are ignored.
 */
package brarono.be.nebula.ui.detail

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.recordings.DeleteRecordingDialogs
import brarono.be.nebula.ui.util.PermissionRequestHandler
import com.brarono.andrometv.view.model.detail.uievent.DetailUiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Used as a suspending lambda on a CoroutineScope; the owner's lifecycle decides when events are
 * collected, and the fragment is the one that receives them.
 */
class DetailFragmentCollectDetailUiEventsInlinedCollectWithLifecycleClosure(
    private val owner: LifecycleOwner,
    private val flow: Flow<DetailUiEvent>,
    private val fragment: DetailFragment,
    private val dialogHost: DialogHost,
) : suspend (CoroutineScope) -> Unit {

    // Dispatches every detail UI event to the fragment while it is at least started.
    override suspend fun invoke(scope: CoroutineScope) {
        // repeatOnLifecycle suspends until the owner is destroyed, so invoke does not return
        // before then. Each time the owner reaches STARTED the block is launched again, and it is
        // cancelled when the owner drops below STARTED, which starts collect over on the next
        // start.
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Events are handled one at a time in emission order; the next event is only taken
            // after the current branch returns.
            flow.collect { event ->
                when (event) {
                    is DetailUiEvent.CancelRecording -> {
                        // activity is null while the fragment is not attached to one, and the
                        // event is then discarded with no feedback. The same check guards the
                        // other four recording branches below.
                        val activity = fragment.activity
                        if (activity != null) {
                            // Cancelling differs from deleting below in that it also passes the
                            // subscription along with the recording group.
                            DeleteRecordingDialogs.cancelRecording(
                                activity,
                                dialogHost,
                                event.programInfo,
                                event.recordingGroup,
                                event.subscription,
                                event.onRecordingsChange,
                            )
                        }
                    }
                    is DetailUiEvent.CreateRecording -> {
                        val activity = fragment.activity
                        if (activity != null) {
                            // Creating a recording passes the boxes but no recording group or
                            // subscription.
                            fragment.recordingDialogActivityLauncher.launchCreateRecording(
                                activity,
                                event.programInfo,
                                event.boxes,
                                event.onRecordingsChange,
                            )
                        }
                    }
                    is DetailUiEvent.DeleteRecording -> {
                        val activity = fragment.activity
                        if (activity != null) {
                            DeleteRecordingDialogs.deleteRecording(
                                activity,
                                dialogHost,
                                event.programInfo,
                                event.recordingGroup,
                                event.onRecordingsChange,
                            )
                        }
                    }
                    is DetailUiEvent.EditRecordingGroup -> {
                        val activity = fragment.activity
                        if (activity != null) {
                            fragment.recordingDialogActivityLauncher.launchEditRecordingGroup(
                                activity,
                                event.programInfo,
                                event.recordingGroup,
                                event.onRecordingsChange,
                            )
                        }
                    }
                    is DetailUiEvent.EditRecordingSubscription -> {
                        val activity = fragment.activity
                        if (activity != null) {
                            // This is the only branch that is given both the subscription and the
                            // boxes.
                            fragment.recordingDialogActivityLauncher.launchEditRecordingSubscription(
                                activity,
                                event.programInfo,
                                event.subscription,
                                event.boxes,
                                event.onRecordingsChange,
                            )
                        }
                    }
                    is DetailUiEvent.OpenBundle -> fragment.openBundle(dialogHost, event.bundles)
                    is DetailUiEvent.OpenSeries -> fragment.openSeries(event.assetType, event.seriesId)
                    is DetailUiEvent.PlayEpg -> fragment.playEpg(dialogHost, event)
                    is DetailUiEvent.PlayTrailer -> fragment.playTrailer(dialogHost, event.vod)
                    is DetailUiEvent.PlayVod -> fragment.playVod(
                        dialogHost,
                        event.vodId,
                        event.isSeries,
                        event.isWatchable,
                        event.onPlayDialogClosed,
                    )
                    is DetailUiEvent.ShowErrorDialog -> fragment.showAlertDialog(
                        dialogHost,
                        event.title,
                        event.message,
                        event.onDismiss,
                    )
                    is DetailUiEvent.ToggleReminder -> {
                        // Notification permission is requested first, passing hasReminder, which
                        // is the state before the toggle; true means a reminder is about to be
                        // removed.
                        PermissionRequestHandler.requestNotificationPermission(
                            fragment.permissionLauncher,
                            dialogHost,
                            event.hasReminder,
                        )
                        // The toggle follows in the same branch. Nothing here checks whether
                        // permission was granted, so the reminder changes either way.
                        fragment.toggleReminder(event)
                    }
                    else -> {}
                }
            }
        }
    }
}
