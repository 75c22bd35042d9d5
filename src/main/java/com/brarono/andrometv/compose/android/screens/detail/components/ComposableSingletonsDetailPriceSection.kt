package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$DetailPriceSectionKt` {
    internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1392848088, false,
        object : Function2<Composer, Int, Unit> {
            override fun invoke(composer: Composer, changed: Int) {
                if (changed and 0x0003 != 0x0002 || !composer.skipping) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1392848088, changed, -1,
                            "com.brarono.andrometv.compose.android.screens.detail.components.ComposableSingletons\$DetailPriceSectionKt.<lambda>-1.<anonymous> (DetailPriceSection.kt:78)"
                        )
                    }

                    DetailPricingItem("480p", "199 p", 1.0f, composer, 54, 0)

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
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

                    DetailPricingItem(
                        "480p", "199 p", 1.0f, composer, 54,
                        0
                    )
                    DetailPricingItem("720p", "299 p", 1.0f, composer, 54, 0)
                    DetailPricingItem("1080p", "399 p", 1.0f, composer, 54, 0)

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

                    DetailPriceSectionPreview(composer, 0)

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    ) as Function2<Composer, Int, Unit>
}
