package com.brarono.andrometv.compose.android.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.brarono.andrometv.compose.android.components.ThemedSurface
import com.brarono.andrometv.compose.android.components.buttons.OutlinedButton
import com.brarono.andrometv.compose.android.components.buttons.OutlinedButtonStyle
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.screens.profile.components.AvatarList
import com.brarono.andrometv.compose.android.screens.profile.components.ProfileBottomSpacer
import com.brarono.andrometv.compose.android.screens.profile.components.ProfileSettings
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.compose.android.util.PreviewPreset
import com.brarono.andrometv.compose.android.util.ResourceLoader
import com.brarono.andrometv.view.model.profile.AuthenticatedProfileViewModel
import com.brarono.andrometv.view.model.profile.AvatarModel
import com.brarono.andrometv.view.model.settings.Setting

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toPersistentList

/**
 * This composable provides a UI for an already logged-in user. It forwards when the user wants to switch profile.
 * @param allowProfileSwitching Controls if the user can switch profiles.
 * @param profiles The profiles available for the logged-in user.
 * @param maxAllowedProfiles The maximum amount of profiles that can be added.
 * @param currentProfileId The id of the current profile the user uses.
 * @param isInEditMode True if the profile list is in edit mode.
 * @param editButtonText The text shown on edit button.
 * @param logoutButtonText The text shown on the logout button.
 * @param profileSettings The list of profile settings.
 * @param onProfileSelected Will be invoked when the user pressed on a profile avatar.
 * @param onClickEdit Will be invoked when the user clicks on the edit button.
 * @param onClickLogout Will be invoked when the user clicks on the logout button.
 * @param onClickCreateProfile Will be invoked when the user clicks on the create profile button.
 * @param modifier The modifier used for the root composable.
 * @param scrollState Controls the scroll state of the main content.
 * Can be used to customize or observe scroll state.
 */
@Composable
fun AuthenticatedProfile(
    allowProfileSwitching: Boolean,
    profiles: ImmutableList<AvatarModel>,
    maxAllowedProfiles: Int,
    currentProfileId: String?,
    isInEditMode: Boolean,
    editButtonText: String,
    logoutButtonText: String,
    profileSettings: ImmutableList<Setting>,
    onProfileSelected: (selectedProfileId: String) -> Unit,
    onClickEdit: () -> Unit,
    onClickLogout: () -> Unit,
    onClickCreateProfile: () -> Unit,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState()
) {
    // Scrolling is applied to the full-width Box rather than the Column, so the whole screen
    // scrolls while the content stays capped and centered by TopCenter.
    Box(
        modifier = modifier
            .background(color = ProfileStyle.backgroundColor)
            .verticalScroll(scrollState),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = ProfileStyle.maxWidth),
            verticalArrangement = Arrangement.spacedBy(ProfileStyle.spacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When false, the avatar list and edit button are left out, so profiles,
            // maxAllowedProfiles, currentProfileId, isInEditMode and onClickCreateProfile are
            // never read in that case.
            if (allowProfileSwitching) {
                // createAllowed is always true here; whether a create entry fits under maxAvatars
                // is left to AvatarList.
                AvatarList(
                    avatars = profiles,
                    maxAvatars = maxAllowedProfiles,
                    selectedId = currentProfileId,
                    isInEditMode = isInEditMode,
                    createAllowed = true,
                    onAvatarClicked = onProfileSelected,
                    onCreateClicked = onClickCreateProfile
                )

                OutlinedButton(onClick = onClickEdit) {
                    Text(
                        text = editButtonText,
                        style = currentAppFontStyle.button
                    )
                }
            }

            ProfileSettings(settings = profileSettings)

            // Logout is shown whether or not profile switching is allowed, and uses the Dangerous
            // style.
            OutlinedButton(onClick = onClickLogout, buttonStyle = OutlinedButtonStyle.Dangerous) {
                Text(
                    text = logoutButtonText,
                    style = currentAppFontStyle.button
                )
            }

            // Because of spacedBy, the spacing also sits between the logout button and this
            // spacer.
            ProfileBottomSpacer()
        }
    }
}

/**
 * Preview data shared by the previews below.
 */
