/*
 * Holds one shared composable lambda that renders DetailDescriptionVod with the short description,
 * season number and episode read from detailInfoVodPreviewData. The body runs only when the change
 * flags masked with 0xb differ from 2 or the composer is not skipping; otherwise it skips to the
 * group end. While tracing is active, it wraps the rendering in trace start and end events.
 */
package com.brarono.andrometv.compose.android.screens.detail.components.vod

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarono.andrometv.compose.android.util.composeWith
import com.brarono.andrometv.compose.android.screens.detail.detailInfoVodPreviewData

object ComposableSingletonsDetailDescriptionVodKt {
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        152923881, false
    ) { composer: Composer, i: Int ->
        if ((i and 0xb != 2) || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    152923881,
                    i,
                    -1,
                    "com.brarono.andrometv.compose.android.screens.detail.components.vod.ComposableSingletons\$DetailDescriptionVodKt.lambda-1.<anonymous> (DetailDescriptionVod.kt:57)"
                )
            }
            composeWith(composer) {
                DetailDescriptionVod(
                    detailInfoVodPreviewData.shortDescription,
                    detailInfoVodPreviewData.seasonNumber,
                    detailInfoVodPreviewData.episode
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>

    /**
     * Returns the instance stored in lambda_1, so every caller shares one object instead of
     * building a new lambda.
     */
    fun `getLambda_1$compose_android_developBranovexMelitaRelease`(): Function2<Composer, Int, Unit> = lambda_1
}
