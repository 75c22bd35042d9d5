/*
 * Renders the profile screen for a user who is not logged in: a catalog avatar list, a settings
 * list, a login button and a bottom spacer, stacked in one scrolling column.
 * UnauthenticatedProfileScreen reads the catalogs and currentCatalog flows of
 * UnauthenticatedProfileViewModel as Compose state. It then hands plain values and callbacks to
 * the stateless UnauthenticatedProfile. Because the second function does not depend on the view
 * model, the preview at the end can drive it with empty lists and no-op lambdas.
 */
package com.brarono.andrometv.compose.android.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.brarono.andrometv.view.model.profile.AvatarModel
import com.brarono.andrometv.view.model.profile.UnauthenticatedProfileViewModel
import com.brarono.andrometv.view.model.settings.Setting

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

@Composable
fun UnauthenticatedProfileScreen(viewModel: UnauthenticatedProfileViewModel, modifier: Modifier = Modifier) {
    val catalogs = viewModel.catalogs.collectAsState()
    val currentCatalogId = viewModel.currentCatalog.collectAsState()
    val scrollState = rememberScrollState()

    // ResourceLoader receives the catalogs value and passes its content to the lambda as it.
    // currentCatalogId.value is read inside the lambda on every recomposition, so a new selection
    // alone also reaches the avatar list.
    ResourceLoader(resource = catalogs.value) {
        UnauthenticatedProfile(
            catalogs = it,
            currentCatalogId = currentCatalogId.value,
            loginButtonText = viewModel.loginButtonText,
            settings = viewModel.profileSettings,
            onCatalogSelected = UnauthenticatedProfileUnauthenticatedProfileScreenClosure1x1(viewModel),
            onClickLogin = UnauthenticatedProfileUnauthenticatedProfileScreenClosure1x2(viewModel),
            modifier = modifier,
            scrollState = scrollState
        )
    }
}

@Composable
fun UnauthenticatedProfile(
    catalogs: ImmutableList<AvatarModel>,
    currentCatalogId: String?,
    loginButtonText: String,
    settings: ImmutableList<Setting>,
    onCatalogSelected: (String) -> Unit,
    onClickLogin: () -> Unit,
    modifier: Modifier = Modifier,
    scrollState: ScrollState = rememberScrollState()
) {
    // verticalScroll sits on the Box rather than the Column, so the background spans the Box while
    // the Column scrolls inside it. TopCenter alignment together with widthIn(max) keeps the
    // content centered horizontally once the available width exceeds ProfileStyle.maxWidth.
    Box(
        modifier = modifier
            .background(ProfileStyle.backgroundColor)
            .verticalScroll(scrollState),
        contentAlignment = Alignment.TopCenter
    ) {
        // spacedBy puts ProfileStyle.spacing only between adjacent children, so these four
        // children get three gaps, with none before the first or after the last.
        Column(
            modifier = Modifier.widthIn(max = ProfileStyle.maxWidth),
            verticalArrangement = Arrangement.spacedBy(ProfileStyle.spacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Children are placed top to bottom in the order they are emitted: avatars, then
            // settings, then the login button, then ProfileBottomSpacer.
            AvatarList(
                catalogs,
                Int.MAX_VALUE,
                currentCatalogId,
                false,
                false,
                onCatalogSelected,
                UnauthenticatedProfileUnauthenticatedProfileClosure1x1x1
            )

            ProfileSettings(settings = settings)

            // The label uses the caller's text and the button style read from currentAppFontStyle
            // at composition time.
            OutlinedButton(onClick = onClickLogin, buttonStyle = OutlinedButtonStyle.Accent) {
                Text(text = loginButtonText, style = currentAppFontStyle.button)
            }

            ProfileBottomSpacer()
        }
    }
}

@PreviewPreset
@Composable
private fun UnauthenticatedProfilePreview() {
    ThemedSurface {
        // Empty lists and a null currentCatalogId render the layout with no avatars and no
        // settings rows.
        UnauthenticatedProfile(
            catalogs = persistentListOf(),
            currentCatalogId = null,
            loginButtonText = "Login button",
            settings = persistentListOf(),
            onCatalogSelected = {},
            onClickLogin = {}
        )
    }
}
