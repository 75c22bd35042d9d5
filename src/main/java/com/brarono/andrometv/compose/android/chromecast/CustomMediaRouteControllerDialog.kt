/*
 * Replaces the controller dialog's media control area with a snapshot of what is being cast. The
 * kind of the current playback info picks the image recipe: live channels get one recipe, replays
 * and recordings share another, and anything else, including no playback, gets a third. The image
 * is requested through the image manager into the inflated view, and the view's height is then
 * fixed.
 */
package com.brarono.andrometv.compose.android.chromecast

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.mediarouter.app.MediaRouteControllerDialog
import com.brarono.andrometv.compose.android.R
import com.brarono.tv.androidlib.business.playback.PlaybackHelperChromecast
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class CustomMediaRouteControllerDialog(context: Context) :
    MediaRouteControllerDialog(context) {
    override fun onCreateMediaControlView(savedInstanceState: Bundle?): View {
        val view = View.inflate(context, R.layout.media_controller_image, null)
        val imageView = view.findViewById<View>(R.id.snapshot) as ImageView
        val currentPlaybackInfo: PlaybackInfo? = PlaybackHelperChromecast.getCurrentPlaybackInfo()
        // A null playback info fails every type check and falls through to VODDETAIL.
        val imageRecipe = if (currentPlaybackInfo is LinearPlaybackInfo) {
            ImageRecipe.CHANNEL
        } else if (currentPlaybackInfo is ReplayPlaybackInfo
            || currentPlaybackInfo is RecordingPlaybackInfo
        ) {
            ImageRecipe.EPGCARD
        } else {
            ImageRecipe.VODDETAIL
        }
        // The playback info is read a second time here, so it can differ from the one that chose
        // the recipe. A null info passes a null image source.
        ImageManager.createRequest().recipe(imageRecipe)
            .load(PlaybackHelperChromecast.getCurrentPlaybackInfo()?.chromecastImage)
            .into(imageView)
        // The height is set from a dimension resource after inflation and overrides the height
        // given in the layout.
        imageView.layoutParams.height = context.resources.getDimensionPixelSize(
            R.dimen.custom_view_controller_dialog_height
        )
        return view
    }
}
