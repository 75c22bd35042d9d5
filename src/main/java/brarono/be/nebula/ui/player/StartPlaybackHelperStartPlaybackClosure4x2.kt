/*
 * Reports a playback start failure as a streaming error alert on the helper's dialog host,
 * forwarding the helper's callback so it runs with the alert.
 */
package brarono.be.nebula.ui.player

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.translation.TrnKey

class StartPlaybackHelperStartPlaybackClosure4x2(private val playbackHelper: StartPlaybackHelper) : ErrorListener() {
    override fun onError(error: ErrorResponse) {
        StartPlaybackHelper.showAlert(playbackHelper.dialogHost, error, TrnKey.ERROR_STREAMING, playbackHelper.callback)
    }
}
