/*
 * Rebuilds the zap bar from a channel list, but only while the current playback is live. Channels
 * are filtered against the captured rights list and wrapped in a ZapBarAdapter. The adapter also
 * gets the channel row height, the activity's zap limiter, the live channel id and the favorites,
 * and it is handed to the video controls. When playback is not live, the call does nothing.
 */
package brarono.be.nebula.ui.player

import brarono.be.nebula.R

import be.brarono.models.ChannelRights

import com.brarono.tv.androidlib.business.playback.PlaybackHelper
import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.epg.hasDvbcRight
import com.brarono.tv.androidlib.data.epg.hasLinearRight

internal class PlayerActivityUpdateZapBarClosure1x1(
    private val activity: PlayerActivity,
    private val rights: List<ChannelRights>
) : (List<TVChannel>?) -> Unit {
    override fun invoke(channels: List<TVChannel>?) {
        // While live, channels must not be null because of the !! below. Example: with rights for
        // id 1 (linear) and id 2 (no right), channels 1, 2 and 3 reduce to channel 1 only.
        if (PlaybackHelper.isCurrentLive) {
            // Only channels with a linear or DVB-C right are shown.
            val filteredChannels = channels!!.filter { channel ->
                rights.any { channelRights ->
                    channelRights.channelId == channel.id &&
                        (channelRights.hasLinearRight || channelRights.hasDvbcRight)
                }
            }
            val channelHeight = activity.resources.getDimensionPixelSize(R.dimen.epg_channel_height)
            val currentZapChannelLimiter = activity.zapLimiter
            // This is null when the current playback info is not a LivePlaybackInfo or has no
            // channel.
            val currentChannelId = (PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo)?.channel?.id
            val currentFavorites = activity.favorites?.value
            val mAdapter = ZapBarAdapter(
                filteredChannels,
                channelHeight,
                currentZapChannelLimiter,
                currentChannelId,
                currentFavorites
            )
            // No update happens when the activity has no video controls.
            activity.mVideoControls?.zapBarUpdateAdapter(mAdapter)
        }
    }
}
