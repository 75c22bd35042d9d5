/*
 * Sets up the cast button's action provider so that it only discovers routes supporting remote
 * playback and opens the custom controller dialog. The companion builders are public, so the same
 * factory and selector can also be built without a provider.
 */
package com.brarono.andrometv.compose.android.chromecast

import android.content.Context
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector

class CustomMediaRouteActionProvider(context: Context) : MediaRouteActionProvider(context) {
    init {
        // Both properties are set in init, so each provider starts with the custom factory and the
        // playback-only selector.
        dialogFactory = createDialogFactory()
        routeSelector = createRoutSelector()
    }

    companion object {
        fun createDialogFactory(): MediaRouteDialogFactory {
            return CustomMediaRouteDialogFactory()
        }

        fun createRoutSelector(): MediaRouteSelector {
            return MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK).build()
        }
    }
}
