/*
 * Wraps the view model as a one-string callback. Each catalog value it receives is passed straight
 * to selectCatalog, so it fits where a plain lambda is expected.
 */
package com.brarono.andrometv.compose.android.screens.profile

import com.brarono.andrometv.view.model.profile.UnauthenticatedProfileViewModel

internal class UnauthenticatedProfileUnauthenticatedProfileScreenClosure1x1(
    private val viewModel: UnauthenticatedProfileViewModel,
) : (String) -> Unit {
    override fun invoke(catalog: String) = viewModel.selectCatalog(catalog)
}
