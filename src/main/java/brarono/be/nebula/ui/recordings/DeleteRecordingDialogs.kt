package brarono.be.nebula.ui.recordings

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope

import brarono.be.nebula.ui.dialog.DialogHost

import be.brarono.models.Subscription
import be.brarono.models.SubscriptionType

import com.brarono.tv.androidlib.business.log.logger.RecordingLogger
import com.brarono.tv.androidlib.business.recordings.RecordingManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.epg.ProgramInfo
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.isRecording
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.event.recordings.RecordingsChanged
import com.brarono.tv.androidlib.repository.recording.RecordingRepository

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Dialogen voor verwijderen opname en annuleren abonnement.
 *
 * Centraliseert configuratie voor de twee delete/annuleren-dialogen:
 * 1. Subscription type selector (Program/Season/Series)
 * 2. Confirmatie dialog voor delete operation
 */
object DeleteRecordingDialogs {

	/**
	 * Toon dialog voor keuze van het abonnementstype om te annuleren.
	 *
	 * @param activity ComponentActivity voor lifecycleScope
	 * @param programInfo Programmainformatie
	 * @param recordingGroup Opname data (als beschikbaar)
	 * @param subscription Abonnement data
	 * @param onRecordingsChange Callback na wijziging van opnames
	 */
	fun cancelRecording(
		activity: ComponentActivity,
		dialogHost: DialogHost,
		programInfo: ProgramInfo,
		recordingGroup: RecordingGroup?,
		subscription: Subscription?,
		onRecordingsChange: () -> Unit
	) {
		// Toon eerst: welk subscription type wil je afbreken?
		showCancelRecordingSubscriptionTypeDialog(dialogHost, subscription) { selectedSubscriptionType ->
			// Indien opname nog bezig is: delete opname + abonnement
			if (recordingGroup?.recording?.isRecording() == true) {
				// A running recording is deleted before its subscription is cancelled. Otherwise
				// only the subscription is cancelled and the recording is kept.
				deleteRecordingAndCancelSubscription(
					activity,
					dialogHost,
					programInfo,
					recordingGroup,
					subscription,
					selectedSubscriptionType,
					onRecordingsChange
				)
			} else {
				// Anders: alleen abonnement verwijderen
				cancelSubscription(
					activity,
					programInfo,
					recordingGroup,
					subscription,
					selectedSubscriptionType,
					onRecordingsChange
				)
			}
		}
	}

	/**
	 * Toon confirmatie dialog voor recording deletie.
	 *
	 * @param activity ComponentActivity
	 * @param programInfo Programmainformatie
	 * @param recordingGroup Opname data
	 * @param onRecordingsChange Callback na delete
	 */
	fun deleteRecording(
		activity: ComponentActivity,
		dialogHost: DialogHost,
		programInfo: ProgramInfo,
		recordingGroup: RecordingGroup,
		onRecordingsChange: () -> Unit
	) {
		// Nothing is deleted until the user confirms the dialog.
		showConfirmDeleteRecordingDialog(dialogHost) {
			activity.lifecycleScope.launch {
				val title = RecordingLogger.getRecordingLogTitle(recordingGroup, programInfo)
				val response = RecordingRepository.instance.deleteRecording(recordingGroup, logTitle = title.orEmpty())
				if (response is Response.Error) {
					dialogHost.showAlertDialog(
						message = Translation.errorRecordingDeleteFailed
					)
				}
				// This runs after a failure too, so the list is refreshed whether or not the
				// delete succeeded.
				onRecordingsChange()
			}
		}
	}

	/**
	 * Delete opname en annuleer daarna het abonnement, ook als de delete faalt.
	 */
	private fun deleteRecordingAndCancelSubscription(
		activity: ComponentActivity,
		dialogHost: DialogHost,
		programInfo: ProgramInfo,
		recordingGroup: RecordingGroup?,
		subscription: Subscription?,
		subscriptionType: SubscriptionType,
		onRecordingsChange: () -> Unit
	) = activity.lifecycleScope.launch {
		// This path is only taken when recordingGroup.recording is currently recording, so
		// recordingGroup is non-null here. Calling it from anywhere else can throw.
		val title = RecordingLogger.getRecordingLogTitle(recordingGroup!!, programInfo)
		val response = RecordingRepository.instance.deleteRecording(recordingGroup, false, title.orEmpty())
		// Any response that is neither Success nor Error skips both branches. The subscription is
		// then left in place and onRecordingsChange is not called.
		if (response is Response.Success) {
			// Delete succesvol: annuleer ook abonnement
			cancelSubscription(
				activity,
				programInfo,
				recordingGroup,
				subscription,
				subscriptionType,
				onRecordingsChange
			)
		} else if (response is Response.Error) {
			// The alert is shown first, and the subscription is still cancelled, so one failed
			// delete does not leave the subscription behind.
			dialogHost.showAlertDialog(
				message = Translation.errorRecordingDeleteFailed
			)
			// if recording delete failed: still annuleer subscription
			cancelSubscription(
				activity,
				programInfo,
				recordingGroup,
				subscription,
				subscriptionType,
				onRecordingsChange
			)
		}
	}

