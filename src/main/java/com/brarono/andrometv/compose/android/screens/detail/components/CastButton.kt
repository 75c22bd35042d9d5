/*
 * Shows a cast control: a padded static cast icon in inspection mode, otherwise a media route
 * action view hosted through AndroidView, but only while the global Chromecast setting is on; with
 * it off nothing is drawn.
 */
package com.brarono.andrometv.compose.android.screens.detail.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brarono.andrometv.compose.android.R
import com.brarono.andrometv.compose.android.chromecast.CustomMediaRouteActionProvider
import com.brarono.andrometv.compose.android.theme.Theme
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager

@Composable
fun CastButton(modifier: Modifier = Modifier) {
    // Previews show a static icon instead of the real media route button
    if (LocalInspectionMode.current) {
        Icon(
            painter = painterResource(id = R.drawable.ic_cast),
            contentDescription = null,
            modifier = modifier.padding(10.dp)
        )
    } else if (GlobalSettingsManager.chromeCastEnabled) {
        // The factory runs when the view is first created, building the action view from the
        // hosting context rather than on each recomposition.
        AndroidView(
            factory = { CustomMediaRouteActionProvider(it).onCreateActionView() },
            modifier = modifier
        )
    }
}

@Preview
@Composable
private fun CastButtonPreview() {
    Theme {
        // In a preview, inspection mode is active, so this renders the static icon branch.
        CastButton()
    }
}
