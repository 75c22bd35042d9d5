/*
 * Adds the currently playing channel to the user's watchlist as a suspendable block. It does
 * nothing unless playback is live, a channel is set and that channel has an id.
 */
package com.brarono.tv.androidlib.business.playback

import be.brarono.models.AssetType

import com.brarono.tv.androidlib.business.playback.playbackinfo.LivePlaybackInfo
import com.brarono.tv.androidlib.data.profile.User
import com.brarono.tv.androidlib.repository.watchlist.WatchlistRepository

import kotlinx.coroutines.CoroutineScope

internal class PlaybackHelperStartWatchlistTimerClosure(
    private val currentUser: User
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val playbackInfo = PlaybackHelper.currentPlaybackInfo as? LivePlaybackInfo ?: return
        val channel = playbackInfo.channel ?: return

        channel.id?.let {
            // The cast to User.Authenticated throws when another user type is passed, so callers
            // must supply an authenticated user.
            WatchlistRepository.getInstance().addToWatchlist(
                type = AssetType.CHANNEL,
                id = it,
                user = currentUser as User.Authenticated,
            )
        }
    }
}
