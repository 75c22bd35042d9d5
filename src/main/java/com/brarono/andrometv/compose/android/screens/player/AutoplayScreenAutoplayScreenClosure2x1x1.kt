/*
 * Wraps a countdown-finished callback in a no-argument function that always passes
 * AutoplayMode.MANUAL to it when run.
 */
package com.brarono.andrometv.compose.android.screens.player

import com.brarono.tv.androidlib.business.playback.AutoplayMode

internal class AutoplayScreenAutoplayScreenClosure2x1x1(
    private val onCountDownFinished: (AutoplayMode) -> Unit
): () -> Unit {
    override fun invoke() {
        onCountDownFinished(AutoplayMode.MANUAL)
    }
}
