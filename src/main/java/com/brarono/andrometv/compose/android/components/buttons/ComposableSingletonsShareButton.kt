/*
 * Holds one shared preview lambda that draws ShareButton with a no-op click handler, wrapped once
 * by composableLambdaInstance under a fixed key. It skips when the change bits masked with 0xB
 * equal 2 and the composer is skipping, and it wraps the call in trace markers while tracing is
 * active.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarono.andrometv.compose.android.util.composeWith

object ComposableSingletonsShareButtonKt {
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(-2140592193, false) { composer: Composer, `$changed`: Int ->
        if (((`$changed` and 0xB) xor 2) != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2140592193, `$changed`, -1,
                    "com.brarono.andrometv.compose.android.components.buttons.ComposableSingletons\$ShareButtonKt.lambda-1.<anonymous> (ShareButton.kt:49)"
                )
            }
            composeWith(composer) { ShareButton({}) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit
}
