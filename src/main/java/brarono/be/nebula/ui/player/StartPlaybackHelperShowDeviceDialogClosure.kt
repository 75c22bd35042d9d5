/*
 * Handles a pick in the device chooser, where the chosen name decides whether playback goes to a
 * Chromecast route or a set-top box. The playback options dialog then opens with the options
 * stored for that name.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.ui.BraronoTvActivity

import com.brarono.tv.androidlib.data.stb.STBManager

import java.util.ArrayList
import java.util.LinkedHashMap

internal class StartPlaybackHelperShowDeviceDialogClosure(private val devices: Array<String?>, private val playbackHelper: StartPlaybackHelper, private val finalOptions: LinkedHashMap<String?, ArrayList<PlaybackOption>?>, private val deviceOptions: Array<String?>) : (String, Int) -> Unit {
    override fun invoke(key: String, selectedIndex: Int) {
        // devices and deviceOptions are read at the same index, so the two arrays must stay
        // parallel.
        val deviceName = devices[selectedIndex]
        // A known Chromecast route starts a cast session, anything else is looked up as a set-top box
        if (deviceName != null && playbackHelper.chromecastAvailableDevice[deviceName] != null) {
            BraronoTvActivity.getCastSessionManager()?.startSession(playbackHelper.getChromecastIntent(deviceName))
            playbackHelper.showPlaybackOptionsDialog(null, finalOptions[deviceName], deviceOptions[selectedIndex].toString(), playbackHelper.chromecastAvailableDevice[deviceName]?.name)
        } else {
            // A null device name skips the lookup and passes a null box, and the options dialog
            // still opens.
            val stb = if (deviceName != null) STBManager.getSTB(deviceName) else null
            playbackHelper.showPlaybackOptionsDialog(stb, finalOptions[deviceName], deviceOptions[selectedIndex].toString(), null)
        }
    }
}
