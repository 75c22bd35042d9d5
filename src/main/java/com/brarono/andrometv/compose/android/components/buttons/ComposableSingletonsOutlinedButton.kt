/*
 * Provides shared composable lambdas for OutlinedButton previews: four label blocks that draw
 * "Label" in the theme button style, and four previews of an enabled, an accent, a disabled and a
 * disabled dangerous button. Plain private lambdas are each wrapped once by
 * composableLambdaInstance under a fixed key and exposed as internal function values that take a
 * Composer and a change bitmask. lambda_8 builds its block inline, with its own skip check and
 * trace markers around the button.
 */
@file:JvmName("ComposableSingletonsOutlinedButtonLambdas")

package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.util.composeWith

object ComposableSingletonsOutlinedButtonKt {
    // Declared first: the lambdas below are built from them. The button label of the previews, and the previews of the enabled, accent and disabled buttons.
    private val outlinedButtonLambda1: @Composable RowScope.() -> Unit = { Text(text = "Label", style = currentAppFontStyle.button) }
    private val outlinedButtonLambda3: @Composable RowScope.() -> Unit = { Text(text = "Label", style = currentAppFontStyle.button) }
    private val outlinedButtonLambda5: @Composable RowScope.() -> Unit = { Text(text = "Label", style = currentAppFontStyle.button) }
    private val outlinedButtonLambda7: @Composable RowScope.() -> Unit = { Text(text = "Label", style = currentAppFontStyle.button) }
    /**
     * Each preview passes a no-op onClick, composes the button inside Theme and uses its own label
     * block rather than sharing one.
     */
    private val outlinedButtonLambda2: @Composable () -> Unit = { Theme { OutlinedButton(onClick = {}, isEnabled = true, content = outlinedButtonLambda1) } }
    private val outlinedButtonLambda4: @Composable () -> Unit = {
        Theme { OutlinedButton(onClick = {}, buttonStyle = OutlinedButtonStyle.Accent, content = outlinedButtonLambda3) }
    }
    /**
     * Same as the enabled preview except that isEnabled is false, with outlinedButtonLambda5 as
     * the label.
     */
    private val outlinedButtonLambda6: @Composable () -> Unit = { Theme { OutlinedButton(onClick = {}, isEnabled = false, content = outlinedButtonLambda5) } }

    /**
     * Object properties initialise in declaration order, so outlinedButtonLambda1 is already set
     * when it is read here. The false argument is the tracked flag, and the cast exposes the
     * wrapper as a function of receiver, Composer and change bits.
     */
    internal val lambda_1: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1949753925, false, outlinedButtonLambda1) as (RowScope, Composer, Int) -> Unit

    internal val lambda_2: (Composer, Int) -> Unit =
        composableLambdaInstance(-1861221746, false, outlinedButtonLambda2) as (Composer, Int) -> Unit

    internal val lambda_3: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1746246512, false, outlinedButtonLambda3) as (RowScope, Composer, Int) -> Unit

    internal val lambda_4: (Composer, Int) -> Unit =
        composableLambdaInstance(-1466295971, false, outlinedButtonLambda4) as (Composer, Int) -> Unit

    internal val lambda_5: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(889783646, false, outlinedButtonLambda5) as (RowScope, Composer, Int) -> Unit

    internal val lambda_6: (Composer, Int) -> Unit =
        composableLambdaInstance(-660686101, false, outlinedButtonLambda6) as (Composer, Int) -> Unit

    internal val lambda_7: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-444603502, false, outlinedButtonLambda7) as (RowScope, Composer, Int) -> Unit

    internal val lambda_8: (Composer, Int) -> Unit = composableLambdaInstance(-1264525403, false) { composer: Composer, `$changed`: Int ->
        if (((`$changed` and 0xB) xor 2) != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The trace section uses the same key as composableLambdaInstance and opens only
                // while tracing is active; traceEventEnd below closes it.
                traceEventStart(
                    -1264525403, `$changed`, -1,
                    "com.brarono.andrometv.compose.android.components.buttons.ComposableSingletons\$OutlinedButtonKt.lambda-8.<anonymous> (OutlinedButton.kt:120)"
                )
            }
            composeWith(composer) { OutlinedButton({}, buttonStyle = OutlinedButtonStyle.Dangerous, isEnabled = false, content = outlinedButtonLambda7) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping jumps past this group and leaves the content composed earlier in place.
            composer.skipToGroupEnd()
        }
    } as (Composer, Int) -> Unit
}
