/*
 * Holds two shared preview lambdas for PlayButton, one passing true and one false as its first
 * argument, both with a no-op click handler. Each is wrapped once by composableLambdaInstance
 * under its own fixed key. Each runs its body only when the change bits or the composer require
 * it, and brackets the call with trace markers while tracing is on.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarono.andrometv.compose.android.util.composeWith

object ComposableSingletonsPlayButtonKt {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-1744007730, false) { composer: Composer, `$changed`: Int ->
        if (((`$changed` and 0xB) xor 2) != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1744007730, `$changed`, -1,
                    "com.brarono.andrometv.compose.android.components.buttons.ComposableSingletons\$PlayButtonKt.lambda-1.<anonymous> (PlayButton.kt:37)"
                )
            }
            composeWith(composer) { PlayButton(true, {}) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached only when the masked bits equal 2 and the composer is skipping.
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(-106688953, false) { composer: Composer, `$changed`: Int ->
        if (((`$changed` and 0xB) xor 2) != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -106688953, `$changed`, -1,
                    "com.brarono.andrometv.compose.android.components.buttons.ComposableSingletons\$PlayButtonKt.lambda-2.<anonymous> (PlayButton.kt:48)"
                )
            }
            composeWith(composer) { PlayButton(false, {}) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit
}
