/*
 * Singleton composable content with an empty body, for any parameter that needs composable
 * content.
 */
package com.brarono.andrometv.compose.android.screens.detail

import androidx.compose.runtime.Composable

// Composable content that draws nothing.
internal object ComposableSingletonsDetailScreenKtClosure : @Composable () -> Unit {
    @Composable
    override fun invoke() {
    }
}
