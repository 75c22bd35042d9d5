/*
 * Shows the still-watching prompt and arms a timer that stops the player if nobody answers. Either
 * button cancels that timer and restarts the current playback.
 */
package brarono.be.nebula.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import brarono.be.nebula.ui.dialog.DialogHost

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.log.PlayStopReason

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StillWatchingDialog(private val dialogHost: DialogHost, private val lifecycle: Lifecycle, private val lifecycleScope: CoroutineScope) {
    fun show() {
        // Stops the player when the user doesn't answer within the configured popup duration
        val stopJob = lifecycleScope.launch {
            // The block restarts each time the lifecycle reaches STARTED, so the full wait begins
            // again after the screen returns to the foreground.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val stillWatchingDelay = GlobalSettingsManager.continueWatchingPopupDuration

                delay(stillWatchingDelay)

                PlaybackHelper.setPlayStopReason(PlayStopReason.NO_INTERACTION)

                PlaybackHelper.stopPlayer()

                // Cancelling the outer coroutine ends repeatOnLifecycle, so the stop runs once and
                // not again on the next start.
                this@launch.cancel()
            }
        }

        dialogHost.showAlertDialog(onCancel = {
            onClick(stopJob)
        }, message = Translation.popupStillWatchingBody, confirmButtonText = Translation.popupStillWatchingBtnContinue, onConfirm = {
            onClick(stopJob)
        })
    }

    private fun onClick(job: Job) {
        // Without current or live playback info the method returns before cancelling, so the timer
        // keeps running.
        val playbackInfo = PlaybackHelper.currentOrLivePlaybackInfo ?: return

        job.cancel()

        // The reason is set before stopping so the stop is recorded as a restart rather than no
        // interaction.
        PlaybackHelper.setPlayStopReason(PlayStopReason.RESTART)

        PlaybackHelper.stopPlayback()

        PlaybackHelper.startPlayback(playbackInfo)
    }
}
