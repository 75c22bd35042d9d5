/*
 * Wraps the view model as a no-argument callback. Each invocation calls its login method, so it
 * can be passed where a plain lambda is expected.
 */
package com.brarono.andrometv.compose.android.screens.profile

import com.brarono.andrometv.view.model.profile.UnauthenticatedProfileViewModel

internal class UnauthenticatedProfileUnauthenticatedProfileScreenClosure1x2(
    private val viewModel: UnauthenticatedProfileViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.login()
}
