/*
 * Holds one shared composable lambda that draws LoadingScreen with its default arguments, created
 * once and reused on every access.
 */
package com.brarono.andrometv.compose.android.screens.general

import androidx.compose.runtime.Composable

@Suppress("ClassName", "ktlint:standard:class-naming")
object `ComposableSingletons$LoadingScreenKt` {
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable () -> Unit = {
        LoadingScreen()
    }
}
