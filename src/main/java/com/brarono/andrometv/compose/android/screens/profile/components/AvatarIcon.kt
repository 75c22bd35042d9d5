/*
 * Draws a profile avatar as a fixed-size rounded square. The picture is loaded from a URL built by
 * the image manager with the avatar recipe, and a default drawable shows until it arrives. The
 * border is visible only when the avatar is selected, and an optional overlay is stacked on top.
 * In inspection mode the URL and the translated description are both skipped, so no image request
 * or translation lookup runs. AvatarEditOverlay is one such overlay: a faded layer with an edit
 * icon that renders only when enabled.
 */
package com.brarono.andrometv.compose.android.screens.profile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.screens.profile.ProfileStyle
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

@Composable
fun AvatarIcon(
    image: String,
    cdProfileName: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    overlay: @Composable () -> Unit = {},
) {
    // Null in inspection mode, so AsyncImage then shows only the placeholder drawable.
    val imageUrl = createImageUrl(image)
    // The border is always drawn at 2dp and only its color changes, so selection never alters the
    // avatar's size.
    val borderColor = if (isSelected) ProfileStyle.avatarSelectionColor else Color.Transparent
    // Corner radius given as a percentage of the avatar size
    val shape = RoundedCornerShape(14)

    val profilePictureDescription =
        if (LocalInspectionMode.current) "" else Translation.cdProfileIcon(cdProfileName)

    // Clipping keeps both the image and the overlay inside the same rounded shape the border
    // follows.
    Box(
        modifier = modifier
            .size(ProfileStyle.avatarImageSize)
            .clip(shape)
            .border(width = 2.dp, color = borderColor, shape = shape),
        contentAlignment = Alignment.Center
    ) {
        AsyncImage(
            model = imageUrl,
            contentDescription = profilePictureDescription,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(id = R.drawable.ic_default_avatar)
        )
        // Invoked after the image inside the same Box, so the overlay draws above the picture,
        // centered by contentAlignment.
        overlay.invoke()
    }
}

@Composable
@Preview
private fun AvatarIconPreview() {
    Theme {
    }
}

@Composable
fun AvatarEditOverlay(
    isEnabled: Boolean,
    modifier: Modifier = Modifier
) {
    // Emits nothing when disabled, leaving AvatarIcon showing the bare image.
    if (!isEnabled) {
        return
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(ProfileStyle.avatarIconOverlayFade),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_edit_profile),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
    }
}

@Composable
private fun createImageUrl(image: String): String? {
    return if (LocalInspectionMode.current) {
        null
    } else {
        // The recipe is appended to the URL before it is read, so the request carries the avatar
        // recipe.
        ImageManager.createRequest()
            .load(image)
            .recipe(ImageRecipe.AVATAR)
            .addRecipeToUrl()
            .url
    }
}
