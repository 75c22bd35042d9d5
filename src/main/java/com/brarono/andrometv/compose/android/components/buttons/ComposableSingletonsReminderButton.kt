/*
 * Holds two shared preview lambdas for ReminderButton, passing true and then false as its first
 * argument with a no-op callback. Both follow one pattern: a fixed key shared by
 * composableLambdaInstance and traceEventStart, a skip test on the change bits, and trace markers
 * that wrap the button only while tracing is in progress.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarono.andrometv.compose.android.util.composeWith

object ComposableSingletonsReminderButtonKt {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-310248461, false) { composer: Composer, `$changed`: Int ->
        if (((`$changed` and 0xB) xor 2) != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -310248461, `$changed`, -1,
                    "com.brarono.andrometv.compose.android.components.buttons.ComposableSingletons\$ReminderButtonKt.lambda-1.<anonymous> (ReminderButton.kt:58)"
                )
            }
            composeWith(composer) { ReminderButton(true, {}) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(143453144, false) { composer: Composer, `$changed`: Int ->
        if (((`$changed` and 0xB) xor 2) != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    143453144, `$changed`, -1,
                    "com.brarono.andrometv.compose.android.components.buttons.ComposableSingletons\$ReminderButtonKt.lambda-2.<anonymous> (ReminderButton.kt:66)"
                )
            }
            // Differs from lambda_1 only by the false argument passed to ReminderButton.
            composeWith(composer) { ReminderButton(false, {}) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit
}
