/*
 * Throttles an all-channel-rights fetch so that a new one starts only after a configured time
 * limit has passed since the last start and no earlier fetch is still running. The timer and the
 * stored job together act as the gate, and each result goes to the success or error callback from
 * a coroutine in the given scope.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.time.MonotonicTimer
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.util.log.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DebouncedContinuousPlaybackRequest(private val lifeCycleScope: CoroutineScope) {
  private val lastContinuousPlaybackTimer = MonotonicTimer.createUninitialized()
  private var lastContinuousPlaybackJob: Job? = null

  /**
   * True while fewer than the configured milliseconds have passed since the timer was last reset.
   */
  private val isTooFast: Boolean
    get() = lastContinuousPlaybackTimer.elapsedTimeLessThan(
      GlobalSettingsManager.startContinuousPlaybackTimeLimitMs
    )

  fun performAllChannelRightsRequest(
    onSuccess: (List<ChannelRightHolder>) -> Unit,
    onError: (ErrorResponse) -> Unit
  ) {
    // Skip the request while the time limit has not passed or a previous request is still running
    if (isTooFast || lastContinuousPlaybackJob?.isActive == true) {
      Log.d(TAG, "Prevented startContinuousPlayback from happening to quickly")
      return
    }

    // The timer is reset when a request starts, so the limit counts from the start of the request,
    // not from when it finishes.
    lastContinuousPlaybackTimer.reset()
    lastContinuousPlaybackJob = lifeCycleScope.launch {
      // Both callbacks run inside the launched coroutine, so they use the scope's dispatcher.
      when (val response = AllChannelRightsRequest().execute()) {
        is Response.Success -> onSuccess(response.data)
        is Response.Error -> onError(response.error)
      }
    }
  }

  companion object {
    private const val TAG = "DebouncedContinuousPlaybackRequest"
  }
}
