/*
 * Holds one shared composable lambda whose body renders nothing: it skips when it may, and
 * otherwise only opens and closes a trace section.
 */
package brarono.be.nebula.ui.dialog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("NonAsciiCharacters", "PropertyName", "UNCHECKED_CAST")
// Renamed from the Compose compiler's ComposableSingletons$DialogHostKt: that class is generated from DialogHost.kt too.
internal object ComposableSingletonsDialogHostKt {
    // Composable lambda with empty content
    internal val `lambda-1`: (Composer, Int) -> Unit = composableLambdaInstance(
        -2030144898,
        false
    ) { composer: Composer, `$changed`: Int ->
        if ((`$changed` and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return@composableLambdaInstance
        }
        // Trace events are emitted only while tracing is active, and each start is matched by the
        // end below.
        if (isTraceInProgress()) {
            traceEventStart(
                -2030144898,
                `$changed`,
                -1,
                "brarono.be.nebula.ui.dialog.ComposableSingletons\$DialogHostKt.lambda-1.<anonymous> (DialogHost.kt:108)"
            )
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } as (Composer, Int) -> Unit
}
