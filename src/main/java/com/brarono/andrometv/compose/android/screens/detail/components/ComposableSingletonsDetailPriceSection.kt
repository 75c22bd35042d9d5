/*
 * Holds three composable lambdas that are built once as singletons with composableLambdaInstance,
 * each under a fixed integer key, for the pricing previews. Two of them render DetailPricingItem
 * rows through DetailPricingItemComposable: one has a single 480p row, and the other has 480p,
 * 720p and 1080p rows. The third renders DetailPriceSectionPreview. Each lambda receives the
 * caller's Composer and change flags and may skip its whole group. It brackets its content with
 * trace events only while a trace is running.
 */
@file:JvmName("ComposableSingletonsDetailPriceSectionLambdas")

package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsDetailPriceSectionKt {
    /**
     * This is the single-row variant, showing one 480p item at full alpha. The key -1392848088
     * given to composableLambdaInstance is also passed to traceEventStart, so the trace names the
     * same group.
     */
    internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1392848088, false,
        object : Function2<Composer, Int, Unit> {
            override fun invoke(composer: Composer, changed: Int) {
                // Kotlin binds the infix and more tightly than !=, so this tests (changed and 3)
                // != 2. The body runs unless the low two bits equal 2 while the composer is
                // skipping. For example, changed = 54 gives 54 and 3 = 2, so with skipping on, the
                // group is skipped.
                if (changed and 0x0003 != 0x0002 || !composer.skipping) {
                    // Trace events are recorded only while a trace is in progress, and the
                    // matching end call below is guarded by the same check.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1392848088, changed, -1,
                            "com.brarono.andrometv.compose.android.screens.detail.components.ComposableSingletons\$DetailPriceSectionKt.<lambda>-1.<anonymous> (DetailPriceSection.kt:78)"
                        )
                    }

                    // The flags passed here are 54, and the helper ORs in the lowest bit, so the
                    // item receives 55.
                    DetailPricingItemComposable("480p", "199 p", 1.0f, composer, 54)

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // When skipping is allowed and the flags say nothing changed, the composer
                    // jumps past this lambda's group instead of re-running its content.
                    composer.skipToGroupEnd()
                }
            }
        }
    ) as Function2<Composer, Int, Unit>
    internal val `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1269360881, false,
        object : Function2<Composer, Int, Unit> {
            override fun invoke(composer: Composer, changed: Int) {
                if (changed and 0x0003 != 0x0002 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1269360881, changed, -1,
                            "com.brarono.andrometv.compose.android.screens.detail.components.ComposableSingletons\$DetailPriceSectionKt.<lambda>-2.<anonymous> (DetailPriceSection.kt:85)"
                        )
                    }

                    // The three items are emitted in this order, so they appear as 480p, 720p,
                    // 1080p, each at alpha 1.0f with the same flags.
                    DetailPricingItemComposable("480p", "199 p", 1.0f, composer, 54)
                    DetailPricingItemComposable("720p", "299 p", 1.0f, composer, 54)
                    DetailPricingItemComposable("1080p", "399 p", 1.0f, composer, 54)

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    ) as Function2<Composer, Int, Unit>
    internal val `lambda-3`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1694758189, false,
        object : Function2<Composer, Int, Unit> {
            override fun invoke(composer: Composer, changed: Int) {
                if (changed and 0x0003 != 0x0002 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1694758189, changed, -1,
                            "com.brarono.andrometv.compose.android.screens.detail.components.ComposableSingletons\$DetailPriceSectionKt.<lambda>-3.<anonymous> (DetailPriceSection.kt:96)"
                        )
                    }

                    // This wraps the whole price section preview; it passes 0 as the change flags,
                    // which the helper turns into 1.
                    DetailPriceSectionPreviewComposable(composer, 0)

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    ) as Function2<Composer, Int, Unit>

    // The compiled-form calls above run the composables through a composable lambda with the caller's composer.
    @Suppress("UNCHECKED_CAST")
    private fun DetailPricingItemComposable(resolution: String, price: String, alpha: Float, composer: Composer, changed: Int) =
        (@Composable { DetailPricingItem(resolution, price, alpha) } as (Composer, Int) -> Unit)(composer, changed or 1)

    /**
     * It wraps the call the same way as the item helper: the caller's flags get their lowest bit
     * set, so the 0 from lambda-3 arrives as 1.
     */
    @Suppress("UNCHECKED_CAST")
    private fun DetailPriceSectionPreviewComposable(composer: Composer, changed: Int) =
        (@Composable { DetailPriceSectionPreview() } as (Composer, Int) -> Unit)(composer, changed or 1)
}
