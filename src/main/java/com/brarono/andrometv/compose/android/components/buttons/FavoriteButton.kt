/*
 * Shows a tappable icon-and-label control whose look and click label depend on a nullable favorite
 * flag, and draws nothing while that flag is null. The flag picks a color and a drawable resource
 * from FavoriteButtonIconProvider and a translated label. That label is used twice: as the
 * accessibility click label and as the text shown next to the icon. The caller owns the state and
 * the click handler, so the control redraws only when the caller passes a new flag.
 */
package com.brarono.andrometv.compose.android.components.buttons

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow

import com.brarono.andrometv.compose.android.components.external.TextOrHide
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.andrometv.compose.android.theme.currentAppFontStyle
import com.brarono.andrometv.view.common.util.FavoriteButtonIconProvider
import com.brarono.tv.androidlib.core.util.translation.Translation

@Composable
fun FavoriteButton(
    isFavorite: Boolean?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // hides button when variable isn't initialized
    if (isFavorite == null) return

    // Both values are resource IDs, resolved below through colorResource and painterResource, so
    // the icon and the text always share one tint.
    val favoriteButtonColor = FavoriteButtonIconProvider.getFavoriteButtonColor(isFavorite)
    val favoriteButtonDrawableResource = FavoriteButtonIconProvider.getFavoriteButtonDrawableResource(isFavorite)

    // When the item is already a favorite, the label names the unfavorite action, and the other
    // way round. In preview rendering LocalInspectionMode is true, so the label is an empty string
    // instead of a Translation value.
    val clickable = if (isFavorite) {
        if (LocalInspectionMode.current) "" else Translation.cdDetailUnfavoriteAsset
    } else {
        if (LocalInspectionMode.current) "" else Translation.cdDetailFavoriteAsset
    }

    val indication = ripple(bounded = false)
    // Kept across recompositions so the ripple keeps following the same press interactions.
    val source = remember { MutableInteractionSource() }

    val clickableModifier = modifier.clickable(
        interactionSource = source,
        indication = indication,
        onClickLabel = clickable,
        role = Role.Button,
        onClick = onClick
    )

    Box(modifier = clickableModifier, contentAlignment = Alignment.Center) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The icon has a null contentDescription, so screen readers rely on the click label
            // set above.
            Icon(painter = painterResource(favoriteButtonDrawableResource),
                contentDescription = null,
                tint = colorResource(favoriteButtonColor))
            TextOrHide(clickable, colorResource(favoriteButtonColor), currentAppFontStyle.label, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
}

// region PREVIEW
@PreviewTvDp
@Composable
private fun FavoriteButtonIsFavoritePreview() = Theme { FavoriteButton(isFavorite = true, onClick = {}) }

/**
 * Renders the false state, with an empty label because previews run in inspection mode.
 */
@PreviewTvDp
@Composable
private fun FavoriteButtonNotFavoritePreview() = Theme { FavoriteButton(isFavorite = false, onClick = {}) }
// endregion
