/*
 * Starts casting the current playback to a connected Chromecast receiver. startChromeCast checks
 * that a cast session, cast device, device id and current playback info all exist, then sends a
 * ChromecastRequest. Its response listener passes the stream reply to startCasting, and any
 * failure becomes an alert on the given DialogHost. startCasting stores the playback and its
 * bookmark offset in PlaybackHelperChromecast, then loads a MediaLoadRequestData whose media info
 * and custom JSON come from the private builders below. The castDeviceId written into the media
 * info is what a later startChromeCast reads back to decide whether registration is needed.
 */
package brarono.be.nebula.core.chromecast

import android.net.Uri

import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.dialog.DialogHost

import be.brarono.models.AssetType
import be.brarono.models.Purchase
import be.brarono.models.StreamStartResponse
import be.brarono.models.StreamType

import com.brarono.tv.androidlib.business.chromecast.ChromecastRequest
import com.brarono.tv.androidlib.business.playback.PlaybackHelperChromecast
import com.brarono.tv.androidlib.business.playback.playbackinfo.LinearPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.PlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.SeriesUtil
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.core.util.translation.TrnKey
import com.brarono.tv.androidlib.repository.profile.ProfileRepository
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.extensions.orZero
import com.brarono.tv.util.log.Log
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.images.WebImage

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ChromecastManager {
    private val TAG = ChromecastManager::class.java.simpleName
    /**
     * Sent to the receiver as the "version" field of the load request's custom data.
     */
    private val CUSTOM_DATA_VERSION = 2

    fun startChromeCast(dialogHost: DialogHost) {
        val castSession: CastSession? = BraronoTvActivity.getCastSession()
        // Each missing piece in this chain ends the call silently, with no request sent and no
        // dialog shown.
        if (castSession == null) {
            return
        }

        val castDevice: CastDevice? = castSession.castDevice
        if (castDevice == null) {
            return
        }

        val currentlyConnectedId: String? = castDevice.deviceId
        if (currentlyConnectedId == null) {
            return
        }

        val playbackInfo = PlaybackHelperChromecast.getCurrentPlaybackInfo()
        if (playbackInfo == null) {
            return
        }

        // Only VOD playback carries purchases; every other kind sends an empty quotes array.
        val purchases = (playbackInfo as? VodPlaybackInfo)?.vod?.purchases ?: emptyList()

        val remoteMediaClient: RemoteMediaClient? = castSession.remoteMediaClient;
        // Reads the id that mediaInfoBuilder stored under "castDeviceId" when media was last
        // loaded. optString yields "" when the key is absent, which happens when the stored
        // chromecastId was null, because org.json's put removes a key whose value is null.
        val alreadyConnectedToDeviceId: String? = remoteMediaClient?.mediaInfo?.customData?.optString("castDeviceId", "");
        val friendlyName: String? = castSession.getCastDevice()?.friendlyName
        // Registration is requested only when the media already on the receiver holds no stored
        // cast device id, for example on the first cast to this session.
        val registrationNeeded: Boolean = alreadyConnectedToDeviceId.isNullOrEmpty();

        // The identifier is the previously stored id when there is one, otherwise the session
        // device's own id. The response's chromecastId is forwarded so the next load stores it.
        ChromecastRequest()
                .registrationNeeded(registrationNeeded)
                .identifier(alreadyConnectedToDeviceId ?: currentlyConnectedId)
                .name(friendlyName)
                .streamType(playbackInfo.streamType)
                .streamResourceId(playbackInfo.streamResourceId)
                .responseListener { response ->
                    startCasting(playbackInfo, response?.streamResponse, purchases, response?.chromecastId)
                }
                .failureListener(object : ErrorListener() {
                    // The failure path ends here; startCasting is not called.
                    override fun onError(response: ErrorResponse) {
                        displayError(dialogHost, response)
                    }
                })
                .get()
    }

    /**
     * The message is looked up by the response's error code, with TrnKey.ERROR_GENERAL passed as
     * the fallback key.
     */
    private fun displayError(dialogHost: DialogHost, response: ErrorResponse) {
        val errorMessage = Translation.getError(response.errorCode, TrnKey.ERROR_GENERAL)
        (dialogHost).showAlertDialog(message = errorMessage)
    }

    private fun startCasting(playbackInfo: PlaybackInfo, streamResponse: StreamStartResponse?, purchases: List<Purchase>, chromecastId: String?) {
        val sessionManager: SessionManager? = BraronoTvActivity.getCastSessionManager()
        if (sessionManager == null) {
            return
        }

        // A reply without a stream response stops here, before anything is stored in
        // PlaybackHelperChromecast.
        if (streamResponse == null) {
            return
        }

        //store the playback that is about to start on chromecast
        PlaybackHelperChromecast.setChromecastPlayback(playbackInfo)

        //store the bookmark offset of the stream
        PlaybackHelperChromecast.setBookmarkOffset(streamResponse.asset?.bookmarkOffset.orZero())

        // Building the JSON can throw JSONException; the stack trace is printed and the load is
        // skipped, but the playback and bookmark offset stored above remain.
        try {
            val currentSession = sessionManager.currentCastSession

            val remoteMediaClient = currentSession?.remoteMediaClient
            // Without a remote media client nothing is loaded, even though the helper state has
            // already been updated.
            if (remoteMediaClient != null) {
                // Load Media
                val customData = createCustomData(playbackInfo, streamResponse, purchases, chromecastId)
                val loadRequest = MediaLoadRequestData.Builder()
                        .setMediaInfo(mediaInfoBuilder(playbackInfo, chromecastId))
                        .setCustomData(customData)
                        .build()

                // The load result is only logged; a failed status does not show an error to the
                // user.
                remoteMediaClient.load(loadRequest)
                        .addStatusListener(PendingResult.StatusListener { status -> Log.d(TAG, "Status listener -> " + status.toString()) })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun mediaInfoBuilder(playbackInfo: PlaybackInfo, chromecastId: String?): MediaInfo {
        val mediaInfoBuilder = MediaInfo.Builder("")

        // Stream type and duration are set only when the passed info is the one
        // getCurrentPlaybackInfo returns at build time; otherwise the builder keeps its defaults.
        if (PlaybackHelperChromecast.getCurrentPlaybackInfo() == playbackInfo) {
            // Open-ended streams report -1 as their duration. Otherwise it is end minus start: an
            // end time of 5000 and a start time of 2000 give 3000, in whatever unit those helpers
            // return.
            val streamDuration: Long = if (playbackInfo.isOpenEnded) -1 else PlaybackHelperChromecast.getStreamEndTime() - PlaybackHelperChromecast.getStreamStartTime()

            mediaInfoBuilder
                    .setStreamType(createMediaInfoType(playbackInfo))
                    .setStreamDuration(streamDuration)
        }

        val mediaInfoMetaInfo = JSONObject()
        mediaInfoMetaInfo.put("streamType", playbackInfo.streamType.toString())
        // This is the value startChromeCast later reads back to decide whether registration is
        // needed.
        mediaInfoMetaInfo.put("castDeviceId", chromecastId)
        mediaInfoBuilder.setCustomData(mediaInfoMetaInfo)

        mediaInfoBuilder.setMetadata(createMetaData(playbackInfo))
        return mediaInfoBuilder.build()
    }

    private fun createCustomData(playbackInfo: PlaybackInfo, streamResponse: StreamStartResponse, purchases: List<Purchase>, chromecastId: String?): JSONObject {
        val customData = JSONObject()
        customData.put("version", CUSTOM_DATA_VERSION)
        customData.put("customerId", UserPreferences.customerId)
        // Keys written with put and a "" fallback are always present; keys written with putOpt are
        // left out when their value is null.
        customData.put("assetId", playbackInfo.assetId ?: "")
        customData.put("streamId", streamResponse.sid)
        customData.put("streamType", playbackInfo.streamType.toString())
        customData.putOpt("trailer", playbackInfo.isTrailer)
        // The keepalive from the stream response is divided by 1000, so 30000 becomes 30.
        customData.put("keepaliveInterval", streamResponse.keepalive / 1000)
        customData.putOpt("resumeFromBookmark", createResumeFromBookmark(playbackInfo))
        customData.put("resourceId", playbackInfo.streamResourceId)

        //optional
        customData.putOpt("schedulePublishedStart", playbackInfo.eventStartTime?.getEpochSecond())
        customData.putOpt("schedulePublishedEnd", playbackInfo.eventEndTime?.getEpochSecond())
        customData.putOpt("quotes", createQuotesList(purchases))
        // UserPreferences.entitlementId is sent as "" when it is null, so this key is always
        // present.
        customData.put("entitlementId", UserPreferences.entitlementId ?: "")
        customData.putOpt("bookmarkType", createBookmarkType(playbackInfo))
        customData.putOpt("logInfo", createLogInfo(playbackInfo, chromecastId))

        customData.putOpt("autoplay", UserPreferences.autoplayEnabled)

        return customData
    }

    /**
     * Returns true only for a non-null, non-zero position: null gives false, 0 gives false and 120
     * gives true.
     */
    private fun createResumeFromBookmark(playbackInfo: PlaybackInfo): Boolean {
        val position = playbackInfo.position
        return position != null && position != 0L
    }

    /**
     * Identity fields fall back to "", so they are always present; the asset details are left out
     * when null.
     */
    private fun createLogInfo(playbackInfo: PlaybackInfo, chromecastId: String?): JSONObject {
        val profileRepository = ProfileRepository.getInstance()
        val logInfo = JSONObject()

        logInfo.put("userId", UserPreferences.userName ?: "")
        logInfo.put("profileId", profileRepository.getProfileId() ?: "")
        logInfo.put("catalogId", profileRepository.getCatalogId() ?: "")
        logInfo.put("deviceId", chromecastId ?: "")
        logInfo.putOpt("assetName", playbackInfo.displayName)
        logInfo.putOpt("scheduleId", playbackInfo.scheduleId)
        logInfo.putOpt("programId", playbackInfo.programId)
        logInfo.putOpt("channelId", playbackInfo.channelId)
        logInfo.putOpt("channelName", playbackInfo.channelName)
        logInfo.putOpt("seasonNumber", playbackInfo.seasonNumber)
        logInfo.putOpt("episodeNumber", playbackInfo.episodeNumber)

        return logInfo
    }

    /**
     * Builds one quote per purchase in list order, with validity times in epoch seconds; an empty
     * list yields an empty array.
     */
    private fun createQuotesList(purchases: List<Purchase>): JSONArray {
        val quotes = JSONArray()

        for (purchase in purchases) {
            val quote = JSONObject()
            quote.put("quoteId", purchase.purchaseId)
            quote.put("quoteType", purchase.purchaseType.toString())
            quote.put("resourceId", purchase.resourceId)
            quote.put("validFrom", purchase.validFrom.getEpochSecond())
            quote.put("validUntil", purchase.validUntil.getEpochSecond())
            quote.put("itemIds", purchase.items.map { item -> item.itemId })
            quotes.put(quote)
        }
        return quotes
    }

    private fun createBookmarkType(playbackInfo: PlaybackInfo): String? {
        // Stream types not listed here map to null, which makes putOpt leave bookmarkType out of
        // the custom data.
        val type = when (playbackInfo.streamType) {
            StreamType.LINEAR, StreamType.DVBC -> AssetType.CHANNEL
            StreamType.REPLAY -> AssetType.PROGRAM
            StreamType.TVOD, StreamType.SVOD, StreamType.FVOD -> AssetType.VOD
            StreamType.NPVR -> AssetType.RECORDING
            else -> null
        }
        return type?.toString()
    }

    private fun createImageUrl(playbackInfo: PlaybackInfo): String? {
        // Linear, replay and recording playback use the channel image recipe; every other playback
        // type uses the VOD detail recipe.
        val recipe = when (playbackInfo) {
            is LinearPlaybackInfo, is ReplayPlaybackInfo, is RecordingPlaybackInfo -> ImageRecipe.CHANNEL
            else -> ImageRecipe.VODDETAIL
        }
        return ImageManager.createRequest()
                .load(playbackInfo.chromecastImage)
                .recipe(recipe)
                .density(ImageManager.Density.DENSITY_EXTRA_LARGE_4)
                .addRecipeToUrl()
                .url
    }

    private fun createMediaInfoType(playbackInfo: PlaybackInfo): Int {
        // Linear playback and any open-ended stream are sent as live; everything else is sent as
        // buffered.
        return if (playbackInfo is LinearPlaybackInfo || playbackInfo.isOpenEnded)
            MediaInfo.STREAM_TYPE_LIVE
        else
            MediaInfo.STREAM_TYPE_BUFFERED
    }

    private fun createMetaData(playbackInfo: PlaybackInfo): MediaMetadata {
        // The media type is always movie, whatever the stream type.
        val metaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        // A null title or subtitle is sent as "" rather than omitted.
        metaData.putString(MediaMetadata.KEY_TITLE, createMetaDataTitle(playbackInfo) ?: "")
        metaData.putString(MediaMetadata.KEY_SUBTITLE, createMetaDataSubTitle(playbackInfo) ?: "")
        // An image is attached only when createImageUrl returns a non-null URL.
        createImageUrl(playbackInfo)?.let { url -> metaData.addImage(WebImage(Uri.parse(url))) }
        return metaData
    }

    private fun createMetaDataTitle(playbackInfo: PlaybackInfo): String? {
        // Live playback is titled with the channel name; all other playback uses its display name.
        return if (playbackInfo.isLive) playbackInfo.channelName else playbackInfo.displayName
    }

    private fun createMetaDataSubTitle(playbackInfo: PlaybackInfo): String? {
        // Uses the season-and-episode label when both numbers are valid, the episode-only label
        // when just the episode is valid, and otherwise null, which createMetaData turns into an
        // empty subtitle.
        return if (SeriesUtil.validSeasonAndEpisode(playbackInfo.seasonNumber, playbackInfo.episodeNumber)) {
            Translation.ribbonSeasonEpisode(playbackInfo.seasonNumber!!, playbackInfo.episodeNumber!!)
        } else if (SeriesUtil.validEpisode(playbackInfo.episodeNumber)) {
            Translation.ribbonEpisode(playbackInfo.episodeNumber!!)
        } else {
            null
        }
    }
}
