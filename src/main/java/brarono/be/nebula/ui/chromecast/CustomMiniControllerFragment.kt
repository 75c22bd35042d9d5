/*
 * Mini controller fragment that lets the base class build its view and then makes the artwork fit
 * inside its image view. It binds a CustomMiniUIController to the button at slot 1 and passes the
 * whole root view, so that controller can also relayout the title and subtitle.
 */
package brarono.be.nebula.ui.chromecast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import brarono.be.nebula.R

import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment

class CustomMiniControllerFragment : MiniControllerFragment() {
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val rootView = super.onCreateView(layoutInflater, viewGroup, bundle)

        val albumArtView = rootView.findViewById<View>(R.id.icon_view)
        if (albumArtView is ImageView) {
            albumArtView.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        val playPauseButtonView = getButtonImageViewAt(1)

        val uiController = CustomMiniUIController(playPauseButtonView, rootView)
        // uiMediaController is null-checked, and when it is absent the custom controller is never
        // bound.
        uiMediaController?.bindViewToUIController(playPauseButtonView, uiController)

        return rootView
    }
}
