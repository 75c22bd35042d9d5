/*
 * Holds four shared composable lambdas, each rendering DetailRating with a fixed Rating value
 * pair: (76, 0), (0, 20), (76, 72) and (100, 93). All four follow the same pattern. Each renders
 * only when the masked change flags differ from 2 or the composer is not skipping, and otherwise
 * skips to the group end. Each wraps its work in trace events only while a trace is in progress.
 * The getters hand back the stored instances unchanged.
 */
package com.brarono.andrometv.compose.android.screens.detail.components.vod

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarono.andrometv.compose.android.util.composeWith
import com.brarono.andrometv.view.model.detail.Rating

object ComposableSingletonsDetailRatingKt {
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1704341165, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb != 2) || !composer.skipping) {
            if (isTraceInProgress()) {
                // Start and end are each guarded by isTraceInProgress, so a started event is
                // closed after rendering as long as tracing does not begin or stop during the
                // body.
                traceEventStart(
                    1704341165,
                    i,
                    -1,
                    "com.brarono.andrometv.compose.android.screens.detail.components.vod.ComposableSingletons\$DetailRatingKt.lambda-1.<anonymous> (DetailRating.kt:97)"
                )
            }
            composeWith(composer) { DetailRating(Rating(76, 0)) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached only when nothing changed and the composer is skipping, so the content
            // emitted earlier stays in place.
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1207729636, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb != 2) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1207729636,
                    i,
                    -1,
                    "com.brarono.andrometv.compose.android.screens.detail.components.vod.ComposableSingletons\$DetailRatingKt.lambda-2.<anonymous> (DetailRating.kt:107)"
                )
            }
            composeWith(composer) { DetailRating(Rating(0, 20)) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1297664610, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb != 2) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1297664610,
                    i,
                    -1,
                    "com.brarono.andrometv.compose.android.screens.detail.components.vod.ComposableSingletons\$DetailRatingKt.lambda-3.<anonymous> (DetailRating.kt:117)"
                )
            }
            composeWith(composer) { DetailRating(Rating(76, 72)) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_4: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -2029397315, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb != 2) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -2029397315,
                    i,
                    -1,
                    "com.brarono.andrometv.compose.android.screens.detail.components.vod.ComposableSingletons\$DetailRatingKt.lambda-4.<anonymous> (DetailRating.kt:127)"
                )
            }
            composeWith(composer) { DetailRating(Rating(100, 93)) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Each getter returns its field's current value. The fields are var, so a reassignment would
     * be seen by later calls.
     */
    fun `getLambda_1$compose_android_developBranovexMelitaRelease`(): Function2<Composer, Int, Unit> = lambda_1

    fun `getLambda_2$compose_android_developBranovexMelitaRelease`(): Function2<Composer, Int, Unit> = lambda_2

    fun `getLambda_3$compose_android_developBranovexMelitaRelease`(): Function2<Composer, Int, Unit> = lambda_3

    fun `getLambda_4$compose_android_developBranovexMelitaRelease`(): Function2<Composer, Int, Unit> = lambda_4
}
