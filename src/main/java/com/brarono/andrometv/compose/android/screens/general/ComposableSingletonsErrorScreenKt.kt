/*
 * Holds one shared composable lambda that draws ErrorScreen with a fixed ErrorResponse built from
 * the string "preview-error", created once and reused on every access.
 */
package com.brarono.andrometv.compose.android.screens.general

import androidx.compose.runtime.Composable

import com.brarono.tv.androidlib.core.util.ErrorResponse

@Suppress("ClassName", "ktlint:standard:class-naming")
object `ComposableSingletons$ErrorScreenKt` {
    @Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable () -> Unit = {
        ErrorScreen(
            error = ErrorResponse("preview-error")
        )
    }
}
