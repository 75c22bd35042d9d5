package com.brarono.andrometv.compose.android.screens.profile

/**
 * Passed as onClickLogin, so a login click does nothing.
 */
internal object ComposableSingletonsUnauthenticatedProfileKtClosure1x2 : () -> Unit {
    // No-op callback used by the preview.
    override fun invoke() { }
}
