/*
 * Holds the composable lambdas for the detail screen as single shared instances, each built once
 * when the object is first touched and then reused. The first four wrap separately defined closure
 * objects, and the fifth is written inline. The fifth renders the landscape detail layout from the
 * VOD sample data, wrapping that call in the composer's skip check and in balanced trace start and
 * end calls.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

import com.brarono.andrometv.compose.android.util.composeWith
import com.brarono.andrometv.view.model.detail.emptyPageData
import com.brarono.andrometv.view.model.detail.tabs.DetailTabType
import com.brarono.andrometv.view.model.detail.tabs.createEmptyTabs

/**
 * The suppression covers the casts below, which narrow each composable lambda instance to a plain
 * two-argument function type.
 */
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsDetailScreenKt {
    /**
     * Each instance pairs a fixed integer key with its body, and false is passed for the tracked
     * flag; the four closures are separate objects, so their behaviour lives in those types.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1813432124, false, ComposableSingletonsDetailScreenKtClosure) as Function2<Composer, Int, Unit>

    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-896296191, false, ComposableSingletonsDetailScreenKtClosure2) as Function2<Composer, Int, Unit>

    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1440383471, false, ComposableSingletonsDetailScreenKtClosure3) as Function2<Composer, Int, Unit>

    internal val lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1776124686, false, ComposableSingletonsDetailScreenKtClosure4) as Function2<Composer, Int, Unit>

    internal val lambda_5: Function2<Composer, Int, Unit> = composableLambdaInstance(-64496098, false) { composer: Composer, changed: Int ->
        if ((changed and 0xb == 2) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The start and end trace events are both guarded by the same check, so a trace that
            // is running gets a matched pair around the body.
            if (isTraceInProgress()) {
                traceEventStart(
                    -64496098,
                    changed,
                    -1,
                    "com.brarono.andrometv.compose.android.screens.detail.ComposableSingletons\$DetailScreenKt.lambda-5.<anonymous> (DetailScreen.kt:372)",
                )
            }

            composeWith(composer) {
                // Arguments go in by position: the VOD sample, three booleans, two empty tabs
                // built from RELATED and MORE_INFO, MORE_INFO again, the shared empty page data,
                // 0.7f, two more booleans, a closure object and four lambdas that do nothing.
                DetailScreenLandscape(
                    detailInfoVodPreviewData,
                    false,
                    true,
                    true,
                    listOf(
                        DetailTabType.RELATED,
                        DetailTabType.MORE_INFO
                    ).createEmptyTabs(),
                    DetailTabType.MORE_INFO,
                    emptyPageData,
                    0.7f,
                    true,
                    true,
                    ComposableSingletonsDetailScreenKtClosure5x1,
                    {},
                    {},
                    {},
                    {},
                )
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    } as Function2<Composer, Int, Unit>
}