	/**
	 * Annuleer abonnement op programma/seizoen/serie niveau.
	 *
	 * Resolutie programmId per subscriptionType:
	 * - PROGRAM: direct programId van recording/programInfo
	 * - SEASON: afgeleid van recording/programInfo season
	 * - SERIES: subscription.series
	 */
	private fun cancelSubscription(
		activity: ComponentActivity,
		programInfo: ProgramInfo,
		recordingGroup: RecordingGroup?,
		subscription: Subscription?,
		subscriptionType: SubscriptionType,
		onRecordingsChange: () -> Unit
	): Job {
		// This starts a separate coroutine. Callers that already run inside a launch do not wait
		// for it to finish.
		return activity.lifecycleScope.launch {
			// Resolve programId based on subscription type
			val programId = when (subscriptionType) {
				// Ids taken from the recording are preferred, and programInfo is only the
				// fallback.
				SubscriptionType.PROGRAM -> recordingGroup?.recording?.program
					?: programInfo.programId
				SubscriptionType.SEASON -> recordingGroup?.recording?.season
					?: programInfo.season?.seasonId
				// SERIES has no fallback. A subscription without series ends up on the
				// cache-clearing path below.
				SubscriptionType.SERIES -> subscription?.series
			}
			val programTitle = when (subscriptionType) {
				SubscriptionType.PROGRAM -> programInfo.program.text.title
				SubscriptionType.SEASON -> programInfo.season?.text?.title
				SubscriptionType.SERIES -> programInfo.series?.text?.title
			}
			// Geen abonnement of programId: cache clean fallback
			if (subscription == null || programId == null) {
				clearRecordingsCache(recordingGroup, onRecordingsChange)
				return@launch
			}
			val response = RecordingRepository.instance.deleteSubscription(
				subscription.device,
				subscriptionType,
				programId,
				subscription.channel,
				programTitle.orEmpty()
			)
			// Both outcomes end in onRecordingsChange, unless the cache path finds no recording.
			if (response is Response.Error) {
				// Bij error: cache clean
				clearRecordingsCache(recordingGroup, onRecordingsChange)
			} else {
				onRecordingsChange()
			}
		}
	}

	/**
	 * Clear opname-cache van het device en notificeer de UI via EventBus.
	 */
	private fun clearRecordingsCache(
		recordingGroup: RecordingGroup?,
		onRecordingsChange: () -> Unit
	) {
		// When there is no recording, nothing is cleared, no event is posted and
		// onRecordingsChange is never called.
		val recording = recordingGroup?.recording
		if (recording != null) {
		    RecordingManager.clearCache(recording.device)
		    EventBus.getDefault().post(RecordingsChanged())
		    onRecordingsChange()
		}
	}

	/**
	 * Toon selector dialog: welk subscription type annuleren (Program/Season/Series).
	 */
	private fun showCancelRecordingSubscriptionTypeDialog(
		dialogHost: DialogHost,
		subscription: Subscription?,
		onSubscriptionTypeSelected: (SubscriptionType) -> Unit
	) {
		// Options are added in Program, Season, Series order. Series implies Season is also
		// offered, so the list has 1, 2 or 3 entries and never has a gap before Series.
		val options = mutableListOf(
			Translation.detailRecordingCancelProgram
		)
		// Season is offered when only a series is known, even if the subscription has no season.
		if (subscription?.season != null || subscription?.series != null) {
			options.add(Translation.detailRecordingCancelSeason)
		}
		if (subscription?.series != null) {
			options.add(Translation.detailRecordingCancelSeries)
		}
		dialogHost.showListDialog(
			options.toImmutableList(),
			DeleteRecordingDialogsShowCancelRecordingSubscriptionTypeDialogClosure(onSubscriptionTypeSelected)
		)
	}

	/**
	 * Toon bevestigingdialoog voor deletie.
	 */
	private fun showConfirmDeleteRecordingDialog(
		dialogHost: DialogHost,
		onConfirm: () -> Unit
	) {
		dialogHost.showAlertDialog(
			message = Translation.detailRecordingDeleteConfirm,
			onConfirm = onConfirm,
			cancelButtonText = Translation.popupBtnCancel,
			icon = android.R.drawable.ic_dialog_alert
		)
	}

}
