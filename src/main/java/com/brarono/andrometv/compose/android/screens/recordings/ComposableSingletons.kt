/*
 * Holds two preview composables that each draw RecordingDialog with a different set of sample
 * recording settings. Both use the same button labels, no-op callbacks and a 350 dp wide dialog
 * with rounded corners on the theme's dialog background. Each lambda is built once under a fixed
 * key. When the composer allows it, the lambda skips its work; otherwise it draws the dialog,
 * wrapped in trace start and end events while tracing is on.
 */
package com.brarono.andrometv.compose.android.screens.recordings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.components.settings.recordingSettingsPreviewData
import com.brarono.andrometv.compose.android.components.settings.recordingSettingsPreviewData2
import com.brarono.andrometv.compose.android.theme.currentAppColors
import com.brarono.andrometv.compose.android.util.composeWith

/**
 * Preview content for [RecordingDialog], one lambda per set of sample settings.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsRecordingDialogKt {
  /**
   * The same number is passed as the key to traceEventStart below, so the trace event and this
   * lambda share one identity.
   */
  internal var lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(403114751, false)
    {
        composer: Composer, changed: Int ->
      if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
      } else {
        if (isTraceInProgress()) {
          // Runs only while tracing is on and is paired with the traceEventEnd after the dialog,
          // so each start gets a matching end.
          traceEventStart(
            403114751, changed, -1,
            "com.brarono.andrometv.compose.android.screens.recordings.ComposableSingletons\$RecordingDialogKt.lambda-1.<anonymous> (RecordingDialog.kt:80)"
          )
        }
        composeWith(composer) {
          // The four empty lambdas make every action in this preview do nothing.
          RecordingDialog(
            recordingSettingsPreviewData, "RECORD", "CANCEL", {}, {}, {}, {},
            Modifier
            .width(350.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(currentAppColors.dialogBackground)
          )
        }
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      }
    } as (Composer, Int) -> Unit

  /**
   * Same as lambda_1 except for its key, its trace label and its use of the second sample
   * settings.
   */
  internal var lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(2031638539, false)
    {
        composer: Composer, changed: Int ->
      if ((changed and 0xb) == 2 && composer.skipping) {
        composer.skipToGroupEnd()
      } else {
        if (isTraceInProgress()) {
          traceEventStart(
            2031638539, changed, -1,
            "com.brarono.andrometv.compose.android.screens.recordings.ComposableSingletons\$RecordingDialogKt.lambda-2.<anonymous> (RecordingDialog.kt:100)"
          )
        }
        composeWith(composer) {
          RecordingDialog(
            recordingSettingsPreviewData2, "RECORD", "CANCEL", {}, {}, {}, {},
            Modifier
            .width(350.dp)
            .clip(RoundedCornerShape(28.dp))
            .background(currentAppColors.dialogBackground)
          )
        }
        if (isTraceInProgress()) {
          traceEventEnd()
        }
      }
    } as (Composer, Int) -> Unit
}
