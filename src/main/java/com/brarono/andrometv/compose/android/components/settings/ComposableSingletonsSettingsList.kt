/*
 * Builds four composable lambdas once, as object fields, each wrapping one SettingsList*Lambda
 * value, so every reader gets the same instance.
 */
package com.brarono.andrometv.compose.android.components.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsSettingsList {
    /**
     * Each call pairs a fixed integer key with tracked set to false, then casts the result to
     * Function2<Composer, Int, Unit>.
     */
    internal val lambda1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1036404232, false, SettingsList1Lambda) as Function2<Composer, Int, Unit>

    internal val lambda2: Function2<Composer, Int, Unit> = composableLambdaInstance(527814090, false, SettingsList2Lambda) as Function2<Composer, Int, Unit>

    internal val lambda3: Function2<Composer, Int, Unit> = composableLambdaInstance(1951112458, false, SettingsList3Lambda) as Function2<Composer, Int, Unit>

    internal val lambda4: Function2<Composer, Int, Unit> = composableLambdaInstance(1595042902, false, SettingsList4Lambda) as Function2<Composer, Int, Unit>
}
