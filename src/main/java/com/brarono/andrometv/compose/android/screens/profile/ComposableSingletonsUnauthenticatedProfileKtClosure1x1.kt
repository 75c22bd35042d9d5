package com.brarono.andrometv.compose.android.screens.profile

/**
 * Passed as onCatalogSelected; the String argument is always ignored.
 */
internal object ComposableSingletonsUnauthenticatedProfileKtClosure1x1 : (String) -> Unit {
    // No-op callback used by the preview.
    override fun invoke(it: String) { }
}
