/*
 * Wraps the view model as a one-argument function value; each call passes its profile id straight
 * to selectProfile.
 */
package com.brarono.andrometv.compose.android.screens.profile

import com.brarono.andrometv.view.model.profile.AuthenticatedProfileViewModel

internal class AuthenticatedProfileAuthenticatedProfileScreenClosure1x1 (
    private val viewModel: AuthenticatedProfileViewModel
): (String) -> Unit {

    override fun invoke(profileId: String) {
        viewModel.selectProfile(profileId)
    }
}
