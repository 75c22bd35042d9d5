/*
 * Renders a wrapping grid of profile avatars and, when there is room, a tile for creating a
 * profile, and reports taps to the caller as a profile id or a create event. AvatarList limits how
 * many avatars are shown and decides whether the create tile appears. Each Avatar pairs a
 * clickable icon with a name label that accessibility services skip, and edit mode decides the
 * icon's click label. Accessibility strings come from Translation except in inspection mode, where
 * they are empty. Three previews render the list with the same sample data, and only one of them
 * uses edit mode.
 */
package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.components.external.Text
import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.screens.profile.ProfileStyle
import com.brarono.andrometv.compose.android.screens.profile.avatarPreviewData
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.util.PreviewPreset
import com.brarono.andrometv.view.model.profile.AvatarModel
import com.brarono.tv.androidlib.core.util.translation.Translation

import kotlinx.collections.immutable.ImmutableList

/**
 * The caller owns selection and edit state. An avatar is marked selected when its id equals
 * selectedId, so a null selectedId marks none.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AvatarList(
    avatars: ImmutableList<AvatarModel>,
    maxAvatars: Int,
    selectedId: String?,
    isInEditMode: Boolean,
    createAllowed: Boolean,
    onAvatarClicked: (String) -> Unit,
    onCreateClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FlowRow(
        modifier = modifier
            .padding(
                start = ProfileStyle.sidePadding,
                top = ProfileStyle.topPadding,
                end = ProfileStyle.sidePadding
            ),
        horizontalArrangement = Arrangement.spacedBy(15.dp),
        verticalArrangement = Arrangement.spacedBy(25.dp)
    ) {
        // take keeps the first maxAvatars entries in list order, so 8 avatars with maxAvatars 6
        // shows only the first six. A negative maxAvatars makes take throw
        // IllegalArgumentException.
        avatars.take(maxAvatars).forEach { avatarModel ->
            Avatar(
                name = avatarModel.label,
                image = avatarModel.imageUrl,
                isInEditMode = isInEditMode,
                isSelected = avatarModel.id == selectedId,
                onClickIcon = { onAvatarClicked(avatarModel.id) }
            )
        }
        // The check uses the full list size, not the shown count. With maxAvatars 6, five avatars
        // show the tile, while six or eight avatars hide it.
        if (createAllowed && avatars.size < maxAvatars) {
            CreateButton(
                onClick = onCreateClicked
            )
        }
    }
}


/**
 * The label text below the icon is not part of the tap target.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Avatar(
    name: String,
    image: String,
    isInEditMode: Boolean,
    isSelected: Boolean,
    onClickIcon: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // LocalInspectionMode is true in previews, so Translation is not called there and the labels
    // stay empty. Both descriptions are built on every composition, whatever the edit mode.
    val switchProfileDescription = if (LocalInspectionMode.current) {
        ""
    } else {
        Translation.cdSwitchProfile(name)
    }
    val editProfileDescription = if (LocalInspectionMode.current) {
        ""
    } else {
        Translation.cdEditProfile(name)
    }
    Column(
        modifier = modifier.width(ProfileStyle.avatarWidth),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // In edit mode the click label switches to the edit description and the overlay is
        // enabled. The click itself still calls the same onClickIcon, so the caller decides what a
        // tap means in each mode.
        AvatarIcon(
            image = image,
            cdProfileName = name,
            isSelected = isSelected,
            modifier = Modifier
                .clickable(
                    onClickLabel = if (isInEditMode) {
                        editProfileDescription
                    } else {
                        switchProfileDescription
                    },
                    onClick = onClickIcon
                ),
            overlay = {
                AvatarEditOverlay(
                    isEnabled = isInEditMode
                )
            }
        )
        // The label is limited to one line and ellipsized within ProfileStyle.avatarWidth. This
        // keeps long names from changing the height of a row.
        Text(
            text = name,
            style = MaterialTheme.typography.titleMedium,
            // The name is already announced through the click label of the icon
            modifier = Modifier.semantics {
                invisibleToUser()
            },
            color = ProfileStyle.avatarLabelColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
private fun CreateButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same text serves as the click label and as the visible caption below.
    val description = if (LocalInspectionMode.current) {
        ""
    } else {
        Translation.cdCreateProfile
    }
    // The Box is sized to avatarImageSize so the create tile matches an avatar icon in the
    // FlowRow. Role.Button lets accessibility services announce it as a button.
    Box(
        modifier = modifier
            .size(ProfileStyle.avatarImageSize)
            .clickable(
                onClickLabel = description,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center
    ) {
        // The plus icon has no content description because the Box's click label already describes
        // the action.
        Image(
            painter = painterResource(id = R.drawable.ic_profile_plus),
            contentDescription = null,
            modifier = Modifier.size(ProfileStyle.createProfileButtonSize)
        )
        // The caption is aligned to the bottom center of the tile and limited to one line.
        TextOrHide(description, ProfileStyle.avatarLabelColor, MaterialTheme.typography.titleMedium, Modifier.align(Alignment.BottomCenter), maxLines = 1)
    }
}

/**
 * With maxAvatars 6 and createAllowed true, the create tile appears only if avatarPreviewData
 * holds fewer than six entries.
 */
@Composable
@PreviewPreset
private fun AvatarListPreview() {
    Theme {
        AvatarList(
            avatars = avatarPreviewData,
            maxAvatars = 6,
            selectedId = "0",
            isInEditMode = false,
            createAllowed = true,
            onAvatarClicked = {},
            onCreateClicked = {}
        )
    }
}

/**
 * This preview uses the same arguments as the default preview except that isInEditMode is true, so
 * each avatar shows the edit overlay and uses the edit click label.
 */
@Composable
@PreviewPreset
private fun AvatarListEditModePreview() {
    Theme {
        AvatarList(
            avatars = avatarPreviewData,
            maxAvatars = 6,
            selectedId = "0",
            isInEditMode = true,
            createAllowed = true,
            onAvatarClicked = {},
            onCreateClicked = {}
        )
    }
}

/**
 * This preview passes the same arguments as the default preview, so the create tile shows under
 * the same size condition.
 */
@Composable
@PreviewPreset
private fun AvatarListCreateProfilePreview() {
    Theme {
        AvatarList(
            avatars = avatarPreviewData,
            maxAvatars = 6,
            selectedId = "0",
            isInEditMode = false,
            createAllowed = true,
            onAvatarClicked = {},
            onCreateClicked = {}
        )
    }
}
