/*
 * UI controller for the expanded screen's play/pause view: on each media status update it shows a
 * stop icon when the stream is linear and pause is unsupported, and otherwise changes nothing.
 */
package brarono.be.nebula.ui.chromecast

import android.widget.ImageView

import brarono.be.nebula.R

import com.google.android.gms.cast.framework.media.uicontroller.UIController

class CustomExpendedUIController(var mPlayPauseButton: ImageView?) : UIController() {
    override fun onMediaStatusUpdated() {
        if (ChromecastHelper.isStreamLinearAndPauseDisabled()) {
            mPlayPauseButton?.setImageResource(R.drawable.cast_ic_expanded_controller_stop)
        }
    }
}
