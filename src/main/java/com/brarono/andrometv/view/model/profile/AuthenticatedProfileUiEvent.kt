/*
 * Closed set of profile-screen actions, so a `when` over them can be exhaustive without `else`.
 */
package com.brarono.andrometv.view.model.profile

sealed interface AuthenticatedProfileUiEvent {
    data class ProfileSelected(val profileId: String) : AuthenticatedProfileUiEvent
    data object LogoutClicked : AuthenticatedProfileUiEvent
    data object CreateProfileClicked : AuthenticatedProfileUiEvent
}
