/*
 * Wraps the view model as a no-argument function value whose every call runs toggleEditMode on it.
 */
package com.brarono.andrometv.compose.android.screens.profile

import com.brarono.andrometv.view.model.profile.AuthenticatedProfileViewModel

internal class AuthenticatedProfileAuthenticatedProfileScreenClosure1x2(
    private val viewModel: AuthenticatedProfileViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleEditMode()
    }
}
