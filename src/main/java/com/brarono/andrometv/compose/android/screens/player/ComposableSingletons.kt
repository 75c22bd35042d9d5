/*
 * Holds four composable lambdas, and each one draws AutoplayScreen with fixed sample data, a fixed
 * AutoplayMode, the value 10 and an empty callback. Each lambda takes a Composer and a changed
 * bitmask. It then either composes or skips to the end of its group, and wraps any composition in
 * trace events when tracing is on. Together they cover VOD and EPG data in both AUTOMATIC and
 * MANUAL mode.
 */
package com.brarono.andrometv.compose.android.screens.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarono.andrometv.compose.android.util.composeWith
import com.brarono.andrometv.view.model.player.getAutoplayEpgPreviewData
import com.brarono.andrometv.view.model.player.getAutoplayVodPreviewData
import com.brarono.tv.androidlib.business.playback.AutoplayMode

// Preview lambdas of AutoplayScreen; each one skips when its inputs are unchanged and the composer allows skipping.
internal object ComposableSingletonsAutoplayScreenKt {
  var `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      -726994593, false) {
    composer: Composer, changed: Int ->
    if (changed and 11 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        // Uses the same key that was passed to composableLambdaInstance, so the trace event
        // matches this lambda's group.
        traceEventStart(-726994593, changed, -1,
            "com.brarono.andrometv.compose.android.screens.player.ComposableSingletons\$AutoplayScreenKt.lambda-1.<anonymous> (AutoplayScreen.kt:285)")
      }
      // Draws the VOD sample in AUTOMATIC mode through composeWith, which is handed this composer.
      composeWith(composer) { AutoplayScreen(getAutoplayVodPreviewData(), AutoplayMode.AUTOMATIC, 10, {}) }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Runs only when both skip conditions above hold, and it leaves the group as it was last
      // composed.
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
  var `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(2059639245, false) {
    composer: Composer, changed: Int ->
    if (changed and 11 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(2059639245, changed, -1,
            "com.brarono.andrometv.compose.android.screens.player.ComposableSingletons\$AutoplayScreenKt.lambda-2.<anonymous> (AutoplayScreen.kt:298)")
      }
      // Same flow as lambda-1, but it draws the EPG sample in MANUAL mode.
      composeWith(composer) { AutoplayScreen(getAutoplayEpgPreviewData(), AutoplayMode.MANUAL, 10, {}) }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
  var `lambda-3`: Function2<Composer, Int, Unit> = composableLambdaInstance(999000601, false) {
    composer: Composer, changed: Int ->
    if (changed and 11 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(999000601, changed, -1,
            "com.brarono.andrometv.compose.android.screens.player.ComposableSingletons\$AutoplayScreenKt.lambda-3.<anonymous> (AutoplayScreen.kt:311)")
      }
      // Draws the VOD sample in MANUAL mode.
      composeWith(composer) { AutoplayScreen(getAutoplayVodPreviewData(), AutoplayMode.MANUAL, 10, {}) }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
  var `lambda-4`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1049384953,
      false) {
    composer: Composer, changed: Int ->
    if (changed and 11 != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(-1049384953, changed, -1,
            "com.brarono.andrometv.compose.android.screens.player.ComposableSingletons\$AutoplayScreenKt.lambda-4.<anonymous> (AutoplayScreen.kt:325)")
      }
      // Draws the EPG sample in AUTOMATIC mode, the last of the four data and mode pairings.
      composeWith(composer) { AutoplayScreen(getAutoplayEpgPreviewData(), AutoplayMode.AUTOMATIC, 10, {}) }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
}