private val profiles = avatarPreviewData
/**
 * Set to the list size so the previews show the list already at its limit.
 */
private val maxAllowedProfiles = avatarPreviewData.size
/**
 * Null when the preview data is empty, which AuthenticatedProfile accepts as no selected profile.
 */
private val currentProfileId = avatarPreviewData.firstOrNull()?.id
private const val editText = "Manage profiles"
private const val logoutText = "Log out"
private val profileSettings = profilePreviewSettings

/**
 * See [AuthenticatedProfile].
 */
@Composable
fun AuthenticatedProfileScreen(
    viewModel: AuthenticatedProfileViewModel,
    modifier: Modifier = Modifier
) {
    // Only profiles, editButtonText and isInEditMode are collected as state; the other view model
    // values are read directly when this recomposes.
    val profiles by viewModel.profiles.collectAsState()
    val editButtonText by viewModel.editButtonText.collectAsState()
    val isInEditMode by viewModel.isInEditMode.collectAsState()
    // Remembered here, outside the ResourceLoader content, and passed down so this screen owns the
    // scroll position rather than the content lambda.
    val scrollState = rememberScrollState()

    // AuthenticatedProfile is shown only with the resolved profile list, never with the unresolved
    // resource.
    ResourceLoader(resource = profiles) { resolvedProfiles ->
        AuthenticatedProfile(
            allowProfileSwitching = viewModel.allowProfileSwitching,
            profiles = resolvedProfiles,
            maxAllowedProfiles = viewModel.maxAllowedProfiles,
            currentProfileId = viewModel.currentProfile,
            isInEditMode = isInEditMode,
            editButtonText = editButtonText,
            logoutButtonText = viewModel.logoutButtonText,
            profileSettings = viewModel.profileSettings,
            onProfileSelected = AuthenticatedProfileAuthenticatedProfileScreenClosure1x1(viewModel),
            onClickEdit = AuthenticatedProfileAuthenticatedProfileScreenClosure1x2(viewModel),
            onClickLogout = AuthenticatedProfileAuthenticatedProfileScreenClosure1x3(viewModel),
            onClickCreateProfile = AuthenticatedProfileAuthenticatedProfileScreenClosure1x4(viewModel),
            modifier = modifier,
            scrollState = scrollState
        )
    }
}

@PreviewPreset
@Composable
private fun AuthenticatedProfilePreview() {
    ThemedSurface {
        AuthenticatedProfile(
            allowProfileSwitching = true,
            profiles = profiles,
            maxAllowedProfiles = maxAllowedProfiles,
            currentProfileId = currentProfileId,
            isInEditMode = false,
            editButtonText = editText,
            logoutButtonText = logoutText,
            profileSettings = profileSettings,
            onProfileSelected = {},
            onClickEdit = {},
            onClickLogout = {},
            onClickCreateProfile = {}
        )
    }
}

@PreviewPreset
@Composable
private fun AuthenticatedProfileDisabledProfileSwitchingPreview() {
    ThemedSurface {
        // Switching is off, so the profile values below are never read and only the settings and
        // logout button appear.
        AuthenticatedProfile(
            allowProfileSwitching = false,
            profiles = emptyList<AvatarModel>().toPersistentList(),
            maxAllowedProfiles = -1,
            currentProfileId = "",
            isInEditMode = false,
            editButtonText = editText,
            logoutButtonText = logoutText,
            profileSettings = profileSettings,
            onProfileSelected = {},
            onClickEdit = {},
            onClickLogout = {},
            onClickCreateProfile = {}
        )
    }
}

@PreviewPreset
@Composable
private fun AuthenticatedProfileEditModePreview() {
    ThemedSurface {
        // Same data as the default preview, with only isInEditMode changed to true.
        AuthenticatedProfile(
            allowProfileSwitching = true,
            profiles = profiles,
            maxAllowedProfiles = maxAllowedProfiles,
            currentProfileId = currentProfileId,
            isInEditMode = true,
            editButtonText = editText,
            logoutButtonText = logoutText,
            profileSettings = profileSettings,
            onProfileSelected = {},
            onClickEdit = {},
            onClickLogout = {},
            onClickCreateProfile = {}
        )
    }
}
